/*
 * Lists the signed-in user's fans and lets the user follow or unfollow each one from the list.
 * Each server call builds RequestParams with the saved token, wraps them in a PresenterOption with
 * a FansBusiness number and this activity as the view, and runs them through a BasePresenter.
 * Results come back through the IBaseView callbacks: getRequestCode stores a number and bindData
 * switches on it. The cases are 1 for the fan list, 2 for an unfollow and 3 for a follow, matching
 * the FansBusiness numbers passed by the three request methods. The clicked fan is held in
 * pendingFansModel until its reply arrives.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyFansListAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.FansModel;
import cn.alrino.tggs.business.FansBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.interfaces.IAttentionClickListener;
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

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity implements IAttentionClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IBaseView {

    /**
     * Request code last handed over by getRequestCode; bindData reads it to decide how to treat
     * the object it receives.
     */
    private int code;
    private String token;
    /**
     * Backing list of the adapter; items from a fan-list reply are appended to it, never replaced,
     * and both click handlers read FansModel entries from it.
     */
    private List<Object> data;
    private List<Object> serverData;
    @ViewInject(R.id.lv_fans)
    private PullToRefreshListView lv_fans;
    @ViewInject(R.id.ll_null)
    private LinearLayout ll_null;
    private MyFansListAdapter myFansListAdapter;
    /**
     * Fan whose follow state was last toggled; bindData updates only this one model on a reply, so
     * a second click before the first reply makes the later fan the one updated.
     */
    private FansModel pendingFansModel;
    private BasePresenter basePresenter;
    @ViewInject(R.id.top_control)
    private TopControl topControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token must be read before getFansList adds it to the request, and data must exist
        // before initView hands it to the adapter; bindData relies on the list view and adapter
        // that initView creates.
        initData();
        getFansList();
        initView();
        initTopcontrol();
    }

    private void initData() {
        UserSpService.init(this);
        token = UserSpService.getStirng("token");

        data = new ArrayList<>();
    }

    /**
     * 获取粉丝
     */
    private void getFansList() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);

        PresenterOption option = new PresenterOption();
        // 设置参数
        option.setRequestUrl(Config.GetFans);
        option.setParams(params);
        option.setBusiness(new FansBusiness(1));
        option.setView(this);

        basePresenter = new BasePresenter(option);
        // The presenter created here is kept in basePresenter; cancelAttention reuses it with a
        // new option, while addAttention replaces it.
        basePresenter.getDataFromWebServer();
    }

    /**
     * 取消关注
     *
     * @param username 关键字（用户名）
     */
    private void cancelAttention(String username) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("username", username);

        PresenterOption option = new PresenterOption();
        // 设置参数
        option.setRequestUrl(Config.CANCEL_ATTENTION);
        option.setParams(params);
        option.setBusiness(new FansBusiness(2));
        option.setView(this);

        // Relies on basePresenter already having been created by getFansList during onCreate.
        basePresenter.setOption(option);
        basePresenter.getDataFromWebServer();
    }
    /**
     * 添加关注
     *
     * @param username 关键字（用户名）
     */
    private void addAttention(String username) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("username", username);
        PresenterOption option = new PresenterOption();
        // 设置参数
        option.setRequestUrl(Config.ADD_ATTENTION);
        option.setParams(params);
        option.setBusiness(new FansBusiness(3));
        option.setView(this);

        basePresenter = new BasePresenter(option);
        basePresenter.getDataFromWebServer();
    }
    private void initView() {
        setContentView(R.layout.activity_fans);
        ViewUtils.inject(this);
        // 设置适配器
        myFansListAdapter = new MyFansListAdapter(this, data);
        lv_fans.setAdapter(myFansListAdapter);

        lv_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is not a fan entry; later positions are one ahead of the data index, so
                // position 3 opens data item 2.
                if (position!=0) {
                    FansModel fansModel=(FansModel)data.get(position-1);
                    Intent intent;
                    // Type 2 opens the teacher home page and any other type opens the student home
                    // page, each receiving the fan's user id in the "data" extra.
                    if (fansModel.getType()==2) {
                        intent = new Intent(MyFansActivity.this, TeacherHomeActivity.class);
                    }else{
                        intent = new Intent(MyFansActivity.this, StudentHomeActivity.class);
                    }
                    intent.putExtra("data", fansModel.getUserId());
                    startActivity(intent);
                }
            }
        });
        myFansListAdapter.setmClickListener(this);

    }

    private void initTopcontrol() {
        topControl.setTitleText(getString(R.string.fans_toptitle));
        topControl.setIvBackVisibility(View.VISIBLE);

        mPageName = getString(R.string.fans_toptitle);
    }

    @Override
    public void OnAttentionClick(int pos) {
        // pos is used directly as an index into data, without the one-row shift that the item
        // click applies.
        FansModel fansModel=(FansModel)data.get(pos);
        pendingFansModel = fansModel;
        // eachOther 1 means the follow is mutual, so the click unfollows; any other value sends a
        // follow request.
        if (fansModel.getEachOther()==1) {
            cancelAttention(fansModel.getUsername());
        } else {
            addAttention(fansModel.getUsername());
        }
        lv_fans.onRefreshComplete();
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both pull callbacks only refresh the last-updated label with the current date and time
        // and show a hint; neither reloads the list.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        showHint("测试:上拉回调", R.drawable.error_icon);
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        showHint("测试:下拉回调", R.drawable.error_icon);
    }

    @Override
    public void showLoading() {
        showRequestDialog();
    }

    @Override
    public void hideLoading() {
        // The dialog may never have been shown or may already be closed, so it is dismissed only
        // when it exists and is showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void showFailure(String msg) {
        showHint(msg, R.drawable.error_icon);

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void getRequestCode(int code) {
        this.code = code;
    }

    @Override
    public void bindData(Object object) {
        switch (code) {
            case 1:
                // The reply is cast to a list and appended to data; if data is still empty
                // afterwards, ll_null is shown and the list hidden, otherwise the reverse.
                serverData = (List<Object>) object;
                for (Object models : serverData) {
                    data.add(models);
                }
                boolean hasData = data.size() != 0 ? true : false;
                if (!hasData) {
                    ll_null.setVisibility(View.VISIBLE);
                    lv_fans.setVisibility(View.GONE);
                } else {
                    ll_null.setVisibility(View.GONE);
                    lv_fans.setVisibility(View.VISIBLE);
                }
                myFansListAdapter.notifyDataSetChanged();
                break;
            case 2:
                // After an unfollow succeeds, eachOther becomes 2, so the next click on this row
                // sends a follow request.
                if (pendingFansModel != null) {
                    pendingFansModel.setEachOther(2);
                }
                showHint(getResources().getString(R.string.attention_cancel), R.drawable.smile_white_icon);
                myFansListAdapter.notifyDataSetChanged();
                break;
            case 3:
                // After a follow succeeds, eachOther becomes 1, so the next click on this row
                // sends an unfollow request.
                if (pendingFansModel != null) {
                    pendingFansModel.setEachOther(1);
                }
                showHint(getResources().getString(R.string.attention_str), R.drawable.smile_white_icon);
                myFansListAdapter.notifyDataSetChanged();
                break;


            default:
                break;
        }
    }

    @Override
    public void onTokenInvalidation() {
        this.reLogin();
    }
}
