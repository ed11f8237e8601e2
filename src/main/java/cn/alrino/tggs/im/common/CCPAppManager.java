/*
 * Holds the application-wide context and current IM user in static fields for other IM classes to
 * read. It also opens ChattingActivity. The four public chat entry points all funnel into
 * startChatting, and their third string (from, mode or status) becomes the FROM extra that
 * ChattingFragment reads. setContext must run before ContactSqlManager, ToastUtil or ECPreferences
 * are used, because they read the context from here.
 */
package cn.alrino.tggs.im.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.alrino.tggs.bean.NewTutorShipListModel;
import cn.alrino.tggs.im.common.core.ClientUser;
import cn.alrino.tggs.im.common.ui.chatting.ChattingActivity;
import cn.alrino.tggs.im.common.ui.chatting.ChattingFragment;

/**
 * 云通讯全局信息：应用上下文、当前登录的IM用户，以及打开聊天界面
 */
public class CCPAppManager {

	private static Context mContext;
	/**
	 * Null until a user logs in, and reset to null by SDKCoreHelper.logout.
	 */
	private static ClientUser mClientUser;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static void setClientUser(ClientUser user) {
		mClientUser = user;
	}

	public static ClientUser getClientUser() {
		return mClientUser;
	}

	/** 聊天（如回应求助 "tutorship"） */
	public static void startIMChattingAction(Context context, String contactId, String name, String from) {
		startChatting(context, contactId, name, from);
	}

	/** 从个人主页进入聊天（"chat"）或查看辅导历史记录（"history"） */
	public static void startIMChattingFromHomePageAction(Context context, String contactId, String name, String mode, String headUrl) {
		startChatting(context, contactId, name, mode);
	}

	/** 从辅导列表进入聊天，status 为辅导状态 */
	public static void startIMChattingActionFromTutorList(Context context, String contactId, String name, String status, NewTutorShipListModel model) {
		startChatting(context, contactId, name, status);
	}

	/** 从推送或消息列表进入聊天，context 可以是广播接收者的 */
	public static void startIMChattingActionFromJPushReceiver(Context context, String contactId, String name, String from, NewTutorShipListModel model) {
		startChatting(context, contactId, name, from);
	}

	private static void startChatting(Context context, String contactId, String name, String from) {
		// The contact id, name and source go in as extras, which ChattingActivity hands to
		// ChattingFragment as its arguments.
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra(ChattingFragment.CONTACT_ID, contactId);
		intent.putExtra(ChattingFragment.CONTACT_USER, name);
		intent.putExtra(ChattingFragment.FROM, from);
		// A non-Activity context, such as a receiver's or the application's, needs
		// FLAG_ACTIVITY_NEW_TASK, or Android refuses to start the activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
