// Stand-in for TuSDK's TLog: debug lines to logcat while TuSdk.enableDebugLog(true) is on.
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {
	public static boolean enabled;

	public static void d(String format, Object... args) {
		if (enabled) Log.d("TuSdk", String.format(format, args));
	}
}
