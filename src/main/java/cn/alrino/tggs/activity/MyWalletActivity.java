/*
 * Shows the user's two wallet balances and opens a detail screen for each when tapped. onCreate
 * reads the stored token, registers a receiver for the "ReserveTutorshipActivity" broadcast and
 * requests the balances; each such broadcast requests them again. The BasePresenter reports back
 * through the IBaseView callbacks, and bindData writes the BalanceModel found under key 0 into the
 * two labels.
 */
package cn.alrino.tggs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.BalanceModel;
import cn.alrino.tggs.business.CounselingBalanceBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Map;

/**
 * @Description: 钱包主页面
 */
public class MyWalletActivity extends BaseActivity implements IBaseView {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.txt_time_balance)
	private TextView txt_time_balance;
	@ViewInject(R.id.txt_guo_currency)
	private TextView txt_guo_currency;

	private int requestCode;
	private String token;
	private RefreshUIBroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		ViewUtils.inject(this);
		mPageName = getString(R.string.title_activity_my_wallet);
		topcontrol.setTitleText(getString(R.string.title_activity_my_wallet));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		// Read once here; getBalance and every reload started by the broadcast reuse this value.
		token = UserSpService.getStirng("token");
		// The receiver is registered before the first request, so a broadcast sent while it is
		// running still causes a reload.
		registBroadcastReceiver();
		getBalance();
	}

	/**
	 * @Description: 时间币监听事件
	 * @param v
	 */
	@OnClick(R.id.lin_time_balance)
	private void timeClick(View v) {
		// Runs when lin_time_balance is tapped, bound by the @OnClick annotation during
		// ViewUtils.inject, and opens MyAccountActivity.
		startActivity(new Intent(this, MyAccountActivity.class));
	}

	/**
	 * @Description: 果币监听事件
	 * @param v
	 */
	@OnClick(R.id.lin_guo_currency)
	private void currencyClick(View v) {
		// Runs when lin_guo_currency is tapped, bound the same way, and opens GetRecordActivity.
		startActivity(new Intent(this, GetRecordActivity.class));
	}

	/**
	 * @Description: 获取果币和时间币方法
	 */
	private void getBalance() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_BALANCE);
		option.setBusiness(new CounselingBalanceBusiness());
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		// The dialog is shown on every request, including reloads started by the broadcast.
		this.showRequestDialog();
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
	public void getRequestCode(int code) {
		requestCode = code;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		if (object != null) {
			Map<Integer, Object> map = (Map<Integer, Object>) object;
			// The result map holds the BalanceModel under key 0.
			BalanceModel mBalanceModel = (BalanceModel) map.get(0);
			// The money balance is shown with a unit suffix appended.
			txt_time_balance.setText(mBalanceModel.getMoneyBalance()
					+ "\u5143");
			// The other balance gets its own unit suffix.
			txt_guo_currency.setText(mBalanceModel.getBalance()
					+ "\u4e2a");
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}

	/**
	 * @Description:当结束页面后，注销广播
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * @Description:注册广播
	 */
	private void registBroadcastReceiver() {
		// 注册广播
		receiver = new RefreshUIBroadcastReceiver();
		// Listens for the action "ReserveTutorshipActivity", so a broadcast with that action
		// refreshes the balances here.
		IntentFilter filter = new IntentFilter("ReserveTutorshipActivity");
		registerReceiver(receiver, filter);
	}

	/**
	 * @Description:刷新数据
	 */
	private class RefreshUIBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Requests the balances again; bindData then overwrites both labels.
			getBalance();
		}

	}

}
