/*
 * Receives JPush broadcasts and routes each one by its action. It saves the registration id, sends
 * custom messages and notifications to the processing methods, and only logs the other actions.
 * Notification extras are parsed in two levels, a MessageFatherModel whose user data becomes a
 * MessageModel. Module 1 with type 20, 21 or 18 picks tutoring chat, a saved message or a forced
 * logout. Other messages are stored and announced by broadcasts that depend on which activities
 * are in the foreground. onReceive stores its Context in a field, and the helpers, HTTP callbacks
 * and alias Handler read that field later.
 */
package cn.alrino.tggs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.ActivityNoticeActivity;
import cn.alrino.tggs.activity.DefaultActivity;
import cn.alrino.tggs.activity.DynamicMessageActivity;
import cn.alrino.tggs.activity.HomeSchoolMessageActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.TribeActivity;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.ChatModel;
import cn.alrino.tggs.bean.EventBusModel;
import cn.alrino.tggs.bean.MessageCountModel;
import cn.alrino.tggs.bean.MessageFatherModel;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.bean.NewTutorShipListModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.event.EventBus;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.ui.SDKCoreHelper;
import cn.alrino.tggs.im.common.ui.chatting.ChattingFragment;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.sp.ConfigSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.ChatMessageUtil;
import cn.alrino.tggs.util.FileUtil;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.MessageUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.Set;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Overwritten on every onReceive, so helpers and asynchronous callbacks use the Context from
	 * the most recent broadcast, not necessarily the one that started them.
	 */
	private Context context;
	private EventBus mEventBus = EventBus.getDefault();
	/**
	 * Reassigned to a new MessageUtil at the start of each insertData or insertDatas call.
	 */
	private MessageUtil util;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before any branch because insertData, insertDatas and both getTutorInfo overloads
		// read this field instead of taking a Context parameter.
		this.context = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			ConfigSpService.saveregid(regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			// A received notification passes isOpen false, which stores data and sends refresh
			// broadcasts; a tapped notification passes true and mostly navigates.
			processCustomNotification(context, bundle, false);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			processCustomNotification(context, bundle, true);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Notification id and connection state are read with their own types because
		// Bundle.getString returns null for a value that is not a String.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 处理自定义的通知
	 */
	private void processCustomNotification(Context context, Bundle bundle, boolean isOpen) {
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		// Exactly "{}" means there is nothing to route. A null extras passes this test, but the
		// replace call then throws inside the try, so info stays null and nothing happens.
		if (!"{}".equals(extras)) {
			MessageModel info = null;

			try {
				// Escaped slashes "\/" become "/" before parsing, and the user data of the outer
				// model is serialized again and parsed as the MessageModel.
				MessageFatherModel mMessageFatherModel = JsonUtils.fromJson(extras.replace("\\/","/"), MessageFatherModel.class);
				info = JsonUtils.fromJson(mMessageFatherModel.getUserData().toString(), MessageModel.class);
			} catch (Exception e) {
				Log.e(TAG, "[MyReceiver] processCustomNotification failed", e);
			}
			if (info != null) {

				// Tutoring message. When the chatting fragment exists, the model goes to it over
				// the event bus, and on receipt the tutor info is also fetched so the chat record
				// is saved.
				if (info.getModule() == 1 && info.getType() == 20) {
					if (ChattingFragment.isCreat) {
						System.out.println("辅导的推送内容:"+extras);
						EventBusModel busModel = new EventBusModel();

						busModel.setActivityName("ChattingFragment");
						busModel.setObj(info);
						mEventBus.post(busModel);
						if (!isOpen) {
							getTutorInfo(info.getPid(), info, message);
						}
					} else {
						// On open with no chatting fragment, only statuses "1", "2", "4" and "5"
						// open the chat; any other status does nothing. Integer.valueOf cannot
						// fail here because each status was just matched to a digit string.
						if (isOpen) {
							if ("1".equals(info.getStatus())) {
								getTutorInfo(info.getPid(),
										Integer.valueOf(info.getStatus()).intValue());
							}
							if ("2".equals(info.getStatus())) {
								getTutorInfo(info.getPid(),
										Integer.valueOf(info.getStatus()).intValue());
							}
							if ("4".equals(info.getStatus())) {
								getTutorInfo(info.getPid(),
										Integer.valueOf(info.getStatus()).intValue());
							}
							if ("5".equals(info.getStatus())) {
								getTutorInfo(info.getPid(),
										Integer.valueOf(info.getStatus()).intValue());
							}
						} else if (!isOpen) {
							getTutorInfo(info.getPid(), info, message);
						}
					}
				} else if (info.getModule() == 1 && info.getType() == 21) {
					// Saved only on receipt; DefaultActivity is then told to refresh with type 2.
					if (!isOpen) {
						FirstSpService.init(context);
						FirstSpService.saveMessage(info);
						Intent msgIntent = new Intent("DefaultActivity");
						msgIntent.putExtra("type", 2);
						context.sendBroadcast(msgIntent);
					}
				} else if (info.getModule() == 1 && info.getType() == 18) {
					// 发送退出广播
					if (!isOpen) {
						UserSpService.init(context);
						UserSpService.clearUser();
						SendBoradCast.SendBroadcast_PostAction(context, "com.hbcc.oggs.action.USER_LOGOUT");
						logOutRemoveCache();
						if (CCPAppManager.getClientUser() != null && CCPAppManager.getClientUser().getUserId() != null) {
							SDKCoreHelper.logout(false);
						}
						Intent intent = new Intent(context, LoginActivity.class);
						// NEW_TASK is required because a receiver Context is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

						Intent intents = new Intent("DefaultActivity");
						intents.putExtra("type", 3);
						context.sendBroadcast(intents);
					}
				} else {
					// Any other message: on receipt DefaultActivity is refreshed with type 3
					// before the foreground checks below.
					if (!isOpen) {
						Intent intent = new Intent("DefaultActivity");
						intent.putExtra("type", 3);
						context.sendBroadcast(intent);
					}
					// With none of the four message screens in front, the outcome depends on
					// DefaultActivity. On its message view, receipt stores and broadcasts type 0.
					// On another view, receipt stores and open broadcasts type 1. When it is not
					// in front, receipt stores and open restarts the app on DefaultActivity.
					if (!DynamicMessageActivity.isForeground && !HomeSchoolMessageActivity.isForeground && !TribeActivity.isForeground && !ActivityNoticeActivity.isForeground) {
						if (DefaultActivity.isForeground && DefaultActivity.isMessage == true) {
							Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
							msgIntent.putExtra("type", 0);
							if (!isOpen) {
								insertData(message, extras);
								context.sendBroadcast(msgIntent);
							}
						} else if (DefaultActivity.isForeground && DefaultActivity.isMessage == false) {
							Intent msgIntent = new Intent("DefaultActivity");
							msgIntent.putExtra("type", 1);
							if (!isOpen) {
								insertData(message, extras);
							} else {
								context.sendBroadcast(msgIntent);
							}
						} else {
							Intent i = new Intent(context, DefaultActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							i.putExtra("type", 1);
							if (!isOpen) {
								insertData(message, extras);
							} else {
								try {
									// An exception while finishing activities is ignored so the
									// startActivity below still runs.
									AppManager.getAppManager().finishAllActivity();
								} catch (Exception e) {
								}
								context.startActivity(i);
							}
						}
					} else {
						// A message screen is in front: receipt stores and broadcasts type 2, and
						// open broadcasts type 1.
						Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
						if (!isOpen) {
							insertData(message, extras);
							msgIntent.putExtra("type", 2);
							context.sendBroadcast(msgIntent);
						} else {
							msgIntent.putExtra("type", 1);
							context.sendBroadcast(msgIntent);
						}
					}
				}
			}
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		// When the message is empty the title is used as its text; if both are empty nothing
		// happens.
		if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(title)) {
				if(TextUtils.isEmpty(message)){
					message = title;
				}
				// Both broadcasts go out only when insertDatas reports a new row, so a repeated id
				// or disabled messages cause no refresh.
				if(insertDatas(message, extras)){
					Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
					msgIntent.putExtra("type", 2);
					context.sendBroadcast(msgIntent);
					Intent intent = new Intent("DefaultActivity");
					intent.putExtra("type", 3);
					context.sendBroadcast(intent);
				}
		}
	}


	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Code 0 is success. Code 6002 schedules a retry with the same alias after 60 s, which repeats
	 * for as long as timeouts continue. Any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("", logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("", logs);
				// 延迟 60 秒来调用 Handler 设置别名
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e("", logs);
			}

		}

	};

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this receiver, so
	 * the retried alias call runs there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:

				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mAliasCallback);

				break;

			default:
			}
		}
	};

	/**
	 * True for null, "" or whitespace only; for example "  " trims to length 0 and returns true.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0 || input.trim().length() == 0;
	}

	public interface RefurbishChattingUiListener {
		public abstract void receiveCount(String voipAccount, String count);
		public abstract void receiveFinishTutorship(String pid, String voipAccount,String userName);
		public abstract void receiveStartTutorship(String pid, String voipAccount,String userName);
		public abstract void receiveVoipAccountAndPid(String voipAccount, String pid,String userName, String headUrl, String status);
	}
	
	/**
	 * Stores a notification as a message row unless the message state is "0". Module 1 types 20,
	 * 18 and 21 are never stored here because processCustomNotification handles them separately.
	 * An id already stored by existMessage is skipped, so repeats are not inserted twice. Any
	 * failure is logged and swallowed.
	 */
	private void insertData(String name, String extras) {
		if ("0".equals(ConfigSpService.getMsgState())) {
			return;
		}
		util = new MessageUtil(context);

		try {
			MessageFatherModel mMessageFatherModel = JsonUtils.fromJson(extras.replace("\\/","/"), MessageFatherModel.class);
			MessageModel info = (MessageModel) JsonUtils.fromJson(mMessageFatherModel.getUserData().toString(), MessageModel.class);
			if(info.getModule() == 1){
				if(info.getType() == 20 || info.getType() == 18 || info.getType() == 21){
					return;
				}
			}
			if (!util.existMessage(info.getI())) {
				info.setName(name);

				long publishTime = info.getPublishTime();
				// A publish time of 0 is replaced by the current time in milliseconds; any other
				// value is kept as the date.
				if (publishTime == 0) {
					info.setDate(new Date().getTime());
				} else {
					info.setDate(publishTime);
				}
				UserSpService.init(context);
				info.setUserId(UserSpService.getStirng("userId"));
				util.insertMessageData(info);

				// counter
				MessageCountModel count = new MessageCountModel(1, info.getPid(), info.getModule() + "",
						info.getDynamicId());
				util.updateCountData(count);
			}
		} catch (Exception e) {
			Log.e(TAG, "[MyReceiver] insertData failed", e);
		}
	}

	/**
	 * Posts the token and pid to the tutor-info endpoint. On an OK status it records the pid on
	 * the application and opens the IM chat with the tutor's voip account and name, passing the
	 * status as a string, for example 2 as "2". A failure only shows the no_connect toast.
	 */
	public void getTutorInfo(String pid, final int tutorshipStatus) {
		final String token = UserSpService.getStirng("token");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pid", pid);

		HttpUtils http = new HttpUtils(Config.Out_time);
		// Cache expiry is 1000 * 10 = 10000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_TUTOR_INFO, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.showMessage(R.string.no_connect);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResultModel result = (ResultModel) JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				// Any status other than Config.Status_Code_Ok leaves the state unchanged.
				if (result.getStatus() == Config.Status_Code_Ok) {
      		  		System.out.println("教师版查询教师的信息:"+result.getResult().toString());
					NewTutorShipListModel newTutorShipListModel = (NewTutorShipListModel) JsonUtils.fromJson(result.getResult().toString(), NewTutorShipListModel.class);
					MainApplication.getInstance().setPid(pid);
					String contactid =newTutorShipListModel.getUser().getVoipAccount();
					String username = newTutorShipListModel.getUser().getName();
					CCPAppManager.startIMChattingActionFromJPushReceiver(context, contactid, username, tutorshipStatus+"", newTutorShipListModel);
				}

			}
		});

	}
	
	private void logOutRemoveCache() {

		// File deletion runs on a new thread so the broadcast callback is not held up by disk I/O.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileUtil.deleteFolderFile(Config.CACHE_DIR, false);
			}
		}).start();
	}
	
	/**
	 * Does the same work as insertData but reports whether a new row was stored. It returns false
	 * when messages are disabled, for skipped types, for an existing id or for a parse failure.
	 */
	private boolean insertDatas(String name, String extras) {
		 
		boolean isNewMessage = false;
		if ("0".equals(ConfigSpService.getMsgState())) {
			return isNewMessage;
		}
		util = new MessageUtil(context);
 
		try {
			MessageFatherModel mMessageFatherModel = (MessageFatherModel) JsonUtils.fromJson(extras.replace("\\/","/"), MessageFatherModel.class);
			MessageModel info = (MessageModel) JsonUtils.fromJson(mMessageFatherModel.getUserData().toString(), MessageModel.class);
			if(info.getModule() == 1){
				if(info.getType() == 20 || info.getType() == 18 || info.getType() == 21){
					return isNewMessage;
				}
			}
			if (!util.existMessage(info.getI())) {
				// Set before the insert, so an exception during the insert or the count update
				// still returns true.
				isNewMessage = true;
				info.setName(name);
				
				long publishTime = info.getPublishTime();
				if (publishTime == 0) {
					info.setDate(new Date().getTime());
				} else {
					info.setDate(publishTime);
				}
				UserSpService.init(context);
				info.setUserId(UserSpService.getStirng("userId"));
				util.insertMessageData(info);
				
				// counter
				MessageCountModel count = new MessageCountModel(1, info.getPid(), info.getModule() + "",
						info.getDynamicId());
				util.updateCountData(count);
			}
			}  catch (Exception e) {
				Log.e(TAG, "[MyReceiver] insertDatas failed", e);
			}
		return isNewMessage;
		}
	
	/**
	 * Fetches the tutor and saves a chat entry built from the response and the notification's
	 * time, status and alert text. It then sends type 3 to both broadcast listeners. A failed
	 * request does nothing.
	 */
	private void getTutorInfo(String pid , final MessageModel info, final String message) {
		final String token = UserSpService.getStirng("token");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("pid", pid);

		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_TUTOR_INFO, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResultModel result = (ResultModel) JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				if (result.getStatus() == Config.Status_Code_Ok) {
					NewTutorShipListModel newTutorShipListModel = (NewTutorShipListModel) JsonUtils.fromJson(result.getResult().toString(), NewTutorShipListModel.class);

					ChatMessageUtil util = new ChatMessageUtil(context);
					String counts = "";

					UserSpService.init(context);
					// The unread count is the existing tutorship count plus one; for example 4
					// becomes 5. The tutor's name fills two fields, and counts stays the empty
					// string.
					ChatModel infos = new ChatModel(0, UserSpService.getStirng("userId"),
							newTutorShipListModel.getUser().getHeadUrl(), newTutorShipListModel.getUser().getName(), newTutorShipListModel.getUser().getName(), util
									.getTurshipCount() + 1, newTutorShipListModel.getUser().getVoipAccount(),
							info.getTime(), counts, info.getStatus(), "", "", message, "");
					infos.setmNewTutorShipListModel(newTutorShipListModel);
					util.updateChatDate(infos);
					Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
					msgIntent.putExtra("type", 3);
					context.sendBroadcast(msgIntent);
					
					Intent intent = new Intent("DefaultActivity");
					intent.putExtra("type", 3);
					context.sendBroadcast(intent);
				}

			}
		});
	}

}
