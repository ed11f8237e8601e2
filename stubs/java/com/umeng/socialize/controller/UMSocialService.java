// Stand-in for Umeng social sharing: a share succeeds when it has content and a platform that is not removed; the result goes to the listener on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {
	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_ERROR = 40000;

	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode);
	}

	private final SocializeConfig config = new SocializeConfig();
	private String title, text, targetUrl;
	private Object image;

	public SocializeConfig getConfig() {
		return config;
	}

	/** image: a URL or a drawable resource id */
	public void setShareContent(String title, String text, String targetUrl, Object image) {
		this.title = title;
		this.text = text;
		this.targetUrl = targetUrl;
		this.image = image;
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		listener.onStart();
		boolean content = !TextUtils.isEmpty(title) || !TextUtils.isEmpty(text) || !TextUtils.isEmpty(targetUrl);
		final int code = content && platform != null && config.hasPlatform(platform) ? ST_CODE_SUCCESSED : ST_CODE_ERROR;
		Log.i("UMSocialService", "share to " + platform + " [" + title + "] " + text + " " + targetUrl + " " + image + ": " + code);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, code);
			}
		});
	}
}
