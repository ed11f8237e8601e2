/*
 * Static wrapper over a private SharedPreferences file holding a "first" flag plus exp and money
 * strings. init must run before any other method, because they all use the static sp field, which
 * stays null until then; later init calls keep the first instance.
 */
package cn.alrino.tggs.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import cn.alrino.tggs.bean.MessageModel;

/**
 * 红包、经验值存储管理类
 */
public class FirstSpService {
	private static final String FILE_NAME = "first_info";
	private static SharedPreferences sp;
	/**
	 * 初始化Sp文件
	 * @param context
	 */
	public static void init(Context context){
		if(sp == null)
			sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		}
	/**
	 * 将数据写到Sp文件
	 * @param value
	 */
	public static void saveString(String value){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("first", value);
		editor.commit();
	}
	/**
	 * Writes the flag as "1" together with exp and money in a single commit.
	 */
	public static void saveMessage(MessageModel messageModel){
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("first", "1");
		//写入经验值
		editor.putString("exp", messageModel.getExp());
		editor.putString("money", messageModel.getMoney());

		editor.commit();
	}
	/**
	 * 清除数据
	 */
	public static void clearUser(){
		sp.edit().clear().commit();
	}
	/**
	 * 获取Sp文件中数据
	 * @return
	 */
	public static String getString() {
		return sp.getString("first", "0");
	}
	/**
	 * A missing key, including "first", reads back as "0".
	 */
	public static String getString(String keyName) {
		return sp.getString(keyName, "0");
	}
}
