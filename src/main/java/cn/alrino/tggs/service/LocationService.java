/*
 * Wraps one LocationClient so the pages share a single client. Listeners and options are set
 * through it, and start and stop drive location updates.
 */
package cn.alrino.tggs.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务，由 MainApplication 创建并为各页面共用；每次 start 回调一次定位结果
 */
public class LocationService {
	private LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/** 默认定位参数 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Returns a new option with library defaults on each call; it applies only after
		// setLocationOption.
		return new LocationClientOption();
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
