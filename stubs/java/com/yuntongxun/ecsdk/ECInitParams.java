// Stand-in for the Yuntongxun IM SDK's login parameters: holds the account and password that login checks; the other settings change nothing here.
package com.yuntongxun.ecsdk;

public class ECInitParams {

	public enum LoginMode {
		FORCE_LOGIN
	}

	public enum LoginAuthType {
		PASSWORD_AUTH
	}

	private String userid;
	private String pwd;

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
	}

	public void setToken(String token) {
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setMode(LoginMode mode) {
	}

	public void setAuthType(LoginAuthType authType) {
	}
}
