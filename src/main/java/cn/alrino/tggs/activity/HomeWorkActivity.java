/*
 * Shows a paged homework list for the user's default class, with two tabs that request list type
 * "1" or "2", pull-down to reload and pull-up to load more. Each request is built from the stored
 * token, the default class's classId, and a sinceId/maxId cursor, and is sent through the shared
 * BasePresenter, which reports back through the IBaseView methods. The cursor fields decide what
 * happens to results: bindData replaces the list when maxId is "0" and appends otherwise. checkid
 * remembers the active tab so that both pull gestures re-request the same list type.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.HomeWorkAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.HomeWorkModel;
import cn.alrino.tggs.business.HomeWorkListBusiness;
import cn.alrino.tggs.control.NoScrollListView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 我的作业界面
 */
public class HomeWorkActivity extends BaseActivity implements IBaseView,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	// 数据获取操作类
	private BasePresenter basePresenter = new BasePresenter();
	// 顶部控件
	@ViewInject(R.id.top_control)
	private TopControl top_control;
	// 切换的radiogroup
	@ViewInject(R.id.tab_menu)
	private RadioGroup tab_menu;
	/**
	 * Checked in initView so the selected tab matches the type "1" list that onCreate loads first.
	 */
	@ViewInject(R.id.radio_my)
	private RadioButton radio_my;
	// 绑定控件
	@ViewInject(R.id.lv_homework)
	private NoScrollListView lv_homework;
	/**
	 * Null until the first bindData with code 1 and a non-null result; onItemClick and
	 * onPullUpToRefresh read it.
	 */
	private List<HomeWorkModel> data;
	private HomeWorkAdapter adapter;
	// 请求码
	private int code;
	// 上拉刷新，下拉加载
	@ViewInject(R.id.sl_homework)
	private PullToRefreshScrollView sl_homework;
	// 上拉或者下拉参数设定
	private String sinceId = "0";
	/**
	 * "0" means first page; otherwise it holds the workId of the last loaded item, and bindData
	 * then appends results instead of replacing them.
	 */
	private String maxId = "0";
	/**
	 * Active tab's list type, "1" or "2", reused by both pull handlers.
	 */
	private String checkid = "1";
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTopcontrol();
		// 第一次加载作业
		getHomeWorkList("1");
		// 设置下拉加载，上拉刷新
		sl_homework.setMode(PullToRefreshBase.Mode.BOTH);
		sl_homework.setOnRefreshListener(this);
	}

	// 获取作业信息
	private void getHomeWorkList(String type) {
		// Token is re-read from preferences on every request and kept in the field.
		token = UserSpService.getStirng("token");
		// 设置请求参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", type);
		String classId = UserSpService.getDefaultClass().getClassId();
		params.addQueryStringParameter("classId", classId);
		params.addQueryStringParameter("sinceId", sinceId);
		params.addQueryStringParameter("maxId", maxId);
		// Pages are requested ten items at a time.
		params.addQueryStringParameter("size", "10");
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_HOME_WORK_LIST);
		option.setParams(params);
		option.setBusiness(new HomeWorkListBusiness());
		option.setView(this);
		// One presenter is reused for every request; each call replaces its option before
		// fetching.
		basePresenter.setOption(option);
		basePresenter.getDataFromWebServer();
	}

	private void initView() {
		setContentView(R.layout.activity_home_work);
		// ViewUtils
		ViewUtils.inject(this);
		UserSpService.getDefaultClass();
		new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.school_icon).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		lv_homework.setOnItemClickListener(this);
		radio_my.setChecked(true);
		tab_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 切换列表时从第一页重新加载
				sinceId = "0";
				// Resetting the cursor makes bindData build a new adapter, so the other tab's
				// items are not appended to.
				maxId = "0";
				switch (checkedId) {
				case R.id.radio_my:
					getHomeWorkList("1");
					checkid = "1";
					break;
				case R.id.radio_other:
					getHomeWorkList("2");
					checkid = "2";
					break;
				}
			}
		});
	}

	private void initTopcontrol() {
		top_control.setTitleText(getString(R.string.home_work_toptitle));
		top_control.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.home_work_toptitle);
	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		// Dismisses only a dialog that exists and is showing.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	@Override
	public void getRequestCode(int code) {
		// Stored so bindData knows which request the next result belongs to; bindData acts only
		// when it is 1.
		this.code = code;
	}

	@Override
	public void bindData(Object object) {
		switch (code) {
		case 1:
			// The refresh indicator is stopped even when the result is null.
			sl_homework.onRefreshComplete();
			if (object != null) {
				// Example: after a pull-down, maxId is "0", so the list and adapter are replaced;
				// after a pull-up that set maxId to "52", the new page is added to the end.
				if (maxId.equals("0")) {
					data = (List<HomeWorkModel>) object;
					adapter = new HomeWorkAdapter(HomeWorkActivity.this, data);
					lv_homework.setAdapter(adapter);
				} else {
					data.addAll((List<HomeWorkModel>) object);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent intent = new Intent(this, HomeWorkDetailActivity.class);
		// pos indexes straight into data, which is the adapter's backing list; putExtra needs the
		// model to be Serializable or Parcelable.
		intent.putExtra("HomeWorkDetail", data.get(pos));
		startActivity(intent);
	}

	// 页面回调 重新加载作业
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from a started activity reloads type "1" with the current sinceId and maxId.
		getHomeWorkList("1");
	}

	// 下拉加载最新的
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 显示最新刷新的时间
		String label = DateUtils.formatDateTime(
				getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// Reset so the reload fetches the first page and bindData replaces the list.
		sinceId = "0";
		maxId = "0";
		getHomeWorkList(checkid);
	}

	// 上拉刷新更多的
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 显示最新刷新的时间
		String label = DateUtils.formatDateTime(
				getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		try {
			// Example: if the last loaded item has workId 52, maxId becomes "52" and the next page
			// is requested after it.
			maxId = data.get(data.size() - 1).getWorkId() + "";
			sinceId = "0";
		} catch (Exception e) {
			// Reached when data is null (no result yet) or empty (get(-1) throws); the request
			// then falls back to the first page.
			maxId = "0";
			sinceId = "0";
		}
		getHomeWorkList(checkid);
	}

	public interface onTimeValueListener {
		public void getTime(int recLen);
	}

	public interface onHomeWorkSignClick {
		public void signHomeWork(int groupPosition, long key);
	}
}
