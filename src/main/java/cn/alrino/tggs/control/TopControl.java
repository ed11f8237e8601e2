/*
 * A title bar view that inflates its layout and injects a back icon, a title, a right icon, a
 * right text and a left text. Clicking the back icon finishes the hosting Activity through the
 * injected handler while type is -1. Callers can set text, icons and visibility, and can replace
 * click listeners on each part. setIvBackClick and setIvLeftClick swap out the listener that
 * injection bound to the back icon, so back no longer runs after either call.
 */
package cn.alrino.tggs.control;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TopControl extends FrameLayout {
	@ViewInject(R.id.iv_back)
	private ImageView ivBack;

	@ViewInject(R.id.txt_title)
	private TextView txtTitle;

	@ViewInject(R.id.iv_right)
	private ImageView ivRight;

	@ViewInject(R.id.txt_right)
	private TextView txtRight;

	@ViewInject(R.id.txt_left)
	private TextView txtLeft;

	/**
	 * -1 lets the back click finish the Activity; setIvLeftClick changes it.
	 */
	private int type=-1;
	
	public TopControl(Context context) {
		super(context);
		init();
	}

	public TopControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.control_top, this);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.iv_back)
	private void back(View view) {
		// The cast requires the view's context to be an Activity; any other context throws
		// ClassCastException.
		if(-1==type){
			((Activity) getContext()).finish();
		}
	}

	public void setTitleText(String text) {
		txtTitle.setText(text);
	}

	public void setIvBackVisibility(int state) {
		ivBack.setVisibility(state);
	}

	public void setIvBackIcon(int resId) {
		ivBack.setImageResource(resId);
	}

	public void setIvBackClick(OnClickListener listener) {
		ivBack.setOnClickListener(listener);
	}

	public void setIvRightVisibility(int state) {
		ivRight.setVisibility(state);
	}

	public void setIvRightIcon(int resId) {
		ivRight.setImageResource(resId);
	}

	public void setIvRightClick(OnClickListener listener) {
		ivRight.setOnClickListener(listener);
	}

	public void setTxtRightVisibility(int state) {
		txtRight.setVisibility(state);
	}

	public void setTxtRightStr(String str) {
		txtRight.setText(str);
	}

	public void setTxtRightClick(OnClickListener listener) {
		txtRight.setOnClickListener(listener);
	}
	
	/**
	 * Stores type and replaces the back listener; any type other than -1 also stops back from
	 * finishing the Activity.
	 */
	public void setIvLeftClick(OnClickListener listener,int type) {
		this.type=type;
		ivBack.setOnClickListener(listener);
	}
	
	public void setTxtLeftStr(String str) {
		// Text replaces the icon: the back icon is hidden and the left text is shown.
		ivBack.setVisibility(GONE);
		txtLeft.setVisibility(VISIBLE);
		txtLeft.setText(str);
	}
	public void setTxtLeftClick(OnClickListener listener) {
		txtLeft.setOnClickListener(listener);
	}
	public void setTxtRightColor(int color) {
		txtRight.setTextColor(color);
	}
}
