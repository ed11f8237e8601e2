/*
 * Enumerates the IM setting keys; getId gives the string used as the SharedPreferences key.
 */
package cn.alrino.tggs.im.common.utils;

/**
 * 云通讯设置项：键
 */
public enum ECPreferenceSettings {

	/** 自动登录的用户记录 */
	SETTINGS_REGIST_AUTO("regist_auto"),
	/** 当前聊天对象 */
	SETTING_CHATTING_CONTACTID("chatting_contactid");

	private final String id;

	ECPreferenceSettings(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
