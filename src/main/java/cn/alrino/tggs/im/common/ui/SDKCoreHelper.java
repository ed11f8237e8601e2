/*
 * Drives the IM SDK through init, login and connection state, as one static instance that serves
 * as both listener and state holder. init records the context and mode and sets the state to
 * CONNECTING. It then either initializes the SDK or, if the SDK is already up, goes straight to
 * onInitialized. onInitialized logs in with CCPAppManager's current user, and each connection
 * change is stored and broadcast to this app.
 */
package cn.alrino.tggs.im.common.ui;

import android.content.Context;
import android.content.Intent;

import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.core.ClientUser;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 云通讯SDK的初始化和登录；连接结果以广播 ACTION_SDK_CONNECT 通知（int extra "error"，200 为登录成功）
 */
public class SDKCoreHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener {

	public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";

	private static final SDKCoreHelper sInstance = new SDKCoreHelper();
	private Context mContext;
	private ECInitParams.LoginMode mMode;
	private ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

	/** 先初始化SDK，再用 CCPAppManager 的当前用户登录 */
	public static void init(Context context, ECInitParams.LoginMode mode) {
		// The application context is kept so the broadcasts in onConnectState do not hold an
		// activity.
		sInstance.mContext = context.getApplicationContext();
		sInstance.mMode = mode;
		sInstance.mConnect = ECDevice.ECConnectState.CONNECTING;
		if (ECDevice.isInitialized()) {
			// Skips a second initial call and logs in again directly.
			sInstance.onInitialized();
		} else {
			ECDevice.initial(context, sInstance);
		}
	}

	@Override
	public void onInitialized() {
		// Requires CCPAppManager.setClientUser to have been called; a null user fails here.
		ClientUser user = CCPAppManager.getClientUser();
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(user.getUserId());
		params.setAppKey(user.getAppKey());
		params.setToken(user.getAppToken());
		params.setPwd(user.getPassword());
		params.setAuthType(user.getLoginAuthType());
		// The listener is set before login so the first connect result is delivered to
		// onConnectState.
		params.setMode(mMode);
		ECDevice.setOnDeviceConnectListener(this);
		ECDevice.login(params);
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, int errorCode) {
		mConnect = state;
		Intent intent = new Intent(ACTION_SDK_CONNECT);
		// setPackage restricts the broadcast to receivers in this app.
		intent.setPackage(mContext.getPackageName());
		// Receivers read this error code; 200 means logged in.
		intent.putExtra("error", errorCode);
		mContext.sendBroadcast(intent);
	}

	public static ECDevice.ECConnectState getConnectState() {
		return sInstance.mConnect;
	}

	/** 注销云通讯账号 */
	public static void logout(boolean isNotice) {
		ECDevice.logout();
		// Sets the state without waiting for an SDK callback, and clears the user so a later init
		// needs a new setClientUser.
		sInstance.mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
		CCPAppManager.setClientUser(null);
	}
}
