/*
 * Signs the user in with a mobile number and an MD5-hashed password, saves the returned user, and
 * picks the next screen from the user's authStatus. A fully verified user goes on to an IM login
 * through the ECDevice SDK. That login finishes asynchronously: SDKCoreHelper.init is started
 * here, and the "com.yuntongxun.Intent_Action_SDK_CONNECT" broadcast registered in onCreate
 * reaches handleReceiver. handleReceiver then saves the IM account, fills the contacts store and
 * opens DefaultActivity. Failures found before init (no cloud info, empty VoIP account, empty app
 * key or token) and error codes other than 100 in the broadcast also end in doLauncherAction. A
 * JPush alias callback and handler retry a timed-out alias request after 60 seconds.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.UserModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.NormalLoginEditText;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.core.ClientUser;
import cn.alrino.tggs.im.common.core.ContactsCache;
import cn.alrino.tggs.im.common.storage.ContactSqlManager;
import cn.alrino.tggs.im.common.ui.SDKCoreHelper;
import cn.alrino.tggs.im.common.ui.contact.ContactLogic;
import cn.alrino.tggs.im.common.ui.contact.ECContacts;
import cn.alrino.tggs.im.common.utils.ECPreferenceSettings;
import cn.alrino.tggs.im.common.utils.ECPreferences;
import cn.alrino.tggs.im.common.utils.FileAccessor;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.service.YuntxLoginHelperService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.RegexUtils;
import cn.alrino.tggs.util.Utils;
import cn.alrino.tggs.constant.Config;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Set;

@SuppressLint({ "HandlerLeak" })
public class LoginActivity extends BaseActivity implements IButtonClickListener {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.et_name)
	private NormalLoginEditText etName;

	@ViewInject(R.id.et_pwd)
	private NormalEditText etPwd;

	@ViewInject(R.id.btn_login)
	private Button btnLogin;

	// The same password auth type is set on the ClientUser built in IMLogin and in saveAccount.
	private ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		mPageName = getString(R.string.login_str);

		topcontrol.setTitleText(getString(R.string.login_str));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		etName.setLeftIocn(R.drawable.phone_icon);
		etName.setInputType(InputType.TYPE_CLASS_PHONE);
		etPwd.setLeftIocn(R.drawable.pwd_icon);
		etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 设置密码样式
		// Long press is turned off in the password field, so its text cannot be selected that way.
		etPwd.setLongClick(false);// 密码框禁止长按选择

		// Without this registration handleReceiver would never see the SDK connect result, and a
		// verified user would stay on this screen after IMLogin.
		registerReceiver(new String[] { "com.yuntongxun.Intent_Action_SDK_CONNECT" });
	}

	// 登录事件
	@OnClick(R.id.btn_login)
	private void loginClick(View view) {
		//输入法框消失
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(btnLogin.getWindowToken(), 0);

		if (validate()) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("mobile", etName.getEditStr().toString().trim());
			// The password is sent as Utils.md5 of the field text. The JPush registration id is
			// sent along with it.
			params.addQueryStringParameter("password", Utils.md5(etPwd.getEditStr().toString()));
			params.addQueryStringParameter("registrationId", JPushInterface.getRegistrationID(this));//极光注册id
			params.addQueryStringParameter("appType", "2");

			HttpUtils http = new HttpUtils(Config.Out_time);
			http.configCurrentHttpCacheExpiry(10000L);
			http.send(HttpRequest.HttpMethod.POST, Config.LOGIN_HTTP, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					showRequestDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);

					// Status branches: Ok parses the user and routes, 2 offers registration, 0
					// clears the password field, and anything else shows the server message.
					if (result.getStatus() == Config.Status_Code_Ok) {
						SendBoradCast.SendBroadcast_PostAction(LoginActivity.this, "com.hbcc.oggs.action.LOGIN_REFRESH");

						UserModel user = JsonUtils.fromJson(result.getResult().toString(), UserModel.class);
						// Routing order: authStatus "0" opens UserAuthenticationActivity, "1"
						// opens AuditInformationActvitity, and "3" or reAuth "3" opens the
						// not-passed screen; only then does "2" start IMLogin. A user with
						// authStatus "2" and reAuth "3" therefore lands on the not-passed screen.
						// Other values start nothing.
						UserSpService.saveUserToSp(user);

						//根据authStatus判断到哪个页面
						if (user.getAuthStatus().equals("0")) {
							//实名认证
							Intent intent = new Intent(LoginActivity.this, UserAuthenticationActivity.class);
							startActivity(intent);
							finish();
						} else if (user.getAuthStatus().equals("1")) {
							//审核信息
							Intent intent = new Intent(LoginActivity.this, AuditInformationActvitity.class);
							startActivity(intent);
							finish();
						} else if (user.getAuthStatus().equals("3") || user.getReAuth().equals("3")) {
							//审核信息失败
							Intent intent = new Intent(LoginActivity.this, AuditInformationNotPassActvitity.class);
							startActivity(intent);
							finish();
						} else if (user.getAuthStatus().equals("2")) {
							//已经审核成功 到首页
							IMLogin();//im登陆
						}

					} else if (result.getStatus() == 2) {
						// Status 2 focuses the phone field and shows a two-button dialog. The
						// button press comes back through clickButton because this activity is set
						// as the listener.
						etName.setFoucs();
						mDialog.dismiss();
						MultiDialog.getInstance().creatRequestDialog(LoginActivity.this, getString(R.string.phone_no_reg), getString(R.string.reinput), getString(R.string.register_on), 0);
						MultiDialog.getInstance().setiButtonClickListener(LoginActivity.this);
					} else if (result.getStatus() == 0) {
						// Status 0 empties the password field and moves focus to it before showing
						// the message.
						etPwd.setInitText("");
						etPwd.setFoucs();
						mDialog.dismiss();
						showHint(result.getMessage(), R.drawable.error_icon);
					} else {
						mDialog.dismiss();
						showHint(result.getMessage(), R.drawable.error_icon);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mDialog.dismiss();
					showHint(getString(R.string.no_connect), R.drawable.error_icon);
				}
			});
		}

	}

	/** 验证 */
	private boolean validate() {
		// Checks run in order: empty number, empty password, mobile format by
		// RegexUtils.checkMobile, then a trimmed password length of 6 to 12. The first failure
		// focuses its field and shows a hint, so "12345" fails on length. Returns true only if
		// every check passes.
		boolean isValidate = false;
		String username = etName.getEditStr().toString().trim();
		String pwd = etPwd.getEditStr().toString().trim();

		if (username.equals("")) {
			etName.setFoucs();
			showHint(getString(R.string.please_enter_account), R.drawable.error_icon);
		} else if (pwd.equals("")) {
			etPwd.setFoucs();
			showHint(getString(R.string.please_input_password), R.drawable.error_icon);
		} else if (!RegexUtils.checkMobile(username)) {
			etName.setFoucs();
			showHint(getString(R.string.phone_error), R.drawable.error_icon);
		} else if (pwd.length() < 6 || pwd.length() > 12) {// 密码长度6至12
			etPwd.setFoucs();
			showHint(getString(R.string.please_input_password), R.drawable.error_icon);
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	// 注册事件
	@OnClick(R.id.tv_reg)
	private void register(View view) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both fields are cleared on every resume, including the return from the register or
		// forgot-password screens.
		etName.setTextString("");
		etPwd.setTextString("");
	}

	// 忘记密码事件
	@OnClick(R.id.tv_findpwd)
	private void findpwd(View view) {
		Intent intent = new Intent(LoginActivity.this, ForgotActivity.class);
		startActivity(intent);
	}

	@Override
	public void clickButton(int direction, int type) {
		// Direction 0 opens RegisterActivity and closes the dialog; direction 1 only closes it;
		// other values do nothing.
		switch (direction) {
		case 0:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			MultiDialog.getInstance().dimissDialog();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		}
	}

	/**
	 * im登陆
	 */
	private void IMLogin() {
		// 容联注册
		// 开始进行自动登录，首先保证Appkey和token都不为空
		String appkey = FileAccessor.getAppKey();
		// The app key and token come from FileAccessor and are checked below before they are put
		// on the ClientUser.
		String token = FileAccessor.getAppToken();

		// Without cloud communication info, YuntxLoginHelperService is started and the user goes
		// to the main screen without waiting for an SDK connect here.
		if (UserSpService.getCloudCommInfo() == null) {
			Intent intent;
			intent = new Intent(LoginActivity.this, YuntxLoginHelperService.class);
			startService(intent);

			doLauncherAction();
			return;
		}

		String account = UserSpService.getCloudCommInfo().getVoipAccount();// 获取voip账号
		String pass = UserSpService.getCloudCommInfo().getVoipPwd();// 获取voip密码

		// An empty VoIP account or password skips the IM login; a toast is shown and the main
		// screen opens anyway.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pass)) {
			doLauncherAction();
			ToastUtil.showMessage("未生成voip账户的测试账号");
			return;
		}
		if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(token)) {
			ToastUtil.showMessage(R.string.app_server_config_error_tips);
			doLauncherAction();
			return;
		}

		ClientUser clientUser = new ClientUser(account);
		clientUser.setAppKey(appkey);
		clientUser.setAppToken(token);
		clientUser.setLoginAuthType(mLoginAuthType);
		clientUser.setPassword(pass);

		// The client user must be stored before init, because SDK login uses it; the outcome comes
		// back as the connect broadcast.
		CCPAppManager.setClientUser(clientUser);
		// 先初始化SDK，再登录
		SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);

	}

	// Returns silently if the app key, token, cloud info, VoIP account or VoIP password is null.
	// Otherwise it rebuilds the ClientUser, saves it as the auto-login preference, then loads the
	// contacts from ContactLogic and inserts them through ContactSqlManager. It is called from
	// handleReceiver only after a successful connect.
	private void saveAccount() throws InvalidClassException {
		// 通知联系人数据库更新
		if (FileAccessor.getAppKey() == null || FileAccessor.getAppToken() == null || UserSpService.getCloudCommInfo() == null
				|| UserSpService.getCloudCommInfo().getVoipAccount() == null || UserSpService.getCloudCommInfo().getVoipPwd() == null) {
			return;
		}
		String appKey = FileAccessor.getAppKey();
		String token = FileAccessor.getAppToken();

		String mobile = UserSpService.getCloudCommInfo().getVoipAccount();
		String voippass = UserSpService.getCloudCommInfo().getVoipPwd();

		ClientUser user = new ClientUser(mobile);
		user.setAppToken(token);
		user.setAppKey(appKey);
		user.setPassword(voippass);
		user.setLoginAuthType(mLoginAuthType);
		CCPAppManager.setClientUser(user);
		// 保存自动登录账户信息
		ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);

		// 初始化同步通讯录联系人
		ArrayList<ECContacts> objects = ContactLogic.initContacts();

		ContactSqlManager.insertContacts(ContactLogic.converContacts(objects));
	}

	// Shared exit of the IM path: closes the progress dialog, opens DefaultActivity with
	// "launcher_from" set to 1 and finishes this screen. Exceptions are only printed.
	private void doLauncherAction() {
		try {
			mDialog.dismiss();
			Intent mLauncher = new Intent(this, DefaultActivity.class);
			mLauncher.putExtra("launcher_from", 1);
			startActivity(mLauncher);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// mDialog may be null when the broadcast arrives, so it is checked before being dismissed.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// -1 marks a broadcast that carries no "error" extra.
		int error = intent.getIntExtra("error", -1);
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			// Success needs both the CONNECT_SUCCESS state and error 200. Only then are the
			// account saved, the contacts cache loaded and the app flagged as IM-connected.
			if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
				try {
					saveAccount();// 保存账户数据
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
				ContactsCache.getInstance().load();
				MainApplication.getInstance().setYunTxSucceed(true);
				// 登陆成功
				doLauncherAction();
			} else if (intent.hasExtra("error") && 100 != error && error != -1) {
				// An error extra other than 100 (and other than the -1 default) starts the helper
				// service and still opens the main screen. Error 100 or a missing extra leaves
				// this screen open.
				Intent intent1;
				intent1 = new Intent(this, YuntxLoginHelperService.class);
				startService(intent1);

				doLauncherAction();
			}

		}
	}

	// Message id the handler uses to retry the JPush alias request.
	private static final int MSG_SET_ALIAS = 1001;

	// JPush result: code 0 logs success, code 6002 (timeout) queues a retry on mHandler after 1000
	// * 60 ms, and any other code is logged as an error.
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("", logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("", logs);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("", logs);
			}
		}
	};

	// Runs the queued retry, sending the alias from msg.obj with null tags and the same callback.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			default:
				break;
			}
		}
	};
}
