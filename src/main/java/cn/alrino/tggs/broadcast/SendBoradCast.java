/*
 * Builds implicit broadcast Intents from the action strings declared here and sends them through
 * the caller's Activity or Context, so that receivers registered for those actions can react. Each
 * call creates a new Intent that carries only the action plus optional extras, and the call
 * returns without waiting for receivers. The extra keys "postion", "pid", "type", "press" and
 * "count" form the contract with receivers, which must read them with the same spelling. Actions
 * match only by exact string, and the first two use the "tggs" prefix while the rest use "oggs".
 */
package cn.alrino.tggs.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 发送广播
 */
public class SendBoradCast {
    /**
     * 添加新班级
     */
    public static final String USER_ADD_CLASS = "com.hbcc.tggs.action.ADDNEWCLASS";
    /**
     * 切换班级
     */
    public static final String USER_CHANGE_CLASS = "com.hbcc.tggs.action.CHANGECLASS";

    /** 发表新动态 */
    public static final String USER_POST_DYNAMIC = "com.hbcc.oggs.action.POSTDYNAMIC";

    /** 发表动态完成 */
    public static final String USER_POST_DYNAMICCOMPLETE = "com.hbcc.oggs.action.POSTDYNAMIC_COMPLETE";

    /** 发表动态失败 */
    public static final String USER_POST_DYNAMICFAIL = "com.hbcc.oggs.action.POSTDYNAMIC_FAIL";
    /**
     * 刷新更新数据
     */
    public static final String USER_LOGIN_REFRESH = "com.hbcc.oggs.action.LOGIN_REFRESH";
    /**
     * 修改数据
     */
    public static final String USER_UPDATE_ITEM = "com.hbcc.oggs.action.USER_UPDATE_ITEM";
    /**
     * 删除数据
     */
    public static final String USER_DELETE_ITEM = "com.hbcc.oggs.action.USER_DELETE_ITEM";
    /**
     * 修改数据
     */
    public static final String USER_UPDATEHEADER_ITEM = "com.hbcc.oggs.action.USER_UPDATEHEADER_ITEM";

    /**
     * 修改评论数
     */
    public static final String USER_COMMENT_UPDATE = "com.hbcc.oggs.action.USER_COMMENT_UPDATE";

    /**
     * 修改点赞数
     */
    public static final String USER_PRESSARGENN_UPDATE = "com.hbcc.oggs.action.USER_PRESSARGENN_UPDATE";

    /**
     * 退出班级
     */
    public static final String USER_EXIT_CLASS = "com.hbcc.oggs.action.USER_EXIT_CLASS";

    /** 注销广播 */
    public static final String USER_LGOOUT = "com.hbcc.oggs.action.USER_LOGOUT";

    /**
     * 发送添加新班级广播
     * 
     * @param activity
     *            调用界面
     */
    public static void SendBroadcast_AddClass(Activity activity) {
        // The action string is the only content, and receivers are matched purely by it since no
        // extras are attached.
        Intent broadCast = new Intent(USER_ADD_CLASS);
        activity.sendBroadcast(broadCast);
    }

    /**
     * 发送切换班级广播
     * 
     * @param activity
     */
    public static void SendBroadcast_ChangeClass(Activity activity) {
        Intent broadCast = new Intent(USER_CHANGE_CLASS);
        activity.sendBroadcast(broadCast);
    }

    /**
     * 使用Action Name广播
     * 
     * @param ct
     *            context对象
     * @param actionName
     *            Action Name
     */
    public static void SendBroadcast_PostAction(Context ct, String actionName) {
        // This generic form works with any action constant above but sends no extras, so receivers
        // that need an item id rely on an overload below.
        Intent broadCast = new Intent(actionName);
        ct.sendBroadcast(broadCast);
    }

    /**
     * The position is sent under the key "postion", spelled that way, so a receiver reading
     * "position" would get its default value instead.
     */
    public static void SendBroadcast_PostAction(Context ct,
            String actionName, int postion) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.putExtra("postion", postion);
        ct.sendBroadcast(intent);
    }

    /**
     * 使用Action Name广播
     * 
     * @param ct
     *            context对象
     * @param actionName
     *            Action Name
     */
    public static void SendBroadcast_PostAction(Context ct,
            String actionName, String id) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        // The id travels under "pid", the same key the two five-argument overloads use, so one
        // receiver can read it from any of them.
        intent.putExtra("pid", id);
        ct.sendBroadcast(intent);
    }

    /**
     * 使用Action Name广播
     * 
     * @param ct
     *            context对象
     * @param actionName
     *            Action Name
     */
    public static void SendBroadcast_PostAction(Context ct,
            String actionName, String type, String id, boolean press) {
        // This overload differs from the next one only in the last parameter's type: a boolean
        // goes out under "press", while an int goes out under "count".
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.putExtra("pid", id);
        intent.putExtra("type", type);
        intent.putExtra("press", press);
        ct.sendBroadcast(intent);
    }

    /**
     * 使用Action Name广播
     *
     * @param ct
     *            context对象
     * @param actionName
     *            Action Name
     */
    public static void SendBroadcast_PostAction(Context ct,
            String actionName, String type, String id, int commentcount) {
        // The receiver uses "pid" and "type" to find the item and reads the new total under
        // "count".
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.putExtra("pid", id);
        intent.putExtra("type", type);
        intent.putExtra("count", commentcount);
        ct.sendBroadcast(intent);
    }
}
