/*
 * Shares content through a UMSocialService controller and reports a mission once a share succeeds.
 * The constructors fill a map under QQKEY and OTHERKEY; performShare picks the QQKEY entry for QQ
 * and QZONE and the OTHERKEY entry for every other platform, sets it on the controller and posts
 * the share. When the post completes, a toast shows the outcome, and on the success code with
 * mission_code set, finishMission sends that code with the stored token.
 */
package cn.alrino.tggs.util;

import android.app.Activity;
import android.widget.Toast;

import cn.alrino.tggs.bean.ShareContentModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.sp.UserSpService;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟分享：QQ、QQ空间用 QQKEY 的内容，其余平台用 OTHERKEY 的内容；分享成功后完成 mission_code 对应的任务
 */
public class ShareUtil {
	public static final String QQKEY = "QQKEY";
	public static final String OTHERKEY = "OTHERKEY";
	/** 分享成功后要完成的任务，为空则不上报 */
	public String mission_code;
	private Activity mActivity;
	/**
	 * The map constructor copies entries into this map; keys other than QQKEY and OTHERKEY are
	 * never read.
	 */
	private Map<String, ShareContentModel> mContents = new HashMap<String, ShareContentModel>();
	private UMSocialService mController = new UMSocialService();

	public ShareUtil(Activity activity, ShareContentModel content) {
		mActivity = activity;
		mContents.put(QQKEY, content);
		// The single content is used for both groups of platforms.
		mContents.put(OTHERKEY, content);
	}

	public ShareUtil(Activity activity, Map<String, ShareContentModel> contentMap) {
		mActivity = activity;
		mContents.putAll(contentMap);
	}

	public UMSocialService getmController() {
		return mController;
	}

	/** 去掉不提供的分享平台 */
	public void removePlatform() {
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
	}

	public void performShare(SHARE_MEDIA platform) {
		ShareContentModel content = mContents.get(platform == SHARE_MEDIA.QQ
				|| platform == SHARE_MEDIA.QZONE ? QQKEY : OTHERKEY);
		// If the chosen key has no entry, the controller keeps whatever share content it already
		// held.
		if (content != null) {
			mController.setShareContent(content.getTitle(), content.getContent(),
					content.getUrl(), content.getPic());
		}
		mController.postShare(mActivity, platform, new UMSocialService.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				boolean ok = eCode == UMSocialService.ST_CODE_SUCCESSED;
				Toast.makeText(mActivity, ok ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
				// mission_code is read when the share completes, not when it starts, so it can be
				// set after performShare is called.
				if (ok && mission_code != null) {
					finishMission();
				}
			}
		});
	}

	/** 上报分享任务完成 */
	private void finishMission() {
		RequestParams params = new RequestParams();
		// UserSpService is initialised with this activity before the token is read from it.
		UserSpService.init(mActivity);
		params.addQueryStringParameter("code", mission_code);
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		// The reply is only logged, so a failed report changes nothing the user sees.
		new HttpUtils(Config.Out_time).send(HttpRequest.HttpMethod.POST, Config.ToDaySignIn, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("分享任务上报: " + responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.e("分享任务上报失败: " + msg);
					}
				});
	}
}
