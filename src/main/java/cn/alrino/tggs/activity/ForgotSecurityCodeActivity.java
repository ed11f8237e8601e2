/*
 * Second step of password reset: the user enters the SMS code sent to the number passed in as the
 * "userName" extra. initActvityDate starts a 60-second TimeCount, and when it ends the countdown
 * label becomes a tappable "send again" link. Tapping it restarts the timer and calls
 * getVerificationCode. next checks the code is non-empty and calls checkCode. Both requests share
 * CallBack, told apart by its type field: 0 for checking the code, 1 for resending it. The back
 * key and the iv_back case open a confirm dialog whose buttons come back through clickButton.
 * onDestroy cancels the timer.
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
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ForgotSecurityCodeActivity extends BaseActivity implements
		View.OnClickListener, IButtonClickListener {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.ed_ecurity_Code)
	private NormalEditText edEcurityCode;
	@ViewInject(R.id.tv_countdown)
	private TextView tvCountDown;
	@ViewInject(R.id.btn_next)
	private Button btnNext;
	/**
	 * Created once and reused: each resend calls start() again on the same instance instead of
	 * making a new timer.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate() {
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setIvLeftClick(this, 1);
		mPageName = getString(R.string.forgot_your_password_verification_sms);
		edEcurityCode.setLeftIocn(R.drawable.security_code);
		edEcurityCode.setHintText(getString(R.string.enter_security_code));
		edEcurityCode.setInputType(InputType.TYPE_CLASS_PHONE);
		edEcurityCode.setFoucs();
		topcontrol.setTitleText(getString(R.string.forgot_password));
		// 60000 ms in total with a tick every 1000 ms, so the label counts down from about 59
		// seconds before onFinish runs.
		time = new TimeCount(60000, 1000);
		time.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// onFinish is the only place that sets this listener, so this case runs only after a
		// countdown has finished. Clearing the listener blocks repeated taps until the next
		// finish.
		case R.id.tv_countdown:
			time.start();
			// The label is greyed and counting again while a new code is on its way.
			tvCountDown.setTextColor(Color.parseColor("#415065"));
			tvCountDown.setOnClickListener(null);
			getVerificationCode();
			break;
		case R.id.iv_back:
			MultiDialog
					.getInstance()
					.creatRequestDialog(this, getString(R.string.please_wait_a_minute),
							getString(R.string.cancel_str_on), getString(R.string.back_to_back), 1);
			MultiDialog.getInstance().setiButtonClickListener(this);
			break;
		}
	}

	/**
	 * 验证验证码是否正确 /v30/forgot/checkCode
	 */
	private void checkCode() {
		RequestParams params = new RequestParams();
		// The number comes from the "userName" extra set by the previous screen, not from this
		// screen's field, which holds the SMS code.
		params.addQueryStringParameter("mobile",
				getIntent().getStringExtra("userName"));
		params.addQueryStringParameter("registrationId",
				JPushInterface.getRegistrationID(ForgotSecurityCodeActivity.this));
		params.addQueryStringParameter("code",
				edEcurityCode.getEditStr().trim());
		HttpUtils utils = new HttpUtils(Config.Out_time);
		utils.configCurrentHttpCacheExpiry(Config.Cache_time);
		utils.send(HttpRequest.HttpMethod.POST, Config.CHECKCODE,
				params, new CallBack(0));
	}

	/**
	 * 重新发送验证码 /v30/forgot/getVerifyCode
	 */
	private void getVerificationCode() {
		// A resend sends only the mobile, with no registration id or type, unlike checkCode.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile",
				getIntent().getStringExtra("userName"));
		HttpUtils utils = new HttpUtils(Config.Out_time);
		utils.configCurrentHttpCacheExpiry(Config.Cache_time);
		utils.send(HttpRequest.HttpMethod.POST, Config.GETVERIFYCODE,
				params, new CallBack(1));
	}

	@OnClick(R.id.btn_next)
	private void next(View view) {
		if (validate()) {
			checkCode();
		}
	}

	private boolean validate() {
		// The only local check is that the code is not empty; whether the code is right is left to
		// the server.
		boolean valide = true;
		String code = edEcurityCode.getEditStr().toString().trim();
		if (code.equals("")) {
			edEcurityCode.setFoucs();
			showHint(getString(R.string.please_enter_security_code), R.drawable.error_icon);
			valide = false;
		}
		return valide;
	}

	@Override
	public void clickButton(int flag, int blag) {
		// Flag 0 dismisses the dialog and leaves the screen; flag 1 only dismisses it, keeping the
		// user on this step.
		switch (flag) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			finish();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		}
	}

	// 定义 处理返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, because the method returns true, and a confirm dialog opens
		// instead of closing the activity; any other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MultiDialog
					.getInstance()
					.creatRequestDialog(this, getString(R.string.please_wait_a_minute), getString(R.string.cancel_str),
							getString(R.string.back_to_back), 1);
			MultiDialog.getInstance().setiButtonClickListener(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the views after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private class CallBack extends RequestCallBack<String> {
		/**
		 * 0 marks a checkCode response and 1 marks a getVerificationCode response; any other value
		 * makes onSuccess do nothing after the dialog closes.
		 */
		private int type;

		public CallBack(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			showRequestDialog();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			showHint(
					ForgotSecurityCodeActivity.this.getResources().getString(
							R.string.no_connect), R.drawable.error_icon);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ResultModel regist = JsonUtils.fromJson(
					responseInfo.result, ResultModel.class);
			if (type == 0) {
				if (regist.getStatus() == Config.Status_Code_Ok) {
					showHint(regist.getMessage(), R.drawable.complete_icon);
					// The same "userName" is passed on to ResetPasswordActivity; this activity is
					// not finished, so it stays on the back stack.
					startActivity(new Intent(ForgotSecurityCodeActivity.this, ResetPasswordActivity.class).putExtra(
							"userName", getIntent().getStringExtra("userName")));
				} else if (regist.getStatus() == Config.Status_Token_Fail) {
					reLogin(); 
					AppManager.getAppManager().finishActivity(ForgotSecurityCodeActivity.class);
				}else if(regist.getStatus()==0){
					// Status 0 shows a fixed prompt to enter the code instead of the server's
					// message.
					showHint(getString(R.string.please_enter_security_code), R.drawable.error_icon);
				}
				else {
					showHint(regist.getMessage(), R.drawable.error_icon);
				}
			} else if (1 == type) {
				if (regist.getStatus() == Config.Status_Code_Ok) {
					showHint(regist.getMessage(), R.drawable.complete_icon);
				} else if (regist.getStatus() == Config.Status_Token_Fail) {
					reLogin(); 
					AppManager.getAppManager().finishActivity(ForgotSecurityCodeActivity.class);
					mDialog.dismiss();
				} else {
					showHint(regist.getMessage(), R.drawable.error_icon);
				}
			}
		}

	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Html.fromHtml underlines the "send again" text so it looks like a link, and the
			// green color marks it as tappable.
			tvCountDown.setText(Html.fromHtml("<u>"+getString(R.string.send_again)+"</u>"));
			tvCountDown.setTextColor(Color.parseColor("#2ACD70"));
			tvCountDown.setOnClickListener(ForgotSecurityCodeActivity.this);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the milliseconds, so 59980 ms left shows as 59 followed by
			// the time_left text.
			tvCountDown.setText(millisUntilFinished / 1000+ getString(R.string.time_left));
		}
	}
}
