/*
 * Lists the users the current user follows and lets each row unfollow or re-follow that user. The
 * list is cached under the key "attentionData" through CacheUtil. On create, the cached list is
 * shown first and, when the network is up, cleared and fetched again. Requests share one
 * BasePresenter with AttentionBusiness codes: 1 for the list, 2 for cancel and 3 for add. The
 * presenter reports the code through getRequestCode before bindData, which branches on it.
 * cancelledUsers and pendingUser carry the follow state between a row click and the server's
 * answer.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyAttentionAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.AttentionModel;
import cn.alrino.tggs.business.AttentionBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.interfaces.IAttentionClickListener;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.NetworkUtil;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyAttentionActivity extends BaseActivity implements
		IAttentionClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,IBaseView {

	@ViewInject(R.id.top_control)
	private TopControl topControl;
	@ViewInject(R.id.lv_fans)
	private PullToRefreshListView lv_fans;
	@ViewInject(R.id.ll_null)
	private LinearLayout ll_null;

	/**
	 * Code of the last answered request, as passed to getRequestCode: 1 list, 2 cancel, 3 add.
	 */
	private int code;
	private List<Object> serverData;
	private List<Object> data;
	/**
	 * getAttentionList and cancelAttention reuse this instance through setOption, while
	 * addAttention replaces it with a new presenter.
	 */
	private BasePresenter basePresenter = new BasePresenter();
	private MyAttentionAdapter myAttentionAdapter;
	private String token;
	private int Status;// 获取的状态
	/**
	 * Passed to the adapter's setClicked; true after a successful unfollow and false after a
	 * re-follow.
	 */
	private boolean isClicked = false;
	/**
	 * Usernames unfollowed on this screen and not yet re-followed; it decides whether a click
	 * removes or adds. It is held only in memory, so it starts empty each time the activity is
	 * created.
	 */
	private Set<String> cancelledUsers = new HashSet<String>();
	/**
	 * Set when a row is clicked and read by bindData when the answer arrives; a second click
	 * before that answer overwrites it.
	 */
	private String pendingUser;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because it creates the data list the adapter is built
		// on and reads the token every request uses.
		initData();
		initView();
		initTopcontrol();
		if (CacheUtil.hasCache("attentionData")) {
			List<Object> lists = (List<Object>) CacheUtil
					.readCache("attentionData");
			for (Object object : lists) {
				data.add(object);
			}
			myAttentionAdapter.notifyDataSetChanged();
			
			if(NetworkUtil.isNetworkAvailable(this)){
				// The list is cleared before fetching because bindData case 1 appends to data;
				// without this, the cached rows would appear twice. Until the answer arrives, the
				// adapter still shows the old rows.
				data.clear();
				getAttentionList();
			}
			
		}else{
			getAttentionList();
		}

		
	}

	private void initData() {
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		// Created once; the adapter keeps this same reference, so later adds and clears show after
		// notifyDataSetChanged.
		data = new ArrayList<Object>();
	}

	private void getAttentionList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GetAttention);
		option.setParams(params);
		option.setBusiness(new AttentionBusiness(1));
		option.setView(this);
		basePresenter.setOption(option);
		basePresenter.getDataFromWebServer();
	}

	private void cancelAttention(String username) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("username", username);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.CANCEL_ATTENTION);
		option.setParams(params);
		option.setBusiness(new AttentionBusiness(2));
		option.setView(this);
		basePresenter.setOption(option);
		basePresenter.getDataFromWebServer();
	}

	private void addAttention(String username) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("username", username);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.ADD_ATTENTION);
		option.setParams(params);
		option.setBusiness(new AttentionBusiness(3));
		option.setView(this);
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	private void initView() {
		setContentView(R.layout.activity_attention);
		ViewUtils.inject(this);
		myAttentionAdapter = new MyAttentionAdapter(MyAttentionActivity.this,
				data);
		lv_fans.setAdapter(myAttentionAdapter);
		myAttentionAdapter.setmClickListener(this);
		lv_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row index is shifted down by one because PullToRefreshListView counts its
				// header as position 0, so the first data row arrives as position 1.
				AttentionModel model = (AttentionModel) data.get(arg2 - 1);
				Intent intent;
				// Type 2 opens the teacher home screen and any other type opens the student home
				// screen; the user id is passed under the extra key "data".
				if (model.getType() == 2) {
					intent = new Intent(MyAttentionActivity.this,
							TeacherHomeActivity.class);
				} else {
					intent = new Intent(MyAttentionActivity.this,
							StudentHomeActivity.class);
				}
				intent.putExtra("data", model.getUserId());
				startActivity(intent);
			}
		});

	}

	private void initTopcontrol() {
		topControl.setTitleText(getString(R.string.attention_toptitle));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.attention_toptitle);
	}

	@Override
	public void OnAttentionClick(int pos) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showHint(getResources().getString(R.string.no_connect),
					R.drawable.error_icon);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

		} else {
			// Unlike the item click, pos here is used as-is as an index into data.
			AttentionModel model = (AttentionModel) data.get(pos);
			// A user whose follow was removed gets an add, any other user a remove; bindData records
			// the change only after the server answers.
			pendingUser = model.getUsername();
			isClicked = cancelledUsers.contains(pendingUser);
			myAttentionAdapter.setClicked(isClicked);
			if (!isClicked) {
				cancelAttention(pendingUser);

			} else {
				addAttention(pendingUser);
			}
			// Stops any running pull indicator; the follow state itself changes only in bindData.
			lv_fans.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-requests the list; the answer reaches bindData case 1.
		getAttentionList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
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
	public void getRequestCode(int requestCode) {
		this.code = requestCode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		switch (code) {
		case 1:
			// The old cache is dropped, the answer is appended to data, and the whole list is
			// written back under the same key. An empty list shows the empty layout instead of the
			// list.
			CacheUtil.removeCache("attentionData");
			serverData = (List<Object>) object;
			for (Object model : serverData) {
				data.add(model);
			}
			CacheUtil.writeCache("attentionData", data);
			if (data.size() == 0) {
				ll_null.setVisibility(View.VISIBLE);
				lv_fans.setVisibility(View.GONE);
			} else {
				ll_null.setVisibility(View.GONE);
				lv_fans.setVisibility(View.VISIBLE);
			}
			myAttentionAdapter.notifyDataSetChanged();
			break;
		case 2:
			// After a successful cancel, pendingUser is recorded as unfollowed, so the next click
			// on that user sends an add.
			showHint(getResources().getString(R.string.attention_cancel),
					R.drawable.smile_white_icon);
			isClicked = true;
			cancelledUsers.add(pendingUser);
			myAttentionAdapter.setClicked(isClicked);
			break;
		case 3:
			showHint(getResources().getString(R.string.attention_str),
					R.drawable.smile_white_icon);
			// After a successful add, the user leaves cancelledUsers, so the next click sends a
			// cancel again.
			isClicked = false;
			cancelledUsers.remove(pendingUser);
			myAttentionAdapter.setClicked(isClicked);
			break;

		default:
			break;
		}
	}

	@Override
	public void onTokenInvalidation() {
		// reLogin is inherited from BaseActivity.
		reLogin();
		
	}
}
