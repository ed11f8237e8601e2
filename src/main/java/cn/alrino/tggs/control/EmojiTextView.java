/*
 * Renders text containing custom link tags and emoji img tags as clickable, styled content.
 * setEmojiText rewrites myurl and mylink tags into anchors whose href carries the tag name as a
 * prefix. It then parses the HTML with imageGetter supplying the images and swaps each URLSpan for
 * a LinkSpan. onTouchEvent fires the LinkSpan under a tap itself, and LinkSpan.onClick picks the
 * target screen from that prefix.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.activity.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示带表情和链接的正文:<img src="表情名"/>显示drawable里同名的表情图,
 * <myurl href="网址">打开网页,<mylink href="uid=..&utype=..">打开该用户的主页(utype 2为老师)。
 * 点在链接以外的文字上时,点击交给外层控件。
 */
public class EmojiTextView extends TextView {
	/**
	 * Group 1 is the tag name, 2 the href, 3 the label; the backreference makes the closing tag
	 * match the opening one, and DOTALL lets a label span lines.
	 */
	private static final Pattern TAG = Pattern.compile(
			"<(myurl|mylink) href=\"([^\"]*)\">(.*?)</\\1>", Pattern.DOTALL);

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String text) {
		if (text == null) {
			setText("");
			return;
		}
		// 自定义标签换成<a>,链接种类放在href的前缀里
		Matcher m = TAG.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// e.g. <myurl href="a?b=1&c=2">x</myurl> becomes <a href="myurl:a?b=1&amp;c=2">x</a>;
			// the parser turns &amp; back into &, and quoteReplacement keeps any $ or \ in the
			// result literal.
			String href = m.group(1) + ":" + m.group(2).replace("&", "&amp;");
			m.appendReplacement(sb, Matcher.quoteReplacement(
					"<a href=\"" + href + "\">" + m.group(3) + "</a>"));
		}
		m.appendTail(sb);
		// HTML parsing treats raw newlines as spaces, so they become br tags first.
		String html = sb.toString().replace("\n", "<br/>");
		Spanned spanned = Html.fromHtml(html, imageGetter, null);
		SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
		for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			builder.removeSpan(span);
			builder.setSpan(new LinkSpan(span.getURL()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(builder);
	}

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
			if (id == 0) {
				return null;
			}
			Drawable drawable = getResources().getDrawable(id);
			// Emoji are drawn square at 1.3 times the text size, e.g. 20px for 16px text.
			int size = (int) (getTextSize() * 1.3f);
			drawable.setBounds(0, 0, size, size);
			return drawable;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		CharSequence text = getText();
		Layout layout = getLayout();
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
				&& text instanceof Spanned && layout != null) {
			int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
			int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
			int line = layout.getLineForVertical(y);
			int offset = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
			// The offset snaps to the nearest character even past the end of the line, so the x
			// check ignores taps in blank space after a link.
			if (links.length > 0 && x <= layout.getLineRight(line)) {
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(this);
				}
				// DOWN is consumed over a link so that the UP arrives here; other touches go to
				// TextView's own handling.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private static class LinkSpan extends ClickableSpan {
		private final String url;

		LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			Intent intent;
			if (url.startsWith("myurl:")) {
				intent = new Intent(context, WebViewActivity.class)
						.putExtra("url", url.substring("myurl:".length()));
			} else if (url.startsWith("mylink:")) {
				// The rest is a query string like uid=..&utype=..; prefixing it with a URI lets
				// Uri parse out the parameters, and uid is null if absent.
				Uri uri = Uri.parse("link://user?" + url.substring("mylink:".length()));
				String uid = uri.getQueryParameter("uid");
				if ("2".equals(uri.getQueryParameter("utype"))) {
					intent = new Intent(context, TeacherHomeActivity.class);
				} else {
					intent = new Intent(context, StudentHomeActivity.class);
				}
				intent.putExtra("data", uid);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			// Starting an activity from a context that is not an Activity requires the new-task
			// flag.
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so links are green with neither the default link color nor an
			// underline.
			ds.setColor(Color.parseColor("#2ACE70"));
			ds.setUnderlineText(false);
		}
	}
}
