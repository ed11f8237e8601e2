/*
 * Starts a phone number change by requesting a verification code for a new number. It shows the
 * stored current number. The next button validates the field, then opens a MultiDialog
 * confirmation with this activity as its button listener. Confirming in clickButton calls
 * getVerifyCode, which sends the token, the new number and the JPush registration id through a
 * BasePresenter with this activity as view. When bindData sees success, it opens
 * ConfirmVerificationCodeActivity with the number in the extra "mobile".
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.RegexUtils;
import cn.alrino.tggs.constant.Config;
import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改手机号
 */
public class ChangeTelphoneActivity extends BaseActivity implements
		IButtonClickListener, IBaseView {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;// 顶部控件
	@ViewInject(R.id.tv_current_phone_number)
	private TextView tvCurrentPhoneNumber;// 当前手机号
	@ViewInject(R.id.ed_phone_number)
	private NormalEditText edPhoneNumber;// 手机号
	@ViewInject(R.id.btn_next)
	private Button btnNext;// 下一步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_telphone);
		ViewUtils.inject(this);
		initActvityDate();
	}

	private void initActvityDate() {
		topcontrol.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.change_telphone);
		topcontrol.setTitleText(getString(R.string.change_telphone));
		edPhoneNumber.setHintText(getString(R.string.login_name_hint));
		edPhoneNumber.hideBottonLine();
		edPhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		// 写入手机号码
		UserSpService.init(this);
		// Read from the same UserSpService store under "mobile" and appended after the label text.
		String telphone = UserSpService.getStirng("mobile");
		tvCurrentPhoneNumber.setText(getString(R.string.current_telphone)
				+ telphone);

	}

	/**
	 * 验证手机号
	 * 
	 * @return true=通过；false=not
	 */
	private boolean validate() {
		boolean flag = false;
		// The number must be non-empty after trimming and pass RegexUtils.checkMobile. An empty
		// field also gets focus; a bad format gets only a tip dialog.
		String phoneNumber = edPhoneNumber.getEditStr().toString().trim();
		if (phoneNumber.equals("")) {
			edPhoneNumber.setFoucs();

			showHint(getString(R.string.login_name_hint), R.drawable.error_icon);
		} else if (!RegexUtils.checkMobile(phoneNumber)) {
			showTipDialog(getString(R.string.phone_error), getString(R.string.reinput));
		} else {
			flag = true;
		}

		return flag;
	}

	@OnClick(R.id.btn_next)
	private void next(View view) {
		if (validate()) {
			// 确认后获取验证码
			String telphone = edPhoneNumber.getEditStr().toString();
			MultiDialog.getInstance().creatRequestDialog(
					ChangeTelphoneActivity.this,
					getString(R.string.send_mesage_to) + telphone,
					getString(R.string.change), getString(R.string.confrim_anther),
					0);
			// Registered after the dialog is created so that its buttons reach clickButton.
			MultiDialog.getInstance().setiButtonClickListener(this);
		}
	}

	/**
	 * 提示更改手机号，确认下一步时操作
	 */
	@Override
	public void clickButton(int direction, int type) {
		// Direction 0 is confirm: close the dialog and request the code. Direction 1 closes it and
		// puts focus back in the number field for editing; anything else is ignored.
		switch (direction) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			getVerifyCode();

			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			edPhoneNumber.setFoucs();

			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		//设置token
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		//设置参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		// The number is taken from the field at request time rather than from the value checked in
		// validate, so it reflects the field as it is when the dialog is confirmed.
		params.addQueryStringParameter("mobile", edPhoneNumber.getEditStr()
				.toString().trim());
		// JPushInterface.getRegistrationID supplies this device's push registration id, which is
		// sent along with the number.
		params.addQueryStringParameter("registrationId", JPushInterface.getRegistrationID(this));
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.USER_GETVERIFYCODE);
		option.setParams(params);
		option.setBusiness(new SendCoodBusiness());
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
		if (object != null) {
			TransferModel info = (TransferModel) object;
			ResultModel result = (ResultModel) info.getObj();
			int status = info.getStatus();
			// Status 1 shows the success message and moves on, and status 0 shows the error; other
			// statuses do nothing here.
			if (status == 1) {
				showHint(result.getMessage(), R.drawable.complete_icon);
				// 发送验证码成功之后进入验证码输入界面（带手机号参数）
				startActivity(new Intent(this,
						ConfirmVerificationCodeActivity.class).putExtra(
						"mobile", edPhoneNumber.getEditStr().toString().trim()));

			} else if (status == 0) {
				showHint(result.getMessage(), R.drawable.error_icon);
			}

		}
	}

	@Override
	public void getRequestCode(int code) {

	}

	/**
	 * 错误//Token过期提示直接去登录
	 */
	@Override
	public void onTokenInvalidation() {
		reLogin();
		// 关闭UserBaseInfoActivity
		AppManager.getAppManager().finishActivity(UserBaseInfoActivity.class);
	}

}
