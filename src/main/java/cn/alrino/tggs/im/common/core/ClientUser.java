/*
 * Holds one IM account's login fields. SDKCoreHelper copies them into ECInitParams, and toString
 * writes them out as a JSON record.
 */
package cn.alrino.tggs.im.common.core;

import org.json.JSONException;
import org.json.JSONObject;

import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 当前登录云通讯的用户（voip账号）
 */
public class ClientUser {

	private String userId;
	private String appKey;
	private String appToken;
	private String password;
	/**
	 * Passed straight to params.setAuthType; may be null.
	 */
	private ECInitParams.LoginAuthType loginAuthType;

	public ClientUser(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public ECInitParams.LoginAuthType getLoginAuthType() {
		return loginAuthType;
	}

	public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
		this.loginAuthType = loginAuthType;
	}

	/** 自动登录记录（JSON） */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key whose value is null, so unset fields are absent from the
			// record. The auth type is written by its enum name.
			json.put("userId", userId).put("appKey", appKey).put("appToken", appToken).put("password", password)
					.put("loginAuthType", loginAuthType == null ? null : loginAuthType.name());
		} catch (JSONException e) {
			// On a JSON error the fields put so far are still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
