// Stand-in for Umeng update: no update server here, so every check answers "no update" (status 1) on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int NO_UPDATE = 1;
	private static UmengUpdateListener updateListener;

	/** No update is ever found, so no dialog pops up. */
	public static void setUpdateAutoPopup(boolean popup) {
	}

	/** No update dialog is ever shown, so its button listener is never called. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDefault() {
		updateListener = null;
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(NO_UPDATE, new UpdateResponse());
			}
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}

	/** Shows nothing: with no update found there is nothing to offer. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
