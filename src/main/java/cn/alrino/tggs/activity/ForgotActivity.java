/*
 * First step of password reset: the user types a phone number, and a request for a verification
 * code is sent to it. next runs validate, which requires a non-empty number that passes
 * RegexUtils.checkMobile, and then opens a MultiDialog to confirm the number. The dialog buttons
 * report back through clickButton, and the (flag, blag) pair picks the action: send the code, open
 * login or register, or refocus the field. getVerificationCode POSTs the trimmed mobile, the JPush
 * registration id and type "2". CallBack maps the response status to the next screen, a follow-up
 * dialog or a hint. Several dialogs share the same listener, so clickButton must handle every
 * button any of them can report.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.RegexUtils;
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

/**
 * 忘记密码界面
 */
public class ForgotActivity extends BaseActivity implements IButtonClickListener {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.ed_ecurity_Code)
	private NormalEditText edEcurityCode;
	@ViewInject(R.id.btn_next)
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate() {
		topcontrol.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.forgot_password);
		// The same NormalEditText is set up here as a phone field, with an icon, hint and phone
		// input type, and it gets focus as soon as the screen opens.
		edEcurityCode.setLeftIocn(R.drawable.phone_icon);
		edEcurityCode.setFoucs();
		topcontrol.setTitleText(getString(R.string.forgot_password));
		edEcurityCode.setHintText(getString(R.string.please_enter_telphone));
		edEcurityCode.setInputType(InputType.TYPE_CLASS_PHONE);

	}

	/**
	 *  重置密码 发送验证码  
	 */
	private void getVerificationCode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile",
				edEcurityCode.getEditStr().trim());
		params.addQueryStringParameter("registrationId",
				JPushInterface.getRegistrationID(ForgotActivity.this));
		// The literal "2" is sent as the type field; the other request in this document that asks
		// for a code does not send a type.
		params.addQueryStringParameter("type",
				"2");
		HttpUtils utils = new HttpUtils(Config.Out_time);
		utils.configCurrentHttpCacheExpiry(Config.Cache_time);
		utils.send(HttpRequest.HttpMethod.POST, Config.Security_Code,
				params, new CallBack());
	}
	
	@OnClick(R.id.btn_next)
	private void next(View view) {
		// The confirm dialog only appears when validate passes, so the code request is sent only
		// for a well-formed number.
		if (validate()) {
			String telphone = edEcurityCode.getEditStr().toString();
			MultiDialog.getInstance().creatRequestDialog(this,getString(R.string.send_mesage_to)+ telphone,
					getString(R.string.change), getString(R.string.confrim_anther), 0);
			MultiDialog.getInstance().setiButtonClickListener(this);
		}
	}

	private boolean validate() {
		String username = edEcurityCode.getEditStr().toString().trim();
		boolean valide = false;
		// Both failures show the same hint; only the empty case moves focus back to the field.
		if (username.equals("")) {
			edEcurityCode.setFoucs();
			showHint(getString(R.string.enter_telphone), R.drawable.error_icon);
		} else if (!RegexUtils.checkMobile(username)) { //正则表达式匹配 判断输入的手机号 是否合法
			showHint(getString(R.string.enter_telphone),R.drawable.error_icon);
		} else
			valide=true;
		return valide;
	}

	@Override
	public void clickButton(int flag, int blag) {
		// Each case dismisses the shared dialog first. With flag 0, blag 0 sends the code, 1 opens
		// LoginActivity and 2 opens RegisterActivity. With flag 1, only blag 0 acts, and it
		// refocuses the phone field.
		switch (flag) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			if (0 == blag) {
				getVerificationCode();
			} else if(1 == blag){
				startActivity(new Intent(ForgotActivity.this, LoginActivity.class));
			}else if(2 == blag){
				startActivity(new Intent(ForgotActivity.this, RegisterActivity.class));
			}
			break;

		case 1:
			MultiDialog.getInstance().dimissDialog();
			if (0 == blag) {
				edEcurityCode.setFoucs();
			}
			break;
		}
	}
   
	/**
	 * One instance is created for each request. onStart shows the progress dialog, and both
	 * outcomes dismiss it only when it is present and showing.
	 */
	private class CallBack extends RequestCallBack<String>{

		@Override
		public void onStart() {
			showRequestDialog();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			showHint(getResources().getString(R.string.no_connect), R.drawable.error_icon);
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
			// The Config constants are tested before the literal statuses 2 and 0. If either
			// constant equals 2 or 0, its branch wins and the literal branch is never reached.
			if (regist.getStatus() == Config.Status_Code_Ok) {
				showHint(getString(R.string.regist_ok), R.drawable.complete_icon);
				Intent intent=new Intent(ForgotActivity.this,ForgotSecurityCodeActivity.class);
				// The trimmed number travels as the "userName" extra, which
				// ForgotSecurityCodeActivity reads for both of its requests.
				intent.putExtra("userName", edEcurityCode.getEditStr()
						.trim());
				startActivity(intent);
			}else if(regist.getStatus()==2){
				// Status 2 opens a dialog with the server's message and a register button, created
				// with last argument 1 and routed back through clickButton.
				MultiDialog
				.getInstance()
				.creatRequestDialog(ForgotActivity.this,regist.getMessage(),getString(R.string.cancel_str),
						getString(R.string.register), 1);
				MultiDialog.getInstance().setiButtonClickListener(ForgotActivity.this);
			} else if (regist.getStatus() == Config.Status_Token_Fail) {
				reLogin(); 
				// After reLogin, AppManager finishes this activity so the user does not return to
				// it.
				AppManager.getAppManager().finishActivity(ForgotActivity.class);
				mDialog.dismiss();
			} else if (regist.getStatus() == 0) {
				// Status 0 opens a dialog with fixed text offering to re-enter the number or go to
				// registration, created with last argument 2.
				MultiDialog.getInstance().creatRequestDialog(ForgotActivity.this,
						getString(R.string.forgot_password_subimt_message), getString(R.string.reinput),
						getString(R.string.register_on), 2);
				MultiDialog.getInstance().setiButtonClickListener(ForgotActivity.this);
			}else {
				showHint(regist.getMessage(), R.drawable.error_icon);
			}
		
		}
		
	}
}
