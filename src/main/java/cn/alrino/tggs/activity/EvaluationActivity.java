/*
 * Shows a paged, pull-to-refresh list of evaluations for the pid given in the "data" extra. Each
 * request goes through BasePresenter, built from a PresenterOption with this activity as the view.
 * Results come back through the IBaseView callbacks: showLoading, bindData, hideLoading,
 * showFailure, onTokenInvalidation and getRequestCode. Paging uses two string cursors. A pull down
 * resets sinceId and maxId to "0". A pull up sets maxId to the last item's pid and sinceId to
 * "-1", so bindData can tell a reload from an append. bindData does anything only when the code
 * reported through getRequestCode is 1.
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
import cn.alrino.tggs.adapter.EvaluationAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.EvaluationModel;
import cn.alrino.tggs.business.ReserveTutorshipBusiness;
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

/**
 * 综合评价
 */
public class EvaluationActivity extends BaseActivity implements IBaseView,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.lv)
	private PullToRefreshListView lv;
	@ViewInject(R.id.ll_null)
	private LinearLayout llNull;
	private String token, pid;

	private EvaluationAdapter adapter;
	private List<Object> data = new ArrayList<Object>();
	/**
	 * Set from the presenter through getRequestCode. bindData ignores results unless it is 1.
	 */
	private int requestCode = 0;
	private String sinceId = "0";
	private String maxId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		ViewUtils.inject(this);
		initActivityData();
		initAdapterData();
		getAssesslist();
	}

	private void initAdapterData() {
		adapter = new EvaluationAdapter(EvaluationActivity.this, data);
		lv.setAdapter(adapter);
		// BOTH enables pulling down to reload and pulling up to load more.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initActivityData() {
		mPageName = getString(R.string.evaluation);
		topcontrol.setTitleText(getString(R.string.evaluation));
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		pid = getIntent().getStringExtra("data");

		lv.setOnRefreshListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is reduced by one before indexing data, which assumes one row ahead
				// of the items.
				startActivity(new Intent(EvaluationActivity.this,
						CoachCommentinfoActivity.class).putExtra("pid",
						((EvaluationModel) data.get(arg2 - 1)).getTutorshipId()));
			}
		});
	}

	/**
	 * 获取辅导详情评价数据
	 */
	private void getAssesslist() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pid", pid);
		// sinceId is sent only when it is "0". On a pull up it is "-1" and is left out, so that
		// request carries maxId alone. For example, the first load sends sinceId=0 and maxId=0,
		// and a pull up after an item with pid 123 sends maxId=123.
		if ("0".equals(sinceId)) {
			params.addQueryStringParameter("sinceId", sinceId);
		}
		params.addQueryStringParameter("maxId", maxId);

		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_ASSESSLIST);
		option.setBusiness(new ReserveTutorshipBusiness(1));
		option.setParams(params);
		option.setView(this);

		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		// The blocking dialog appears only while the list is empty. Refreshes of a filled list
		// rely on the pull indicator.
		if (data.size() == 0) {
			showRequestDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		if (requestCode == 1) {
			Map<Integer, Object> map = (Map<Integer, Object>) object;
			List<EvaluationModel> mMyTeacherModel = (List<EvaluationModel>) map
					.get(0);

			// sinceId "0" marks a first load or a pull-down reload.
			if ("0".equals(sinceId)) {// 首次加载或下拉刷新
				if (mMyTeacherModel == null || mMyTeacherModel.size() == 0) {
					// An empty first page shows the ll_null placeholder. An empty result in the
					// other case only shows a no-more-comments hint.
					if ("0".equals(maxId)) {// 刚进入
						llNull.setVisibility(View.VISIBLE);
					} else {
						llNull.setVisibility(View.GONE);
						showHint("没有更多评论啦", R.drawable.complete_icon);
					}
				} else {
					// The old rows are replaced only when loading from the top (maxId "0").
					if ("0".equals(maxId)) {
						data.clear();
					}
					data.addAll(mMyTeacherModel);
					llNull.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
			} else {// 上拉加载
				// A pull up appends the returned page after the existing rows.
				data.addAll(mMyTeacherModel);
				llNull.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		// The dialog may never have been shown, since showLoading skips it for a non-empty list,
		// hence the null and isShowing checks.
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// onRefreshComplete is called on failure, completion and token loss alike, so the pull
		// indicator always stops.
		lv.onRefreshComplete();
	}

	@Override
	public void hideLoading() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		lv.onRefreshComplete();
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
		lv.onRefreshComplete();
	}

	@Override
	public void getRequestCode(int requestcode) {
		requestCode = requestcode;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current date and time become the "last updated" label of the pull header.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		try {
			maxId = "0";
			sinceId = "0";
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		getAssesslist();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		try {
			// The last row's pid is the cursor for the next page. If data is empty, get(-1) throws
			// and the catch falls back to a first-page request.
			maxId = ((EvaluationModel) data.get(data.size() - 1)).getPid();
			sinceId = "-1";
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		getAssesslist();
	}

}
