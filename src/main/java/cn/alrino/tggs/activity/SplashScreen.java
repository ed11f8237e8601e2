/*
 * Runs the launch screen, where a one-second fade-in decides whether to go straight to the welcome
 * screen or first sign in to the ECDevice IM SDK. Without a stored token, navigation happens when
 * the fade ends. With one, IMLogin runs when the fade starts and either moves on at once or calls
 * SDKCoreHelper.init and waits for the SDK connect broadcast in handleReceiver. A successful
 * connection saves the account and contacts before leaving. A version request runs alongside and
 * only stores a value in preferences.
 */
package cn.alrino.tggs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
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
import cn.alrino.tggs.service.YuntxLoginHelperService;
import cn.alrino.tggs.sp.ConfigSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity{

	// 默认的登陆方式
	private ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_splash_screen, null);

		setContentView(view);
		// Subscribes to the SDK connect action that handleReceiver checks, which is how the
		// outcome of the login started in IMLogin reaches this screen.
		registerReceiver(new String[] { "com.yuntongxun.Intent_Action_SDK_CONNECT" });
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.f);
		alphaAnimation.setDuration(1000);
		view.startAnimation(alphaAnimation);
		getVersionCode();
		// The two callbacks split the work by token state: start handles the logged-in case, end
		// handles the logged-out case, and each reads the token again instead of caching it.
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 如果登录过，执行登录操作
				if (!TextUtils.isEmpty(UserSpService.getStirng("token")))
					IMLogin();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 未登录时进入欢迎页
				if (TextUtils.isEmpty(UserSpService.getStirng("token"))) {
					// With a token present nothing happens here; leaving the screen is left to
					// IMLogin or handleReceiver.
					redirectTo();
				}
			}
		});
	}

	/**
	 * Its outcome does not affect navigation, and network failures are ignored.
	 */
	private void getVersionCode() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deviceType", "1");
		params.addQueryStringParameter("appType", "2");
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_VERSIONCODE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							try {
								JSONObject json = new JSONObject(result.getResult().toString());
								// Only the "sign" field of the nested result is kept; a missing
								// field throws JSONException, which is printed and skipped.
								ConfigSpService.saveVerionCode(json.getString("sign"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Same target as doLauncherAction but without the exception guard; used only on the logged-out
	 * path.
	 */
	private void redirectTo() {

		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Takes one of four paths. A missing cloud account, VoIP account or password starts
	 * YuntxLoginHelperService and leaves. An empty account or password leaves. A missing app key
	 * or token shows a tip and leaves. Otherwise it builds the ClientUser and starts a forced SDK
	 * login, leaving navigation to handleReceiver.
	 */
	private void IMLogin() {
		String appKey = FileAccessor.getAppKey();
		String token = FileAccessor.getAppToken();
		if (UserSpService.getCloudCommInfo() == null || UserSpService.getCloudCommInfo().getVoipAccount() == null
				|| UserSpService.getCloudCommInfo().getVoipPwd() == null) {
			// Starting the helper service and leaving at once means this screen does not wait for
			// an account it does not have.
			Intent loginService = new Intent(this, YuntxLoginHelperService.class);
			startService(loginService);
			doLauncherAction();
		} else if (UserSpService.getCloudCommInfo() != null) {
			String account = UserSpService.getCloudCommInfo().getVoipAccount();
			String pass = UserSpService.getCloudCommInfo().getVoipPwd();
			if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass)) {
				if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
					ToastUtil.showMessage(R.string.app_server_config_error_tips);
					doLauncherAction();
					return;
				}
				// 登录前需要AppKey和Token，缺失时提示并进入欢迎页
				ClientUser clientUser = new ClientUser(account);
				clientUser.setAppKey(appKey);
				clientUser.setAppToken(token);
				clientUser.setLoginAuthType(mLoginAuthType);
				clientUser.setPassword(pass);
				// The client user is registered before the SDK is initialised; saveAccount later
				// rebuilds an equivalent one from the same sources.
				CCPAppManager.setClientUser(clientUser);

				// No navigation follows this call; the result is expected as the connect broadcast
				// handled below.
				SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
			} else {
				doLauncherAction();
			}
		}
	}

	/**
	 * Unlike redirectTo, the start is wrapped in a try, so an exception is printed instead of
	 * propagating, and finish() is then skipped as well.
	 */
	private void doLauncherAction() {
		try {
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Called only after a confirmed connection; it dereferences getCloudCommInfo() directly,
	 * relying on IMLogin having found a stored account and password before starting the login.
	 */
	private void saveAccount() throws InvalidClassException {

		String appKey = FileAccessor.getAppKey();
		String token = FileAccessor.getAppToken();
		String mobile = UserSpService.getCloudCommInfo().getVoipAccount();
		String voippass = UserSpService.getCloudCommInfo().getVoipPwd();
		ClientUser clientUser = new ClientUser(mobile);
		clientUser.setAppToken(token);
		clientUser.setAppKey(appKey);
		clientUser.setPassword(voippass);
		clientUser.setLoginAuthType(mLoginAuthType);
		CCPAppManager.setClientUser(clientUser);
		// 保存自动登录状态
		ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);

		// Contacts are built and written to the database on each successful login handled here.
		ArrayList<ECContacts> mContacts = ContactLogic.initContacts();
		// 初始化联系人并存入数据库
		ContactSqlManager.insertContacts(ContactLogic.converContacts(mContacts));
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// The code defaults to -1 when the extra is absent, but the failure branch also requires
		// hasExtra. An absent code therefore does nothing, while an explicit -1 shows the
		// parameter toast and stays on this screen.
		int error = intent.getIntExtra("error", -1);
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			// 容联云通讯连接状态改变
			if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
				// 已经连接到容联云通讯，并且响应的错误码为200才是登陆成功
				try {
					saveAccount();
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
				// The contact cache is loaded and the app-wide flag is set; StudentHomeActivity
				// checks that flag before opening a chat.
				ContactsCache.getInstance().load();
				MainApplication.getInstance().setYunTxSucceed(true);
				doLauncherAction();
			} else if (intent.hasExtra("error")) {
				// Code 100 leads to no action here.
				if (error != 100) {
					if (error == -1) {
						ToastUtil.showMessage("请检查登陆参数是否正确[" + error + "]");
					} else {
						// 交给登录服务重试，并进入欢迎页
						Intent loginService = new Intent(this, YuntxLoginHelperService.class);
						startService(loginService);
						doLauncherAction();
					}
				}
			}
		}
	}
}
