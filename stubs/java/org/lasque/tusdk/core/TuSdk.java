// Stand-in for the TuSDK renderer: its app key is a licence key, refused as a licence server would (no key passes), so components report their error.
package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;

import org.lasque.tusdk.core.gpuimage.extend.FilterManager;
import org.lasque.tusdk.core.utils.TLog;

public class TuSdk {
	private static Error licenceError = new Error("TuSdk is not initialised");

	public static void enableDebugLog(boolean enable) {
		TLog.enabled = enable;
	}

	/** Checks the app key with the licence server; this stand-in refuses every key. */
	public static void init(Context context, String appKey) {
		licenceError = new Error("TuSdk licence refused for app key " + appKey);
		Log.e("TuSdk", licenceError.getMessage());
	}

	/** Why components cannot run: always set, as no licence is ever granted. */
	public static Error licenceError() {
		return licenceError;
	}

	/** Filters load only under a licence, so the delegate is never told of a ready manager. */
	public static void checkFilterManager(FilterManager.FilterManagerDelegate delegate) {
		TLog.d("checkFilterManager: %s", licenceError.getMessage());
	}
}
