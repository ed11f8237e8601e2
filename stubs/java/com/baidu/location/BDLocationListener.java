// Stand-in for Baidu location: told of each fix that LocationClient answers.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
