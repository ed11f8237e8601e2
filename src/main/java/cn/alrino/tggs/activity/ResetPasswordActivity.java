/*
 * Lets the user set a new password after the forgot-password steps. Both password fields report
 * edits through refreshUI, which relabels the next button once both have changed. Tapping the
 * button runs validate. Only if that passes does resetPassword POST three values: the mobile
 * number from the incoming intent, the hashed password and the push registration id. The CallBack
 * inner class shows and hides the request dialog. When the status equals Config.Status_Code_Ok, it
 * closes the forgot-password screens and opens LoginActivity.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Color;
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
import cn.alrino.tggs.interfaces.IRefreshListen;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.Utils;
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
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements IRefreshListen {

	@ViewInject(R.id.top_control) private TopControl topcontrol;
	@ViewInject(R.id.ed_password) private NormalEditText edPassword;
	@ViewInject(R.id.ed_password_again) private NormalEditText edPasswordAgain;
	@ViewInject(R.id.btn_next) private Button btnNext;
	/**
	 * Set by refreshUI from type 0 and type 1 events; when both are true, the button shows its
	 * confirm label.
	 */
	private boolean isPasswordChange = false;
	private boolean isPasswordAgainChange = false;
	/**
	 * 初始化插入数据 Activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		ViewUtils.inject(this);
		initActvityDate();
	}

	/**
	 * 初始化数据
	 */
	private void initActvityDate() {
		mPageName = getString(R.string.forgot_password);
		topcontrol.setTitleText(getString(R.string.forgot_password));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		edPassword.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT|
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The second argument is the type that refreshUI switches on: 0 for the first field, 1 for
		// the repeat field.
		edPassword.setiRefreshListen(this, 0);
		edPasswordAgain.setiRefreshListen(this, 1);
		
	}

	@Override
	public void refreshUI(boolean isChange, int type) {
		//当视图内容改变的时候就会进入该方法
		switch (type) {
		case 0:
			isPasswordChange = isChange;
			break;
		case 1:
			isPasswordAgainChange = isChange;
			break;
		default:
			break;
		}
		// Any other type changes no flag, but the button style is still reapplied from the two
		// current flags.
		if (isPasswordChange && isPasswordAgainChange) {
			btnNext.setTextColor(Color.WHITE);
			btnNext.setText(getString(R.string.confrim_anther));
		}else {
			btnNext.setTextColor(Color.parseColor("#039640"));
			btnNext.setText(getString(R.string.next_str));
		}
	}
	/**
	 * 
	 * @Title: validate 
	 * @Description: 判断各种情况，做出正确的提示框
	 * @return boolean true：验证通过，可以进行其他的操作
	 */
	private boolean validate() {
		boolean valid = false;
		// Both entries are trimmed, so spaces at either end don't count toward the length rule.
		String pwd = edPassword.getEditStr().toString().trim();
		String pwdAgain = edPasswordAgain.getEditStr().toString().trim();
		// Checks run in order: first field empty, repeat empty, first length outside 6 to 16,
		// repeat length outside 6 to 16, then mismatch. Only the first failing check shows a hint
		// and moves focus; for example, "abc12" (5 characters) fails the first length check even
		// when both fields match.
		if (pwd.equals("")) {// 为空
			edPassword.setFoucs();// 点击获取取焦点，弹出键盘
			showHint(getString(R.string.enter_telphone),
					R.drawable.error_icon);
		} else if (pwdAgain.equals("")) {// 为空
			edPasswordAgain.setFoucs();// 点击获取取焦点，弹出键盘
			showHint(getString(R.string.please_input_password),
					R.drawable.error_icon);
		} else if (pwd.length() >= 6 && pwd.length() <= 16) {// 大于等于6位，小于等于16位
			if (pwdAgain.length() >= 6 && pwdAgain.length() <= 16) {// 大于等于6位，小于等于16位
				if (!pwd.equals(pwdAgain)) {// 两次密码不相同
					edPasswordAgain.setFoucs();// 点击获取取焦点，弹出键盘
					showHint(getString(R.string.please_input_password),
							R.drawable.error_icon);
				} else {// 两次密码相同,并且满足以上条件
					valid = true;
				}

			} else {
				edPasswordAgain.setFoucs();// 点击获取取焦点，弹出键盘
				showHint(getString(R.string.please_input_password),
						R.drawable.error_icon);
			}
		} else {
			edPassword.setFoucs();// 点击获取取焦点，弹出键盘
			showHint(getString(R.string.please_input_password),
					R.drawable.error_icon);
		}
		return valid;
	}
	@OnClick(R.id.btn_next)
	private void next(View view){
		if (validate()) {
			resetPassword();
		}
	}
	/**
	 * 
	 * @Title: resetPassword 
	 * @Description: 获取重置新密码
	 * @return void
	 */
	private void resetPassword() {
		RequestParams params = new RequestParams();
		// The phone number comes from the userName extra, which the starting activity must supply.
		params.addQueryStringParameter("mobile", getIntent().getStringExtra("userName"));// 手机号
		// Only the first field is sent, trimmed and passed through Utils.md5; validate has already
		// ensured the repeat field equals it.
		params.addQueryStringParameter("password", Utils.md5(edPassword.getEditStr().trim()));// 密码
		params.addQueryStringParameter("registrationId", JPushInterface.getRegistrationID(this));// 设备号
		// The timeout and cache expiry both come from Config.
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(Config.Cache_time);
		http.send(HttpRequest.HttpMethod.POST,
				Config.RESETPASS,
				params, new CallBack());
	}

	/**
	 * 重置密码到服务器的请求返回 callback
	 */
	private class CallBack extends RequestCallBack<String> {
		
		@Override
		public void onStart() {
			showRequestDialog();
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			showHint(getResources().getString(R.string.no_connect),
					R.drawable.error_icon);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The dialog is closed before parsing, so it goes away whatever status the server
			// returns.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			String result = responseInfo.result;
			ResultModel resultModel = JsonUtils.fromJson(result,ResultModel.class);
			// The server message is shown in both branches. Only the success branch asks
			// AppManager to finish the forgot-password screens and then opens LoginActivity.
			if (resultModel.getStatus() == Config.Status_Code_Ok) {// 发送成功！
				showHint(resultModel.getMessage(),
						R.drawable.complete_icon);
			// 销毁与忘记密码相关的界面
				AppManager.getAppManager().finishActivity(ForgotSecurityCodeActivity.class);
				AppManager.getAppManager().finishActivity(ForgotActivity.class);
				AppManager.getAppManager().finishActivity();
			startActivity(new Intent(ResetPasswordActivity.this,
						LoginActivity.class));
			} else {
				showHint(resultModel.getMessage(),R.drawable.error_icon);
			}
		}
	}
}
