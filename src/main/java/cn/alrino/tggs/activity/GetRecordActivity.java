/*
 * Shows the signed-in user's income records and current balance in a pull-to-refresh list that
 * loads ten records per request. onCreate reads the token, builds the adapter over the shared data
 * list and sends the first request. getRecords passes token, maxId, size and sinceId to a
 * BasePresenter, which reports back through the IBaseView callbacks below. Pull-down resets maxId
 * to "0" to reload from the start. Pull-up sets maxId to the pid of the last loaded record to
 * fetch the next page, and bindData either replaces or appends to data depending on maxId.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.GetRecordAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.GetRecordModel;
import cn.alrino.tggs.business.GetRecodeBusiness;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetRecordActivity extends BaseActivity implements IBaseView,PullToRefreshBase.OnRefreshListener2<ScrollView> {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.lv)
	private NoScrollListView lv;
	private GetRecordAdapter adapter;
	@ViewInject(R.id.sv)
	private PullToRefreshScrollView sv;
	// 总收入
	@ViewInject(R.id.tv_moneys)
	private TextView tv_moneys;
	private int money;
	private String token;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;
	/**
	 * Backing list shared with the adapter; it holds GetRecordModel.Record items, so
	 * adapter.notifyDataSetChanged must follow any change to it.
	 */
	private List<Object> data = new ArrayList<Object>();
	private String sinceId = "0";
	/**
	 * A maxId of "0" means loading from the first page; bindData clears data before appending in
	 * that case.
	 */
	private String maxId = "0";
	private int requestCode = 0;
	/**
	 * Lets bindData scroll to the top only the first time a non-empty page arrives.
	 */
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_record);
		ViewUtils.inject(this);
		initActvityDate();
		initAdapter();
		getRecords();
	}

	private void initAdapter() {
		// Clearing here keeps data and an existing adapter in step when this runs again.
		data.clear();
		if (adapter == null) {
			adapter = new GetRecordAdapter(this, data);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		sv.setOnRefreshListener(this);
		// BOTH enables pull-down (reload) and pull-up (next page), routed to the two callbacks at
		// the end of the class.
		sv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initActvityDate() {
		mPageName = getString(R.string.currency);
		topcontrol.setTitleText(getString(R.string.currency));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		UserSpService.init(this);
		// The token must be read before getRecords, since every request sends it.
		token = UserSpService.getStirng("token");
	}

	/**
	 * 获取收入明细
	 */
	private void getRecords() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("maxId", maxId);
		params.addQueryStringParameter("size", "10");
		params.addQueryStringParameter("sinceId", sinceId);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GETRECORDS);
		option.setParams(params);
		option.setBusiness(new GetRecodeBusiness());
		option.setView(this);
		// The presenter is given this activity as its view, so results come back through the
		// IBaseView methods below.
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		// The blocking dialog appears only while nothing is loaded; later refreshes rely on the
		// pull indicator.
		if (data.size() == 0) {
			showRequestDialog();
		}
	}

	@Override
	public void hideLoading() {
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (null != mDialog && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Ends the pull indicator so the user can pull again after an error.
		sv.onRefreshComplete();
	}

	@Override
	public void getRequestCode(int code) {
		requestCode = code;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		// A null result returns before onRefreshComplete, so the pull indicator is not reset on
		// this path.
		if (object == null) {
			return;
		}
		sv.onRefreshComplete();
		Map<Integer, Object> map = (Map<Integer, Object>) object;
		// The parsed result arrives as a map with the GetRecordModel at key 0.
		GetRecordModel info = (GetRecordModel) map.get(0);
		String balance=String.valueOf(info.getBalance());
		tv_moneys.setText(balance);
		List<GetRecordModel.Record> recordList = info.getData();
		// There are three cases. Nothing loaded and nothing returned shows the empty layout.
		// Records already shown but none returned shows a no-more-data hint and keeps the old
		// list. Otherwise the new records are added, so a pull-up after 10 records that returns an
		// empty list leaves those 10 on screen.
		if (data.size() == 0 && (recordList == null || recordList.size() == 0)) {
			ll_null.setVisibility(View.VISIBLE);
		} else if (data.size() != 0 && (recordList == null || recordList.size() == 0)) {
			showHint(getString(R.string.not_more_data), R.drawable.error_icon);
		} else {
			if(isFirst){
				sv.scrollTo(0,0);
				isFirst=false;
			}
			// 从头加载时先清空旧数据
			if ("0".equals(maxId)) {
				data.clear();
			}
			ll_null.setVisibility(View.GONE);
			data.addAll(recordList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
		sv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		sinceId = "0";
		maxId = "0";
		getRecords();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		try {
			// The last record's pid becomes the paging cursor; with an empty list, data.get(-1)
			// throws and the catch falls back to a reload from "0".
			maxId = ((GetRecordModel.Record) data.get(data.size() - 1)).getPid();
			sinceId = "0";
		} catch (Exception e) {
			sinceId = "0";
			maxId = "0";
		}
		getRecords();
	}

}
