/*
 * Stores arbitrary string key-value pairs in the private "sign_info" preferences file. init opens
 * the file once and later calls keep the first instance; getString returns "0" for any key never
 * saved.
 */
package cn.alrino.tggs.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SignSpService {

    private static SharedPreferences sp;

    private static final String FILE_NAME = "sign_info";

    public static void init(Context ctx) {
        if (sp==null) {
            sp = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        }
    }

    public static void saveString(String key,String value){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key,value);
        edit.commit();
    }
    public static void clearUser() {
        sp.edit().clear().commit();
    }
    public static String getString(String key){
        return sp.getString(key,"0");
    }
}
