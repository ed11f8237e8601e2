/*
 * Logs in to the Yuntongxun IM SDK in the background, retrying on a timer until a connect
 * broadcast reports success. onCreate registers a receiver for the SDK connect action and starts a
 * Timer that posts to doActionHandler after 1 second and then every 20 seconds, and the handler
 * calls IMLogin. IMLogin uses the stored VoIP account and password, or fetches them first, then
 * sets the client user and forces an SDK login. A connect with error 200 saves the account, loads
 * contacts and cancels the timer; onDestroy unregisters the receiver and cancels the timer.
 */
package cn.alrino.tggs.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.core.ClientUser;
import cn.alrino.tggs.im.common.core.ContactsCache;
import cn.alrino.tggs.im.common.storage.ContactSqlManager;
import cn.alrino.tggs.im.common.ui.SDKCoreHelper;
import cn.alrino.tggs.im.common.ui.contact.ContactLogic;
import cn.alrino.tggs.im.common.ui.contact.ECContacts;
import cn.alrino.tggs.im.common.utils.ECPreferenceSettings;
import cn.alrino.tggs.im.common.utils.ECPreferences;
import cn.alrino.tggs.im.common.utils.FileAccessor;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.YuntxLoginUtils;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 此服务用于后台进行容联云登陆
 * 
 */
public class YuntxLoginHelperService extends Service {

	private  Timer mTimer;
	private InternalReceiver internalReceiver;
	/**
	 * 默认登陆方式是PASSWORD_AUTH
	 **/
	private ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;
	
	/**
	 * Starts at 1 and is raised on the timer thread before each attempt; it is only printed, and
	 * no retry limit uses it.
	 */
	private int reLoginCount = 1;//记录重登陆次数
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered before the timer starts, so the receiver is in place when the first attempt's
		// connect broadcast arrives.
		registerReceiver(new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT"});
		doIMLogin();
	
	}

	@Override
	public void onDestroy() {
	
		super.onDestroy();
		System.out.println("后台登录服务销毁");
	    unregisterReceiver(internalReceiver);
	    // Cancelling stops any further login attempts from the timer.
	    mTimer.cancel();
	}
	
	/**轮询是否登陆成功**/
	private void doIMLogin(){
		
		// Timer tasks run on the timer's own thread, so each tick only sends a message and the
		// login itself runs in doActionHandler.
		mTimer = new Timer();
		 /**轮询执行登陆操作**/
		System.out.println("容联云登录失败,服务启动开始轮询");
		mTimer.schedule(new TimerTask() {
			 
            @Override 
            public void run() { 
                Message message = new Message(); 
                message.what = 1; 
                System.out.println("登录重试次数:"+reLoginCount);
                reLoginCount ++;
                doActionHandler.sendMessage(message); 
            } 
        }, 1000, 1000*20); 
	}
	
    /**执行登陆操作**/
    private void IMLogin(){
    
        // Both branches need a non-empty app key and token; if either is empty a toast is shown
        // and the timer is cancelled, ending all retries. With the account and password already
        // stored, login starts at once; otherwise the info is requested and login runs in the
        // success callback.
        String appkey = FileAccessor.getAppKey();
        String token = FileAccessor.getAppToken();
        if(UserSpService.getCloudCommInfo() != null
    	&& !TextUtils.isEmpty(UserSpService.getCloudCommInfo().getVoipAccount())
    	&& !TextUtils.isEmpty(UserSpService.getCloudCommInfo().getVoipPwd())){
            String account = UserSpService.getCloudCommInfo().getVoipAccount();
            String pass = UserSpService.getCloudCommInfo().getVoipPwd();
            if(TextUtils.isEmpty(appkey) || TextUtils.isEmpty(token)) {
                ToastUtil.showMessage(R.string.app_server_config_error_tips);
                mTimer.cancel();
                return;
            }
            ClientUser clientUser = new ClientUser(account);
            clientUser.setAppKey(appkey);
            clientUser.setAppToken(token);
            clientUser.setLoginAuthType(mLoginAuthType);
            clientUser.setPassword(pass);
            CCPAppManager.setClientUser(clientUser);
            SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
        }else{
        	YuntxLoginUtils.getInstance().getCloudCommInfo();
        	YuntxLoginUtils.getInstance().setListener(new YuntxLoginUtils.YunTxLoginInfoListener() {
				
				@Override
				public void onGetInfoSuccess() {
					String account = UserSpService.getCloudCommInfo().getVoipAccount();
		            String pass = UserSpService.getCloudCommInfo().getVoipPwd();
		            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass)) {
		            	 if(TextUtils.isEmpty(appkey) || TextUtils.isEmpty(token)) {
		                     ToastUtil.showMessage(R.string.app_server_config_error_tips);
		                     mTimer.cancel();
		                     return;
		                 }
		                 ClientUser clientUser = new ClientUser(account);
		                 clientUser.setAppKey(appkey);
		                 clientUser.setAppToken(token);
		                 clientUser.setLoginAuthType(mLoginAuthType);
		                 clientUser.setPassword(pass);
		                 CCPAppManager.setClientUser(clientUser);
		                 SDKCoreHelper.init(YuntxLoginHelperService.this, ECInitParams.LoginMode.FORCE_LOGIN);
		            }
		           
					
				}
				
				// A failed fetch does nothing here; the next timer tick calls IMLogin again.
				@Override
				public void onGetInfoFailed() {
					
					
				}
			});
        }
    }
    
	/**
	 * 接收连接状态
	 * 
	 * @param context
	 * @param intent
	 */
	protected void handleReceiver(Context context, Intent intent) {
		// error is -1 when the extra is absent.
		int error = intent.getIntExtra("error", -1);
		if (context == null || intent == null || intent.getAction() == null) {
			return;
		}
		if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
			// Success needs both the SDK's connected state and error 200; anything else only logs
			// and leaves the timer to retry. Error 100 is not logged as a failure, and -1 and -3
			// get their own messages.
			if (ECDevice.ECConnectState.CONNECT_SUCCESS == SDKCoreHelper
					.getConnectState() && error == 200) {
				try {
					// A failure to save is only printed; the contacts load and the success flag
					// still follow.
					saveAccount();
				} catch (InvalidClassException e) {
					e.printStackTrace();
				}
				ContactsCache.getInstance().load();
				MainApplication.getInstance().setYunTxSucceed(true);
				System.out.println("------------后台登录成功"+"-----error:"+error);
				mTimer.cancel();
			} else {
				if (intent.hasExtra("error")) {
					System.out.println("-----------后台登录失败"+"------error:"+error);
					if (100 != error) {
						if (error == -1) {
							System.out.println("请检查登陆参数是否正确"+"["+ error+"]");
						} else if (error == -3) {
							System.out.println("Sdk初始化失败!");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the client user from the same sources as IMLogin, saves its string form as the
	 * auto-login preference and inserts the initialized contacts into the contact database.
	 */
	private void saveAccount() throws InvalidClassException {
        String appKey = FileAccessor.getAppKey();
        String token = FileAccessor.getAppToken();
        String mobile = UserSpService.getCloudCommInfo().getVoipAccount();
        String voippass = UserSpService.getCloudCommInfo().getVoipPwd();
        ClientUser user = new ClientUser(mobile);
        user.setAppToken(token);
        user.setAppKey(appKey);
        user.setPassword(voippass);
        user.setLoginAuthType(mLoginAuthType);
        CCPAppManager.setClientUser(user);
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
        ArrayList<ECContacts> objects = ContactLogic.initContacts();
        ContactSqlManager.insertContacts(ContactLogic.converContacts(objects));
    }
	
	   /**轮询 执行登陆操作Handler**/
	    private Handler doActionHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	        	super.handleMessage(msg);
	        	if(msg.what == 1){
	        		   IMLogin();
	        	}
	         }
	    };

	    
	    /**
	     * A null array registers nothing; the receiver is created once and reused on later calls.
	     */
	    protected final void registerReceiver(String[] actionArray) {
			if (actionArray == null) {
				return;
			}
			IntentFilter intentfilter = new IntentFilter();
			for (String action : actionArray) {
				intentfilter.addAction(action);
			}
			if (internalReceiver == null) {
				internalReceiver = new InternalReceiver();
			}
			registerReceiver(internalReceiver, intentfilter);
		}
	    
	    
	    
	    
	    private class InternalReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Drops intents without an action before delegating to handleReceiver.
				if (intent == null || intent.getAction() == null) {
					return;
				}
				 handleReceiver(context, intent);
			}
		}
	    
}
