package cn.alrino.tggs.im.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InvalidClassException;

import cn.alrino.tggs.im.common.CCPAppManager;

/**
 * 云通讯设置的存取（SharedPreferences）
 */
public class ECPreferences {

	public static SharedPreferences getSharedPreferences() {
		return CCPAppManager.getContext().getSharedPreferences("im_settings", Context.MODE_PRIVATE);
	}

	/** 保存设置项；值只能是 String、Boolean、Integer、Long 或 Float */
	public static void savePreference(ECPreferenceSettings key, Object value, boolean commit) throws InvalidClassException {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		if (value instanceof String) {
			editor.putString(key.getId(), (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key.getId(), (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key.getId(), (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key.getId(), (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key.getId(), (Float) value);
		} else {
			throw new InvalidClassException("unsupported value type: " + (value == null ? null : value.getClass().getName()));
		}
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
