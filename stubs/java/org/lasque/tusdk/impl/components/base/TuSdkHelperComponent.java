// Stand-in for TuSDK's TuSdkHelperComponent: presents a component only under a licence, which is never granted, so the component reports its error on the main thread.
package org.lasque.tusdk.impl.components.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent {

	public TuSdkHelperComponent(Activity activity) {
	}

	public void presentModalNavigationActivity(final TuFragment fragment) {
		final Error error = TuSdk.licenceError();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fragment.notifyComponentError(error);
			}
		});
	}
}
