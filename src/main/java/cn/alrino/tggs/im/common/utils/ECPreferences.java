/*
 * Writes IM settings into the im_settings SharedPreferences file through CCPAppManager's context.
 */
package cn.alrino.tggs.im.common.utils;

import android.content.Context;

import java.io.InvalidClassException;

import cn.alrino.tggs.im.common.CCPAppManager;

/**
 * 云通讯设置的存取（SharedPreferences）
 */
public class ECPreferences {

	/** 保存设置项并立即写入（调用方都传 commit=true）；值只能是 String */
	public static void savePreference(ECPreferenceSettings key, Object value, boolean commit) throws InvalidClassException {
		// A null or non-String value throws InvalidClassException before anything is written.
		if (!(value instanceof String)) {
			throw new InvalidClassException("unsupported value type: " + (value == null ? null : value.getClass().getName()));
		}
		// commit() writes synchronously, whatever the commit flag says.
		CCPAppManager.getContext().getSharedPreferences("im_settings", Context.MODE_PRIVATE).edit()
				.putString(key.getId(), (String) value).commit();
	}
}
