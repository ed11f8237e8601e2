// Stand-in for the Baidu location client: each start answers one fix, the newest last-known location of the host's GPS, network or passive provider, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());

	private final Runnable answer = new Runnable() {
		@Override
		public void run() {
			BDLocation fix = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** The options change nothing: every provider is asked. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		main.removeCallbacks(answer);
		main.post(answer);
	}

	public void stop() {
		main.removeCallbacks(answer);
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		boolean gps = false;
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER }) {
			Location l = null;
			try {
				l = lm == null ? null : lm.getLastKnownLocation(p);
			} catch (RuntimeException e) { // no permission, or no such provider
			}
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
				gps = LocationManager.GPS_PROVIDER.equals(p);
			}
		}
		if (best == null) return new BDLocation(BDLocation.TypeServerError, Double.MIN_VALUE, Double.MIN_VALUE);
		return new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
				best.getLatitude(), best.getLongitude());
	}
}
