/*
 * Full-screen popup with three publish items and a close item. init must run before
 * showMoreWindow, because it inflates the view that showMoreWindow pads and shows. Choosing a
 * publish item reports its type to the listener without dismissing; the close item and a release
 * on the background dismiss.
 */
package cn.alrino.tggs.control;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.alrino.tggs.R;
import cn.alrino.tggs.interfaces.IButtonClickListener;

/**
 * 发布菜单(先init()再showMoreWindow):班级圈发帖(type 0)、校内贴吧发帖(type 1)、布置作业(type 2),
 * 点击项回调clickButton(IButtonClickListener.RIGHT_BUTTON, type),由调用方关闭窗口
 */
public class MoreWindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private View rootView;
	private IButtonClickListener iButtonClickListener;

	public MoreWindow(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setiButtonClickListener(IButtonClickListener iButtonClickListener) {
		this.iButtonClickListener = iButtonClickListener;
	}

	public void init() {
		rootView = LayoutInflater.from(activity).inflate(R.layout.view_more_window, null);
		rootView.findViewById(R.id.tv_more_class_post).setOnClickListener(this);
		rootView.findViewById(R.id.tv_more_school_post).setOnClickListener(this);
		rootView.findViewById(R.id.tv_more_homework).setOnClickListener(this);
		rootView.findViewById(R.id.tv_more_close).setOnClickListener(this);
		// Every touch reaching the background is consumed so nothing below the popup receives it,
		// and a release there dismisses.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}
				return true;
			}
		});
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// Color 0 is fully transparent, so the activity shows through around the menu panel.
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * @param anchor 用来取窗口的控件
	 * @param offset 菜单离屏幕底部的距离(px)
	 */
	public void showMoreWindow(View anchor, int offset) {
		View panel = rootView.findViewById(R.id.ll_more_menu);
		// The bottom padding equals offset, lifting the menu that many pixels above the bottom of
		// the full-screen window.
		panel.setPadding(panel.getPaddingLeft(), panel.getPaddingTop(),
				panel.getPaddingRight(), offset);
		// The anchor only supplies the window to attach to; the popup always covers the screen
		// from its top-left corner.
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int type;
		switch (v.getId()) {
		case R.id.tv_more_class_post:
			type = 0;
			break;
		case R.id.tv_more_school_post:
			type = 1;
			break;
		case R.id.tv_more_homework:
			type = 2;
			break;
		// The close item and any other id dismiss without notifying the listener.
		default:
			dismiss();
			return;
		}
		if (iButtonClickListener != null) {
			iButtonClickListener.clickButton(IButtonClickListener.RIGHT_BUTTON, type);
		}
	}
}
