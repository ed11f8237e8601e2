/*
 * Handles the step where the user types the SMS verification code sent to the mobile number passed
 * in the intent, then binds that number to the account. A 60-second countdown blocks resending
 * until it ends. Both the resend and the bind requests go through a BasePresenter configured with
 * a SendCoodBusiness, 0 for sending and 1 for binding. Results come back through the IBaseView
 * callbacks, and bindData branches on the returned type. The back icon and the back key both open
 * a MultiDialog confirmation, whose choice arrives in clickButton.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.business.SendCoodBusiness;
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 
* @ClassName: ConfirmVerificationCodeActivity 
* @Description: 确认验证码界面
*/
public class ConfirmVerificationCodeActivity extends BaseActivity implements
		View.OnClickListener, IBaseView, IButtonClickListener {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.ed_ecurity_Code)
	private NormalEditText edEcurityCode;

	@ViewInject(R.id.tv_countdown)
	private TextView tvCountDown;

	@ViewInject(R.id.btn_next)
	private Button btnNext;

	/**
	 * Started at setup and restarted on resend; onDestroy cancels it so no tick updates a
	 * destroyed screen.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_verification_code);

		ViewUtils.inject(this);

		initActvityDate();
	}

	/**
	* @Title: initActvityDate 
	* @Description: 初始化 
	* 返回值: void
	 */
	private void initActvityDate() {
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setIvLeftClick(this, 1);

		mPageName = getString(R.string.confirm_verification_code);

		edEcurityCode.setHintText(getString(R.string.please_enter_security_code));
		// The phone input type gives a numeric keypad for the code.
		edEcurityCode.setInputType(InputType.TYPE_CLASS_PHONE);
		edEcurityCode.hideBottonLine();

		topcontrol.setTitleText(getString(R.string.confirm_verification_code));

		// 60000 ms in total with 1000 ms ticks; each tick shows whole seconds left, so for example
		// 45500 ms shows 45.
		time = new TimeCount(60000, 1000);

		time.start();
	}

	@OnClick(R.id.btn_next)
	private void next(View view) {
		if (validate()) {
			bindMobile();
		}
	}

	private boolean validate() {
		// A code of only spaces counts as empty; focus moves back to the field and a hint is
		// shown.
		if (edEcurityCode.getEditStr().toString().trim().equals("")) {
			edEcurityCode.setFoucs();
			showHint(getString(R.string.please_enter_security_code), R.drawable.error_icon);
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case is reachable only after onFinish attaches the listener. Clearing it at once
		// means repeated taps send one request per countdown.
		case R.id.tv_countdown:
			time.start();
			tvCountDown.setTextColor(Color.parseColor("#415065"));
			tvCountDown.setOnClickListener(null);

			getVerifyCode();
			break;
		case R.id.iv_back:
			MultiDialog.getInstance().creatRequestDialog(this,
					getString(R.string.please_wait_a_minute),
					getString(R.string.cancel_str),
					getString(R.string.back_to_back), 1);
			MultiDialog.getInstance().setiButtonClickListener(this);
			break;
		default:
			break;
		}
	}

	// 定义时间类
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the label becomes an underlined, green "send again" link
			// that accepts clicks.
			tvCountDown.setText(Html.fromHtml("<u>"
					+ getString(R.string.send_again) + "</u>"));
			tvCountDown.setTextColor(Color.parseColor("#2ACD70"));
			tvCountDown.setOnClickListener(ConfirmVerificationCodeActivity.this);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvCountDown.setText(millisUntilFinished / 1000
					+ getString(R.string.time_left));
		}
	}

	/**
	* @Title: getVerifyCode 
	* @Description: 获取手机验证码 
	* 返回值: void
	 */
	private void getVerifyCode() {
		// The preferences are initialised before the token is read.
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("mobile",
				getIntent().getStringExtra("mobile"));
		params.addQueryStringParameter("registrationId",
				JPushInterface.getRegistrationID(this));

		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.USER_GETVERIFYCODE);
		option.setParams(params);
		// Marks the result as type 0 so bindData treats it as a code-send response.
		option.setBusiness(new SendCoodBusiness(0));
		option.setView(this);

		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	/**
	* @Title: bindMobile 
	* @Description: 绑定手机 
	* 返回值: void
	 */
	private void bindMobile() {
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("mobile",
				getIntent().getStringExtra("mobile"));
		params.addQueryStringParameter("verifyCode", edEcurityCode.getEditStr()
				.trim());
		params.addQueryStringParameter("registrationId",
				JPushInterface.getRegistrationID(this));

		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.BINDMOBILE);
		option.setParams(params);
		// Marks the result as type 1 so bindData treats it as a bind response.
		option.setBusiness(new SendCoodBusiness(1));
		option.setView(this);

		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}

	@Override
	public void hideLoading() {
		// The dialog is dismissed only if it exists and is showing.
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
	public void bindData(Object object) {
		// Type 0 is the code-send result and type 1 the bind result, the numbers given to
		// SendCoodBusiness above. A null object is ignored.
		if (object != null) {
			TransferModel info = (TransferModel) object;
			int type = info.getType();
			ResultModel result = (ResultModel) info.getObj();
			int status = info.getStatus();

			if (type == 0) {
				// Status 1 is success and -1 means the token was rejected; any other status shows
				// the no-connection hint.
				if (status == 1) {
					showHint(result.getMessage(), R.drawable.complete_icon);
				} else if (status == -1) {
					// On a rejected token, the user logs in again and the earlier phone-change
					// screens are closed.
					reLogin();

					AppManager.getAppManager().finishActivity(
							ChangeTelphoneActivity.class);
					AppManager.getAppManager().finishActivity(
							UserBaseInfoActivity.class);
					mDialog.dismiss();
				} else {
					mDialog.dismiss();
					showHint(getString(R.string.no_connect), R.drawable.error_icon);
				}
			} else if (type == 1) {
				if (status == 1) {
					// 清除用户数据
					UserSpService.clearUser();

					showTipDialog(getString(R.string.phone_info__message), getString(R.string.OK));
					// The tip dialog is made non-cancelable, so this button is the only way out.
					// It opens LoginActivity and closes this flow's screens.
					TipDialog.txtclose.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ConfirmVerificationCodeActivity.this
									.startActivity(new Intent(
											ConfirmVerificationCodeActivity.this,
											LoginActivity.class));

							AppManager.getAppManager().finishActivity(
									ChangeTelphoneActivity.class);
							AppManager.getAppManager().finishActivity(
									ConfirmVerificationCodeActivity.class);
							AppManager.getAppManager().finishActivity(
									UserBaseInfoActivity.class);
							ConfirmVerificationCodeActivity.this.finish();
							tDialog.dismiss();
						}
					});
					tDialog.setCancelable(false);
				} else {
					mDialog.dismiss();
					showHint(result.getMessage(), R.drawable.error_icon);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so leaving always goes through the confirmation
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MultiDialog.getInstance().creatRequestDialog(this,
					getString(R.string.please_wait_a_minute),
					getString(R.string.cancel_str),
					getString(R.string.back_to_back), 1);
			MultiDialog.getInstance().setiButtonClickListener(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void clickButton(int direction, int type) {
		// Direction 0 confirms and closes the screen; 1 only dismisses the dialog, and any other
		// value is ignored.
		switch (direction) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			finish();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void getRequestCode(int code) {

	}

	/**
	 * Same cleanup as status -1 in bindData: log in again and close the phone-change screens.
	 */
	@Override
	public void onTokenInvalidation() {
		reLogin();

		AppManager.getAppManager().finishActivity(ChangeTelphoneActivity.class);
		AppManager.getAppManager()
				.finishActivity(UserBaseInfoActivity.class);
	}

}
