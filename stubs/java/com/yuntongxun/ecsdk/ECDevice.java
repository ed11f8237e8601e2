// Stand-in for the Yuntongxun IM SDK's device entry: initialisation, login/logout and the chat manager, all in memory.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ECDevice {

	public enum ECConnectState {
		CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
	}

	public interface InitListener {
		void onInitialized();
	}

	public interface OnECDeviceConnectListener {
		/** errorCode is SUCCESS when the state is CONNECT_SUCCESS. */
		void onConnectState(ECConnectState state, int errorCode);
	}

	public static final int SUCCESS = 200;
	/** Login refused: the voip account or its password is missing. */
	public static final int ERROR_AUTH_FAILED = 401;

	static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static boolean initialized;
	private static OnECDeviceConnectListener connectListener;
	private static ECChatManager chatManager;
	/** The logged-in voip account, null when logged out. */
	static String userId;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initial(Context context, final InitListener listener) {
		initialized = true;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialized();
			}
		});
	}

	public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
		connectListener = listener;
	}

	public static void login(ECInitParams params) {
		final boolean ok = initialized && !TextUtils.isEmpty(params.getUserid()) && !TextUtils.isEmpty(params.getPwd());
		final String account = params.getUserid();
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (ok && !account.equals(userId)) {
					getECChatManager().clear();
				}
				userId = ok ? account : null;
				if (connectListener != null) {
					connectListener.onConnectState(ok ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED,
							ok ? SUCCESS : ERROR_AUTH_FAILED);
				}
			}
		});
	}

	public static void logout() {
		userId = null;
		getECChatManager().clear();
	}

	public static ECChatManager getECChatManager() {
		if (chatManager == null) {
			chatManager = new ECChatManager();
		}
		return chatManager;
	}
}
