/*
 * Lets a signed-in user change their password. The finish button handler runs validate, which
 * checks the three fields in a fixed order and stops at the first failure with a hint or tip
 * dialog. Only when all checks pass does it copy the old and new values into oldPass and newPass,
 * which changePassword then hashes and sends with the stored token through a BasePresenter. The
 * activity passes itself as the presenter's view, and the IBaseView callbacks below handle the
 * loading dialog, errors, token expiry and the result; on success the stored user is cleared and
 * the login screen is opened.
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
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.business.ChangePasswordBusiness;
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.Utils;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements IBaseView {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;// 顶部控件
	@ViewInject(R.id.ed_current_password)
	private NormalEditText edCurrentPassword;// 当前密码
	@ViewInject(R.id.ed_new_password)
	private NormalEditText edNewPassword;// 新密码
	@ViewInject(R.id.ed_conform_password)
	private NormalEditText edConformPassword;// 确认密码
	@ViewInject(R.id.btn_finish)
	private Button btnFinish;// 完成
	/**
	 * Set only by a successful validate and read by changePassword, so changePassword must run
	 * after validate returned true.
	 */
	private String newPass;
	private String oldPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ViewUtils.inject(this);
		initActvityDate();
	}

	/**
	 * 初始化当前界面各控件信息
	 */
	private void initActvityDate() {
		topcontrol.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.change_password);
		topcontrol.setTitleText(getString(R.string.change_password));

		edCurrentPassword.setHintText(getString(R.string.please_enter_current_passworded));

		// Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
		edCurrentPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		edCurrentPassword.hideBottonLine();

		edNewPassword
				.setHintText(getString(R.string.please_enter_new_passworded));
		edNewPassword.setTextString(getString(R.string.new_password)
				+ "    ");
		edNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		edNewPassword.hideBottonLine();
		edNewPassword.setLongClick(false);
		edConformPassword
				.setHintText(getString(R.string.please_enter_new_passworded_again));
		edConformPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		edConformPassword.hideBottonLine();
		edConformPassword.setLongClick(false);
	}

	/**
	 * 完成修改
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_finish)
	private void finish(View view) {
		if (validate()) {
			changePassword();
		}

	}

	/**
	 * 用户输入数据的校验
	 */
	private boolean validate() {
		boolean flag = false;
		String currentPassword = edCurrentPassword.getEditStr().toString()
				.trim();
		String newPassword = edNewPassword.getEditStr().toString().trim();

		String conformPassword = edConformPassword.getEditStr().toString()
				.trim();

		// The empty checks come first and move focus to the empty field; the later format checks
		// show a tip dialog instead and leave focus alone.
		if (currentPassword.equals("")) {
			edCurrentPassword.setFoucs();
			showHint(getString(R.string.please_enter_current_passworded),
					R.drawable.error_icon);
		} else if (newPassword.equals("")) {
			edNewPassword.setFoucs();
			showHint(getString(R.string.please_enter_new_passworded),
					R.drawable.error_icon);
		} else if (conformPassword.equals("")) {
			edConformPassword.setFoucs();
			showHint(getString(R.string.please_enter_new_passworded_again),
					R.drawable.error_icon);
		} else if ((currentPassword.length() < 6 || currentPassword.length() > 12)
				|| !isNumOrAlphabet(currentPassword)) {
			showTipDialog(getString(R.string.please_enter_your_password),
					getString(R.string.reinput));
		} else if ((newPassword.length() < 6 || newPassword.length() > 12)
				|| !isNumOrAlphabet(newPassword)) {
			showTipDialog(getString(R.string.please_enter_your_password),
					getString(R.string.reinput));
		} else if ((conformPassword.length() < 6 || conformPassword.length() > 12)
				|| !isNumOrAlphabet(conformPassword)) {
			showTipDialog(getString(R.string.please_enter_your_password),
					getString(R.string.reinput));

		} else if (newPassword.equals(currentPassword)) {
			showTipDialog("输入新密码不可与旧密码相同", getString(R.string.reinput));

		} else if (!newPassword.equals(conformPassword)) {
			showTipDialog("确认新密码必须与第一次输入的密码一致", getString(R.string.reinput));

		} else if (currentPassword.contains("*")
				|| currentPassword.contains("#")) {
			showTipDialog("前期密码不能有 *# 字符", getString(R.string.reinput));
		} else if (newPassword.contains("*") || newPassword.contains("#")) {
			showTipDialog("新密码不能有 *# 字符", getString(R.string.reinput));
		} else if (conformPassword.contains("*") || conformPassword.contains("#")) {
			showTipDialog("确认密码不能有 *# 字符", getString(R.string.reinput));
		} else {
			newPass = newPassword;
			oldPass = currentPassword;
			flag = true;
		}
		return flag;
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		//设置token
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		//设置参数
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		// Both passwords are sent as MD5 digests from Utils.md5 rather than as typed text. The
		// confirm value is not sent, since validate already required it to equal newPass.
		params.addQueryStringParameter("newPass", Utils.md5(newPass));
		params.addQueryStringParameter("oldPass", Utils.md5(oldPass));
		// The option bundles the URL, the parameters, the ChangePasswordBusiness handler and this
		// activity as view before the presenter is built from it.
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.CHANGEPASSWORD);
		option.setParams(params);
		option.setBusiness(new ChangePasswordBusiness());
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
			// The object must be a TransferModel whose obj is a ResultModel; status 1 means the
			// change succeeded.
			TransferModel info = (TransferModel) object;
			ResultModel result = (ResultModel) info.getObj();
			if (info.getStatus() == 1) {
				// 重新登录
				// 登录前先清除登录信息
				UserSpService.clearUser();
				showHint(result.getMessage(), R.drawable.complete_icon);
				// 关闭UserBaseInfoActivity
				AppManager.getAppManager().finishActivity(
						UserBaseInfoActivity.class);
				startActivity(new Intent(this, LoginActivity.class));
				// Calls the no-argument Activity.finish, closing this screen after
				// UserBaseInfoActivity was closed and LoginActivity started.
				finish();

			} else {
				mDialog.dismiss();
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

	/**
	 * 判断是否数字或字母
	 * 
	 * @param content
	 * @return 数字或字母返回true，否则返回false
	 */
	private boolean isNumOrAlphabet(String content) {
		// Starts true, so an empty string passes; validate rejects empty input before calling
		// this.
		boolean flag = true;
		char[] charArray = content.toCharArray();
		String s = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < charArray.length; i++) {
			// Each character becomes a one-character string that is looked up in s; the first miss
			// ends the loop with false.
			if (!s.contains(charArray[i] + "")) {
				flag = false;
				break;
			}

		}

		return flag;

	}
}
