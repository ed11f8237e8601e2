/*
 * Keeps app-wide settings in the private "tggs_config" preferences file, using static getters and
 * setters over one shared SharedPreferences field. init must run before any other method, because
 * every read and write goes through sp. Each setter writes a single key and commits it
 * synchronously.
 */
package cn.alrino.tggs.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigSpService {

    /**
     * Assigned on every init call, replacing any earlier instance, unlike the other preference
     * services, which keep the first one.
     */
    private static SharedPreferences sp;

    private static final String FILE_NAME = "tggs_config";
    private static String IS_FISRT = "isfirst";
    private static String REG_ID="regid";

    public static void init(Context ctx) {
        sp = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
    }

    public static boolean isfirst(){
        return sp.getBoolean(IS_FISRT,false);
    }

    public static String getRegId(){
        return sp.getString(REG_ID,"");
    }

    /**
     * Only ever sets the flag to true, so isfirst returns false until this has been called once.
     */
    public static void changestate(){
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(IS_FISRT,true);
        edit.commit();
    }

    public static void saveregid(String regid){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(REG_ID,regid);
        edit.commit();
    }

    public static String getMsgState(){return sp.getString("msg_state","1");}

    public static void saveMsgState(String type){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("msg_state",type);
        edit.commit();
    }

    public static String getVerionCode(){return sp.getString("sign","");}

    public static void saveVerionCode(String sign){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("sign",sign);
        edit.commit();
    }
}
