/*
 * Extends the plain web page screen for the points mall. After the parent loads the "url" extra,
 * it recolors the top bar from the "navColor" and "titleColor" extras and registers a bridge under
 * the JavaScript name credits. Each bridge method is called from the page, moves onto the UI
 * thread and forwards to the static creditsListener when one is set. copyCode puts the code on the
 * clipboard before forwarding.
 */
package cn.alrino.tggs.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import cn.alrino.tggs.R;

/**
 * 积分商城(果币商城):在网页里打开商城"url",标题栏按"navColor"/"titleColor"着色。
 * 商城网页通过JS对象credits通知分享、登录、复制券码和刷新积分,
 * 这些事件转给静态的creditsListener(由打开本页的界面在startActivity之后设置)。
 */
public class CreditActivity extends WebViewActivity {

	public interface CreditsListener {
		void onShareClick(WebView webView, String shareUrl, String shareThumbnail,
				String shareTitle, String shareSubtitle);

		void onLoginClick(WebView webView, String currentUrl);

		void onCopyCode(WebView webView, String code);

		void onLocalRefresh(WebView webView, String credits);
	}

	/**
	 * Static, so every instance shares it and it stays set until replaced; while null, page events
	 * other than the clipboard copy are dropped.
	 */
	public static CreditsListener creditsListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "果果商城";
		topcontrol.setTitleText("果果商城");
		// Both color extras must be strings that Color.parseColor accepts.
		topcontrol.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
		((TextView) topcontrol.findViewById(R.id.txt_title))
				.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
		webView.addJavascriptInterface(new CreditBridge(), "credits");
	}

	/** 商城网页可调用的方法,在主线程里转给creditsListener */
	private class CreditBridge {
		@JavascriptInterface
		public void share(final String shareUrl, final String shareThumbnail,
				final String shareTitle, final String shareSubtitle) {
			// JavascriptInterface methods are called off the main thread, so work on webView and
			// the listener is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onShareClick(webView, shareUrl, shareThumbnail,
								shareTitle, shareSubtitle);
					}
				}
			});
		}

		@JavascriptInterface
		public void login() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						// Passes the page's current URL so the listener knows which page asked for
						// login.
						creditsListener.onLoginClick(webView, webView.getUrl());
					}
				}
			});
		}

		@JavascriptInterface
		public void copyCode(final String code) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The copy happens whether or not a listener is set.
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
					if (creditsListener != null) {
						creditsListener.onCopyCode(webView, code);
					}
				}
			});
		}

		@JavascriptInterface
		public void localRefresh(final String credits) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (creditsListener != null) {
						creditsListener.onLocalRefresh(webView, credits);
					}
				}
			});
		}
	}
}
