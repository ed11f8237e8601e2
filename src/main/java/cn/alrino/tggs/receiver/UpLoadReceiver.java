/*
 * Declares a broadcast receiver whose onReceive ignores every intent it gets.
 */
package cn.alrino.tggs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpLoadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
