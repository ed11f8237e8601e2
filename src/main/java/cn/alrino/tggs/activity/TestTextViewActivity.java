/*
 * Test screen that renders HTML links in a TextView and swaps each link for a custom span, so that
 * taps open app screens instead of following the link. Each MyURLSpan keeps its link's URL and
 * picks the target activity by substring.
 */
package cn.alrino.tggs.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;

import com.lidroid.xutils.ViewUtils;

public class TestTextViewActivity extends BaseActivity {
	TextView test;
	Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_text);
		ViewUtils.inject(this); // 这个是使用xutils注解的
		act = this;
		test = (TextView) findViewById(R.id.test);
		test.setText(Html
				.fromHtml("<a href=\"http://www.sina.com.cn#12\">\u5f20\u4e09</a>\uff1a\u56de\u590d<a href=\"http://www.sohu.com\">\u674e\u56db</a>,\u4f60\u4e0d\u8981\u5145\u6c14\u5a03\u5a03\uff0c\u6211\u8fd9\u91cc\u6709\u5927\u4ef3\u8d27\u3002\u4fbf\u5b9c\u5356\u7ed9\u4f60\u3002\u4f60\u53ef\u4ee5\u95ee<a href=\"http://www.163.com\">\u738b\u4e94</a>\u4e70\u51e0\u4e2a\u81ea\u5df1\u7528\uff0c\u4e94\u79cd\u611f\u4eab"));
		
		// Required for the spans in the TextView to receive taps.
		test.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = test.getText();
	
		if (text instanceof Spannable) {
			int end = text.length();

			Spannable sp = (Spannable) test.getText();

			// Collects every link span produced by Html.fromHtml, together with its position in
			// the original text.
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// The copy also carries the original URLSpans; clearing them leaves only the custom
			// spans added below.
			style.clearSpans();// should clear old spans

			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				// Each custom span covers exactly the range the original link covered.
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			}

			test.setText(style);

		}
	}

	private class MyURLSpan extends ClickableSpan {

		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Toast.makeText(act, mUrl, Toast.LENGTH_LONG).show();
			// Clears any highlight left on the view after the tap.
			widget.setBackgroundColor(Color.parseColor("#00000000"));
		
			// The checks run in order and the first match wins; a URL that matches none of the
			// three only shows the toast.
			if(mUrl.contains("sina")){
				Intent intent = new Intent(act, LoginActivity.class);
				act.startActivity(intent);
			}else if(mUrl.contains("sohu")){
				Intent intent = new Intent(act, RegisterActivity.class);
				act.startActivity(intent);
			}else if(mUrl.contains("163")){
				Intent intent = new Intent(act, SettingActivity.class);
				act.startActivity(intent);
			}
		}
	}
}
