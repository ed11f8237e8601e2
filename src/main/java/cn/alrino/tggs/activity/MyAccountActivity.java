/*
 * Shows the user's balance, today's income and cumulative income, plus a paged list of income
 * entries fetched from Config.MY_INCOME. onCreate sets up the title bar and pull-to-refresh, reads
 * the token, binds the adapter to the shared data list, requests the first page and registers a
 * broadcast receiver. Each request goes through a new BasePresenter with MyAccountBusiness(0). The
 * presenter calls back into showLoading, hideLoading, showFailure, getRequestCode, bindData and
 * onTokenInvalidation. Paging state lives in sinceId and maxId: "0"/"0" requests the first page,
 * which replaces the list, while a pull-up sends the last entry's pid so the results are appended.
 */
package cn.alrino.tggs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.MyAccountAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.MyAccountModel;
import cn.alrino.tggs.business.MyAccountBusiness;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener, IBaseView, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	@ViewInject(R.id.lv)
	private NoScrollListView lv;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.sv)
	private PullToRefreshScrollView sv;
	private MyAccountAdapter adapter;

	@ViewInject(R.id.tv_today_income)
	private TextView tv_today_income;
	@ViewInject(R.id.tv_cumulative_total_income)
	private TextView tv_cumulative_total_income;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	/**
	 * Read once in initActvityDate from UserSpService and sent as the "token" query parameter on
	 * every request.
	 */
	private String token;
	/**
	 * Set by the presenter through getRequestCode before bindData runs; bindData only handles the
	 * value 0.
	 */
	private int requestCode;

	/*
	 * ID从0开始 查出的数据
	 */
	private List<Object> data = new ArrayList<Object>();
	/**
	 * "0" marks a first-page load: it is sent to the server and makes bindData clear the list.
	 * "-1", set by a pull-up, means append, and it is then left out of the query.
	 */
	private String sinceId = "0";

	/**
	 * pid of the last loaded entry on a pull-up, or "0" for the first page.
	 */
	private String maxId = "0";

	private RefreshUIBroadcastReceiver receiver;

	/**
	 * 空提示
	 */
	@ViewInject(R.id.ll_null)
	private RelativeLayout ll_null;
	@ViewInject(R.id.tv_hint)
	private TextView tv_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		ViewUtils.inject(this);

		// initActvityDate must run before getMyAccount, because it reads the token the request
		// sends.
		initActvityDate();

		initAdapterDate();

		getMyAccount();

		// 注册更新ui的广播接收者
		rejestReceiver();
	}

	private void rejestReceiver() {
		receiver = new RefreshUIBroadcastReceiver();
		// Any broadcast with the action "MyAccountActivity" reloads the first page. This
		// registration is paired with the unregisterReceiver call in onDestroy.
		IntentFilter filter = new IntentFilter("MyAccountActivity");
		this.registerReceiver(receiver, filter);
	}

	private void initAdapterDate() {
		if (adapter == null) {
			// The adapter holds the same data list that bindData clears and fills, so
			// notifyDataSetChanged is enough to show new rows.
			adapter = new MyAccountAdapter(this, data);
		}
		lv.setAdapter(adapter);

	}

	private void initActvityDate() {
		mPageName = getString(R.string.my_account);
		topcontrol.setTitleText(getString(R.string.my_account));
		topcontrol.setTxtRightColor(Color.WHITE);
		topcontrol.setTxtRightStr(getString(R.string.transaction_details));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightClick(this);

		UserSpService.init(this);
		token = UserSpService.getStirng("token");

		// 下拉 上拉刷新
		sv.setOnRefreshListener(this);
		// BOTH enables the pull-down gesture (onPullDownToRefresh) and the pull-up gesture
		// (onPullUpToRefresh).
		sv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_right:
			// 交易记录
			startActivity(new Intent(this, TransactionDetailsActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 提现
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_withdraw_cash)
	private void withDraw(View v) {
		startActivity(new Intent(this, WithDrawActivity.class));
	}

	private void getMyAccount() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);

		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.MY_INCOME);
		// sinceId is only sent for a first-page load. Example: after a pull-up whose last entry
		// has pid 57, the query carries token, maxId=57 and size=10 only.
		if ("0".equals(sinceId)) {
			params.addQueryStringParameter("sinceId", sinceId);
		}
		params.addQueryStringParameter("maxId", maxId);
		params.addQueryStringParameter("size", "10");
		option.setBusiness(new MyAccountBusiness(0));
		option.setParams(params);
		option.setView(this);

		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		if (data.size() == 0) {
			// The blocking dialog appears only while the list is empty; later loads rely on the
			// pull-to-refresh indicator instead.
			showRequestDialog();
		}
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

		// Ends the refresh animation so a failed load does not leave the pull indicator spinning.
		sv.onRefreshComplete();
	}

	@Override
	public void getRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	@Override
	public void bindData(Object object) {
		if (object != null) {
			sv.onRefreshComplete();
			@SuppressWarnings("unchecked")
			Map<Integer, Object> map = (Map<Integer, Object>) object;
			if (requestCode == 0) {
				MyAccountModel mMyAccountModel = (MyAccountModel) map.get(0);
				// With no model and rows already shown, the list is left as it is; the empty hint
				// appears only when nothing has been loaded yet.
				if (mMyAccountModel == null) {
					if (data.size() == 0) {
						// 显示数据，没有数据提示
						String message = (String) map.get(1);
						tv_hint.setText(message);
						ll_null.setVisibility(View.VISIBLE);
					}
				} else {

					// 我的账户里面的的信息
					setAccount(new MyAccountModel(mMyAccountModel.getBalance(), mMyAccountModel.getGrandTotal(), mMyAccountModel.getTodayIncom()));

					// 我的账户明细数据
					List<MyAccountModel.MyAccountModelEntity> datas = mMyAccountModel.getData();// 返回0拿到的数据

					// An empty page after rows already exist means no more data, shown as a hint.
					// An empty page with no rows shows the server's message. Any other page is
					// shown, either as a replacement (first page) or appended.
					if (data.size() != 0 && (datas == null || datas.size() == 0)) {
						showHint(getString(R.string.not_more_data), R.drawable.error_icon);

					} else if (data.size() == 0 && (datas == null || datas.size() == 0)) {
						// 显示数据，没有数据提示
						String message = (String) map.get(1);
						tv_hint.setText(message);
						ll_null.setVisibility(View.VISIBLE);

					} else {

						if ("0".equals(sinceId)) {
							// Only a first-page load clears the list, so pull-down and broadcast
							// reloads replace the rows while pull-up pages add after the existing
							// ones.
							data.clear();
						}
						ll_null.setVisibility(View.GONE);
						data.addAll(datas);
						adapter.notifyDataSetChanged();
					}

				}

			}

		}
	}

	@Override
	public void onTokenInvalidation() {
		// reLogin comes from BaseActivity; the refresh indicator is also stopped so the view is
		// not left mid-refresh.
		reLogin();

		sv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Label text is the current date and time in abbreviated form, shown as the last-updated
		// time under the pull indicator.
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),

		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		sinceId = "0";
		maxId = "0";
		getMyAccount();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),

		DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		try {
			// Example: if the last row has pid 57, then maxId becomes "57" and sinceId "-1". With
			// an empty list, get(-1) throws, and the catch falls back to a first-page load.
			maxId = ((MyAccountModel.MyAccountModelEntity) data.get(data.size() - 1)).getPid() + "";
			sinceId = "-1";
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		getMyAccount();
	}

	/**
	 * 
	 * 更新界面广播接受者
	 * 
	 */

	private class RefreshUIBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Same reset as a pull-down, but without updating the last-updated label.
			sinceId = "0";
			maxId = "0";
			getMyAccount();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	private void setAccount(MyAccountModel myAccountModel) {
		// Each value is concatenated with "" to turn it into a String for setText.
		tv_today_income.setText(myAccountModel.getTodayIncom() + "");
		tv_cumulative_total_income.setText(myAccountModel.getGrandTotal() + "");
		tv_balance.setText(myAccountModel.getBalance() + "");
	}
}
