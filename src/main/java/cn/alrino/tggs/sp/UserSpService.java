/*
 * Caches the logged-in user's profile in the private "user_info" preferences file as flat string
 * keys and reads parts of it back. saveUserToSp copies a UserModel field by field, numeric values
 * via String.valueOf and nested objects via toString. getStirng and putStirng give single-key
 * access, and the login check and the JSON-backed default class and cloud info readers build on
 * them. init must run once before any other call; later init calls keep the first instance.
 */
package cn.alrino.tggs.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.alrino.tggs.bean.CloudCommInfoModel;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.UserModel;
import cn.alrino.tggs.util.JsonUtils;

/**
 * 对用户SP操作的工具类
 *
 */

public class UserSpService {

    private static SharedPreferences sp;

    private static final String FILE_NAME = "user_info";

    public static void init(Context ctx) {
        if (sp==null) {
            sp = ctx.getSharedPreferences(FILE_NAME, ctx.MODE_PRIVATE);
        }
    }

    /**
     * 保存用户模型到SP
     */
    public static void saveUserToSp(UserModel userModel) {

        // A null model writes nothing; otherwise all puts go into one editor and are stored by a
        // single commit at the end.
        if (userModel != null) {
            SharedPreferences.Editor edit = sp.edit();
            // A null token, gradeConcern, expert list, defaultClass or cloudCommInfo is skipped,
            // leaving any value stored earlier under that key in place.
            if (userModel.getToken() != null) {
                edit.putString("token", userModel.getToken());
            }
            // Values passed through String.valueOf are stored as their text form and must be
            // parsed back by readers.
            edit.putString("signFlag",String.valueOf(userModel.getSignFlag()));
            edit.putString("signNum", String.valueOf(userModel.getSignNum()));
            edit.putString("address", userModel.getAddress());
            if (userModel.getGradeConcern() != null) {
                edit.putString("gradeConcern", userModel.getGradeConcern().toString());
            }
            edit.putString("flag", userModel.getFlag());
            edit.putString("follower", String.valueOf(userModel.getFollower()));
            edit.putString("following", String.valueOf(userModel.getFollowing()));
            edit.putString("gender", userModel.getGender());
            edit.putString("mobile", userModel.getMobile());
            edit.putString("birth", userModel.getBirth());
            edit.putString("levelName", userModel.getLevelName());
            edit.putString("levelCode", String.valueOf(userModel.getLevelCode()));
            edit.putString("jobTitle", userModel.getJobTitle());
            edit.putString("pic", userModel.getPic());
            edit.putString("cerUrl", userModel.getCerUrl());
            edit.putString("cardUrl", userModel.getCardUrl());
            edit.putString("type", String.valueOf(userModel.getType()));
            edit.putString("inviteCode", userModel.getInviteCode());
            edit.putString("name", userModel.getName());
            edit.putString("nickname", userModel.getNickname());
            edit.putString("username", userModel.getUsername());
            edit.putString("userId", userModel.getUserId());
            edit.putString("firstExp", userModel.getFirstExp());
            edit.putString("authStatus", userModel.getAuthStatus());
            edit.putString("reAuth", userModel.getReAuth());
            edit.putString("ggsNumber", userModel.getGgsNumber());
            if (userModel.getExpertSubjects() != null) {
                edit.putString("expertSubjects", userModel.getExpertSubjects().toString());
            }
            if (userModel.getExpertGrades() != null) {
                edit.putString("expertGrades", userModel.getExpertGrades().toString());
            }
            edit.putString("firstMoney", userModel.getFirstMoney());
            edit.putString("firstLogin", userModel.getFirstLogin());
            if (userModel.getDefaultClass() != null) {
                edit.putString("defaultClass", userModel.getDefaultClass().toString());
            }
            edit.putString("schoolName", userModel.getSchoolName());
            edit.putString("schoolId", userModel.getSchoolId());
            edit.putString("teachTime", userModel.getTeachTime());
            edit.putString("introduction", userModel.getIntroduction());
            edit.putString("isOpenTutor", userModel.getIsOpenTutor());
            if (userModel.getCloudCommInfo() != null) {
                edit.putString("cloudCommInfo", userModel.getCloudCommInfo().toString());
            }
            edit.commit();
        }
    }

    public static void clearUser() {
        sp.edit().clear().commit();
    }
    public static void writeDefaultClass(DefaultClassModel defaultClassModel){
        // Serializes the model with JsonUtils so that getDefaultClass can parse it back.
        putStirng("defaultClass", JsonUtils.toJson(defaultClassModel));
    }
    /**
     * 从SP获取用户模型（只含token）
     */
    public static UserModel getUserFromSp() {

        // Only the token is restored; the other fields keep their values as constructed, and a
        // missing token becomes an empty one.
        UserModel userModel = new UserModel();
        String token = sp.getString("token", "");
        userModel.setToken(token);

        return userModel;
    }

    public static String getStirng(String key){
        return sp.getString(key,"");
    }

    /**
     * Writes one key and commits it synchronously; writeDefaultClass uses it.
     */
    public static void putStirng(String key,String value){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * 检查用户是否处于登录状态
     * @return true 是登录状态；false，不是登录状态
     */
    public static boolean isLogin() {
        // A missing token reads as empty, so the user counts as logged in only when the stored
        // token has at least two characters.
        return getStirng("token").length()>1;
    }

    public static DefaultClassModel getDefaultClass(){
        // Values shorter than eight characters, including a missing key read as empty, give null
        // instead of being parsed.
        return getStirng("defaultClass")!=null && getStirng("defaultClass").length()>=8?
                JsonUtils.fromJson(getStirng("defaultClass"),DefaultClassModel.class):
                null;

    }

    public static CloudCommInfoModel getCloudCommInfo(){
        // Returns null only when getStirng gives null; otherwise the stored text is parsed as
        // JSON.
        return getStirng("cloudCommInfo")==null?null:
                JsonUtils.fromJson(getStirng("cloudCommInfo"),CloudCommInfoModel.class);
    }
}
