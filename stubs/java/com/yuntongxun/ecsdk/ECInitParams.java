// Stand-in for the Yuntongxun IM SDK's login parameters: plain holder of what a login needs.
package com.yuntongxun.ecsdk;

public class ECInitParams {

	public enum LoginMode {
		FORCE_LOGIN
	}

	public enum LoginAuthType {
		PASSWORD_AUTH
	}

	private String userid;
	private String appKey;
	private String token;
	private String pwd;
	private LoginMode mode;
	private LoginAuthType authType;

	public static ECInitParams createParams() {
		return new ECInitParams();
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setMode(LoginMode mode) {
		this.mode = mode;
	}

	public void setAuthType(LoginAuthType authType) {
		this.authType = authType;
	}
}
