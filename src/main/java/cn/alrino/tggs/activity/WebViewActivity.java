/*
 * Shows the web page named by the "url" extra with JavaScript and DOM storage enabled, and
 * replaces the blank top-bar title with each page title as it arrives. The top-left button and the
 * hardware back key both go through goBack, which steps back in WebView history and closes the
 * screen only when there is no history. Subclasses use topcontrol and webView after calling
 * super.onCreate.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.TopControl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页浏览:打开Intent里"url"给出的网页,标题取自网页标题,返回键先回退网页
 */
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.top_control)
	protected TopControl topcontrol;
	@ViewInject(R.id.webview)
	protected WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		mPageName = "网页";
		topcontrol.setTitleText("");
		topcontrol.setIvLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		}, 0);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles are ignored, so the previous title stays.
				if (!TextUtils.isEmpty(title)) {
					topcontrol.setTitleText(title);
				}
			}
		});

		String url = getIntent().getStringExtra("url");
		// A missing or empty url closes the screen at once.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webView.loadUrl(url);
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the back key so the default finish does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is destroyed before super.onDestroy.
			webView.destroy();
		}
		super.onDestroy();
	}
}
