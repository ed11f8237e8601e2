/*
 * Shows the user's transaction history in a pull-to-refresh list, loaded from the server in pages
 * of 10 through a BasePresenter that reports back via the IBaseView methods. Pulling down resets
 * the cursor fields sinceId and maxId to "0" and reloads from the start. Pulling up sets maxId to
 * the pid of the last loaded record and sinceId to "-1", so the next page is appended. bindData
 * uses sinceId to choose between replacing and appending. When a first load returns nothing, it
 * shows an empty-state panel with the server's message. Tapping a row opens its detail screen.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.TransactionDetailsAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.TransactionDetailsModel;
import cn.alrino.tggs.business.MyAccountBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransactionDetailsActivity extends BaseActivity implements IBaseView,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    @ViewInject(R.id.top_control)
    private TopControl topcontrol;
    /**
     * Backing list shared with the adapter. A first load clears and refills it, later pages append
     * to it, and the adapter is notified afterwards.
     */
    private List<Object> data = new ArrayList<Object>();
    @ViewInject(R.id.lv)
    private PullToRefreshListView lv;
    private TransactionDetailsAdapter adapter;
    @ViewInject(R.id.ll_null)
    private RelativeLayout ll_null;
    private String sinceId = "0";// "0"为首次加载，"-1"为加载更多
    private String maxId = "0";// 已加载数据中最后一条的pid 第一次为0

    private String token;//用户token

    /**
     * Set through getRequestCode. bindData acts only when it holds 2, the same number given to
     * MyAccountBusiness in getTransactionDetail.
     */
    private int requestCode;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        ViewUtils.inject(this);
        initActvityDate();
        initAdapterDate();
        getTransactionDetail();
    }

    private void initAdapterDate() {
        // Created once and reused, so later calls keep the same adapter bound to data.
        if (adapter == null) {
            adapter = new TransactionDetailsAdapter(this, data);
        }
        lv.setAdapter(adapter);
    }

    private void initActvityDate() {
        mPageName = getString(R.string.transaction_details);
        topcontrol.setTitleText(getString(R.string.transaction_details));
        // Initialises the preference store before the token is read from it.
        UserSpService.init(this);
        token = UserSpService.getStirng("token");
        lv.setOnRefreshListener(this);
        lv.setOnItemClickListener(this);
        // BOTH enables pull-down refresh and pull-up paging together.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    //获取交易明细
    private void getTransactionDetail() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("maxId", maxId);
        // sinceId is sent only when it is "0"; a next-page request carries just maxId as its
        // cursor.
        if ("0".equals(sinceId))
            params.addQueryStringParameter("sinceId", sinceId);
        // Each request asks for 10 records.
        params.addQueryStringParameter("size", "10");
        PresenterOption option = new PresenterOption();
        option.setRequestUrl(Config.GET_TRANSACTION_DETAIL);
        // The presenter gets the URL, the business object, the params and this activity as its
        // view. Results come back through the IBaseView methods below.
        option.setBusiness(new MyAccountBusiness(2));
        option.setParams(params);
        option.setView(this);
        BasePresenter basePresenter = new BasePresenter(option);
        basePresenter.getDataFromWebServer();
    }

    @Override
    public void showLoading() {
        // The blocking dialog appears only while the list is empty. Once rows exist, the
        // pull-to-refresh indicator is the only feedback.
        if (data.size() == 0)
            showRequestDialog();
    }

    @Override
    public void hideLoading() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    public void showFailure(String msg) {
        showHint(msg, R.drawable.error_icon);
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        // Stops the refresh animation so the list can be pulled again after an error.
        lv.onRefreshComplete();
    }

    @Override
    public void getRequestCode(int code) {
        requestCode = code;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object object) {
        // A null result is ignored, and in that case the refresh indicator is not stopped here.
        if (object == null)
            return;
        lv.onRefreshComplete();
        // The result map carries the record list under key 0 and the server's message under key 1,
        // which is read when a first load is empty.
        Map<Integer, Object> map = (Map<Integer, Object>) object;
        if (requestCode == 2) {
            List<TransactionDetailsModel> mTransactionDetailsModel = (List<TransactionDetailsModel>) map
                    .get(0);// list
            // sinceId tells the two cases apart: "0" means the response replaces every row, while
            // any other value means it is appended after the current rows.
            if ("0".equals(sinceId)) {// 第一次刷新时
                if (mTransactionDetailsModel == null
                        || mTransactionDetailsModel.size() == 0) {// 第一次刷新时无数据
                    ll_null.setVisibility(View.VISIBLE);
                    String message = (String) map.get(1);// 后台返回给我的提示语
                    tv_hint.setText(message);
                    return;
                }
                ll_null.setVisibility(View.GONE);
                // Clearing before adding drops the rows of an earlier load when the user pulls
                // down.
                data.clear();
                data.addAll(mTransactionDetailsModel);
            } else {
                ll_null.setVisibility(View.GONE);
                if (mTransactionDetailsModel == null
                        || mTransactionDetailsModel.size() == 0) {// 无数据
                    // An empty next page only shows a hint; existing rows and maxId stay as they
                    // were.
                    showHint(getString(R.string.not_nothing_data),R.drawable.error_icon);
                    return;
                }
                data.addAll(mTransactionDetailsModel);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTokenInvalidation() {
        // token失效跳到登陆界面
        reLogin();
        lv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 更新时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Resetting both cursors makes bindData treat the response as a fresh first page.
        sinceId = "0";
        maxId = "0";
        getTransactionDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        try {
            // Uses the pid of the last loaded record as the cursor, e.g. rows ending with pid 57
            // give maxId "57". When data is empty, get(-1) throws, and the catch falls back to a
            // first-page load.
            maxId = "" + ((TransactionDetailsModel) data.get(data.size() - 1)).getPid();
            sinceId = "-1";
        } catch (Exception e) {
            sinceId = "0";
            maxId = "0";
        }
        getTransactionDetail();
    }

    //item监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The pull-to-refresh list counts its header as position 0, so the row index is shifted
        // down by one.
        TransactionDetailsModel info = (TransactionDetailsModel) adapter
                .getItem(position - 1);
        // The whole clicked model is passed as the "data" extra, which needs
        // TransactionDetailsModel to be Serializable or Parcelable.
        startActivity(new Intent(TransactionDetailsActivity.this,
                WithDrawDetailActivity.class).putExtra("data", info));
    }
}
