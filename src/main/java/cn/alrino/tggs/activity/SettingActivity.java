/*
 * Runs the settings screen: app version, cache size, login or logout, cache clearing, update
 * check, sharing and links to other settings pages. The login button's text comes from whether a
 * token is stored; with a token, a click posts a logout request, and on success the stored user is
 * cleared, logout broadcasts are sent, cached images are deleted on a worker thread and the
 * messaging account is signed out. Clearing the cache goes through a MultiDialog whose button
 * presses come back to clickButton. The share popup is built once, and the order of data must
 * match the SHARE_MEDIA array in its item listener. mAliasCallback and mHandler retry setting the
 * push alias after a timeout.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.ShareContentModel;
import cn.alrino.tggs.bean.ShareModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.dialog.SharePopupWindow;
import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.ui.SDKCoreHelper;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.FileUtil;
import cn.alrino.tggs.util.JsonUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingActivity extends BaseActivity implements
		IButtonClickListener {

	@ViewInject(R.id.tv_cache_size)
	private TextView tv_cache_size;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.txt_version)
	private TextView txtVersion;

	@ViewInject(R.id.btn_login)
	private Button btnLogin;

	private SharePopupWindow pop;
	/**
	 * Share entries shown in the popup; their positions map to the SHARE_MEDIA array in share().
	 */
	private List<Object> data = new ArrayList<Object>();

	/**
	 * The message "what" that mHandler uses to retry setting the push alias.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);

		mPageName=getString(R.string.title_activity_setting);
		topcontrol.setTitleText(getString(R.string.title_activity_setting));
		topcontrol.setIvBackVisibility(View.VISIBLE);

		// 设置登录状态
		if (!UserSpService.getStirng("token").equals("")) {
			// Reached only when a token is stored, so the button becomes the logout action;
			// otherwise it keeps the layout's login text and background.
			btnLogin.setText(getString(R.string.exit_app));
			btnLogin.setBackgroundResource(R.drawable.logout_button_bg);
		}

		initData();
		// Fills the share list before any share tap can build the popup from it.
		initShareData();
	}

	private void initData() {

		String pkName = this.getPackageName();
		String versionName;
		try {
			// If the package lookup fails, the exception is printed and the version label keeps
			// its layout text.
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
			txtVersion.setText(getString(R.string.my_version) + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// tv_cache_size
		File file = new File(Config.EXTERNAL_DIR);
		// 格式化file中的数据
		String cache_size = FileUtil.getFormatSize(FileUtil.getFolderSize(file));
		// The label shows the size of EXTERNAL_DIR as a whole; clickButton recomputes it after
		// clearing its subfolders.
		tv_cache_size.setText(cache_size);
	}

	@OnClick(R.id.ll_cache)
	private void cleanCacheClick(View view) {
		// Opens the confirm dialog with type 0; the button pressed is reported to clickButton as a
		// direction.
		MultiDialog.getInstance().creatRequestDialog(this,
				getString(R.string.clean_cache_hint), getString(R.string.clean_left),
				getString(R.string.cancle_right), 0);
		// Registers this activity on the shared dialog instance so that clickButton receives the
		// button press.
		MultiDialog.getInstance().setiButtonClickListener(this);
	}

	@OnClick(R.id.btn_login)
	private void register(View view) {
		// 直接跳转登录页面
		if (UserSpService.getStirng("token").equals("")) {
			// No token means no session, so the click only opens the login screen and sends no
			// request.
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// 网络发送退出登录
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token",
					UserSpService.getStirng("token"));
			HttpUtils http = new HttpUtils(Config.Out_time);
			http.configCurrentHttpCacheExpiry(10000);
			http.send(HttpRequest.HttpMethod.POST, Config.SYSTEM_EXIT, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							showRequestDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
							ResultModel result = JsonUtils.fromJson(
									responseInfo.result, ResultModel.class);
							if (result.getStatus() == Config.Status_Code_Ok) {
								// Clearing the stored user first makes later token checks,
								// including a second click on this button, see the user as logged
								// out.
								UserSpService.clearUser();
								btnLogin.setText(getString(R.string.login_str));
								btnLogin.setBackgroundResource(R.drawable.login_button_bg);
								showHint(getString(R.string.exit_login),
										R.drawable.complete_icon);

								// 发送广播用户退出登录
								SendBoradCast.SendBroadcast_PostAction(
										SettingActivity.this,
										"com.hbcc.oggs.action.USER_LOGOUT");

								//用户切换删除图片数据，暂不删除数据库
								logOutRemoveCache();

								// 注销云通讯账号
								if (CCPAppManager.getClientUser() != null
										&& CCPAppManager.getClientUser().getUserId() != null) {
									// Signs out of the messaging SDK only when a client user with
									// a user id exists.
									SDKCoreHelper.logout(false);
								}
								// 重置我的课程的标识
								Intent intents = new Intent(
										"DefaultActivity");
								intents.putExtra("type", 3); // 退出登录
								// Broadcasts the "DefaultActivity" action with type 3 so that
								// receivers reset their course marker for the logout.
								sendBroadcast(intents);

							} else {
								// On a failed logout the stored user and the button are left
								// unchanged.
								showHint(result.getMessage().toString(),
										R.drawable.error_icon);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
							showHint(getString(R.string.no_connect),
									R.drawable.error_icon);
						}

					});
		}
	}

	/**
	 * 退出登录时移除缓存数据
	 */
	private void logOutRemoveCache(){
		// Deletes the cached images on a new thread so the callback returns at once; the label is
		// not refreshed afterwards.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileUtil.deleteFolderFile(Config.CACHE_DIR,false);
				
			}
		}).start();
	}
	
	
	@OnClick(R.id.ll_update)
	private void checkUpdate(View view) {
		// The dialog is dismissed in onUpdateReturned, whatever result code arrives.
		showRequestDialog();
		// The listener is set before update() is called so that the result of this check reaches
		// it.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int code, UpdateResponse response) {
				mDialog.dismiss();
				// Codes 0 to 3 each get a reaction; any other code only closes the dialog.
				switch (code) {
				case 0: // 有更新
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
							response);
					break;
				case 1: // 无更新
					showHint(getString(R.string.new_version),
							R.drawable.error_icon);
					break;
				case 2: // 非WIFI不更新
					showHint(getString(R.string.no_wifi), R.drawable.error_icon);
					break;
				case 3: // 更新超时
					showHint(getString(R.string.time_out), R.drawable.error_icon);
					break;
				}

			}
		});
		UmengUpdateAgent.update(this);

	}

	@OnClick(R.id.ll_push_setting)
	private void gotoMsgSetting(View view) {
		startActivity(new Intent(this, MsgSettingActivity.class));
	}

	@OnClick(R.id.ll_opinion_setting)
	private void gotoOpinion(View view) {
		startActivity(new Intent(this, OpinionActivity.class));
	}

	@OnClick(R.id.ll_about)
	private void gotoAbout(View view) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	@OnClick(R.id.ll_share)
	private void share(View view) {
		// Dims the window behind the popup; the dismiss listener below restores alpha 1.
		backgroundAlpha(0.5f);
		// The popup is built once and reused, with the share list as it was when it was first
		// shown.
		if (pop == null) {
			pop = new SharePopupWindow(this, data);
			pop.setShareContentModel(new ShareContentModel(getString(R.string.app_name),
					"学校、家庭的双向呵护，让孩子健康成长，快来一起用果果吧！", null, R.drawable.share_bg));
			pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Position indexes this array, so its order must follow initShareData; for
					// example position 2 is the third entry added, share_qq, and maps to
					// SHARE_MEDIA.QQ.
					SHARE_MEDIA[] media = { SHARE_MEDIA.SMS, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
							SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA };
					// removePlatform is called on the popup's share helper before each share is
					// performed.
					pop.getmShareUtil().removePlatform();
					pop.getmShareUtil().performShare(media[position]);
					pop.dismiss();
				}
			});
		}
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// 监听关闭事件
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}

		});
	}

	private void initShareData() {
		// Clearing first keeps a repeated call from adding the six entries twice.
		data.clear();
		data.add(new ShareModel(getResources().getDrawable(R.drawable.share_sms),
				getString(R.string.share_sms)));
		data.add(new ShareModel(getResources().getDrawable(R.drawable.share_wchat),
				getString(R.string.share_wchat)));
		data.add(new ShareModel(getResources().getDrawable(R.drawable.share_qq), getString(R.string.share_qq)));
		data.add(new ShareModel(getResources()
				.getDrawable(R.drawable.share_wx_circle), getString(R.string.share_circle_friend)));
		data.add(new ShareModel(getResources()
				.getDrawable(R.drawable.share_qzone), getString(R.string.share_qzone)));
		data.add(new ShareModel(getResources()
				.getDrawable(R.drawable.share_weibo), getString(R.string.share_weibo)));
	}

	@Override
	public void clickButton(int direction, int type) {
		// Direction 0 is cancel and only closes the dialog; direction 1 is confirm and clears the
		// caches.
		switch (direction) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			break;
		case 1:
			// Empties the in-memory localDataCache first, then the image, log, temp and download
			// folders.
			localDataCache.clear();
			// 清楚图片缓存
			File file1 = new File(Config.IMAGE_DIR);
			deleteAllFiles(file1);

			// 清除日志缓存
			File file2 = new File(Config.LOGS_DIR);
			deleteAllFiles(file2);

			// 清除缓存
			File file3 = new File(Config.TEMP_DIR);
			deleteAllFiles(file3);

			// 清除下载缓存
			File file4 = new File(Config.DOWNLOAD_DIR);
			deleteAllFiles(file4);

			// 重置缓存
			File file = new File(Config.EXTERNAL_DIR);
			// Recomputed after the deletions so the label shows what is left under EXTERNAL_DIR.
			String cache_size = FileUtil.getFormatSize(FileUtil.getFolderSize(file));
			tv_cache_size.setText(cache_size);
			MultiDialog.getInstance().dimissDialog();
			break;
		}
	}

	// 递归删除文件
	private void deleteAllFiles(File root) {
		// listFiles returns null for a path that is not a readable directory, so such a root is
		// skipped.
		File[] files = root.listFiles();
		if (files != null)
			for (File f : files) {
				// A folder's contents are removed first, because File.delete fails on a folder
				// that is not empty; any exception from delete is ignored.
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) { // 判断是否存在
						// For a plain file the recursive call returns at once, since listFiles
						// gives null, and the file is then deleted.
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
	}
	
	
	
	/**
	 * Code 0 only logs success, 6002 schedules a retry through mHandler, and any other code is
	 * logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				// 设置成功
				String logs = "Set tag and alias success";
				Log.i("", logs);
				break;
			case 6002:
				// 设置超时，60 秒后重试
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("", logs);
				// Retries after 1000 * 60 = 60000 ms, with the alias carried in the message's obj.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("", logs);
			}
		}

	};

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch ((Integer) msg.what) {
			case MSG_SET_ALIAS:
				// Sets the alias again with null tags and the same callback, so another 6002
				// timeout schedules one more retry.
				JPushInterface.setAliasAndTags(
						getApplicationContext(),
						(String) msg.obj,
						null,
						mAliasCallback);
				break;
			default:
				break;
			}
		}
	};



}
