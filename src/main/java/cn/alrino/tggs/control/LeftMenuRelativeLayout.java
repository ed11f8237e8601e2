/*
 * Takes over touches from its children while the layout given to setDragLayout reports any status
 * other than Close, and calls close on that layout when the finger lifts. setDragLayout must be
 * called before the first touch, because both touch handlers read it.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/*
 * 左边的菜单项
 */
public class LeftMenuRelativeLayout extends RelativeLayout {

	private LeftMenuDragLayout dl;

	public LeftMenuRelativeLayout(Context context) {

		super(context);
	}

	public LeftMenuRelativeLayout(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public LeftMenuRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);
	}

	public void setDragLayout(LeftMenuDragLayout dl) {
		this.dl = dl;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 如果是open则进行拦截
		if (dl.getStatus() != LeftMenuDragLayout.Status.Close) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	// 如果处于打开状态,当松开的时候进行关闭的设置
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event while not closed keeps the whole gesture in this view
		// until ACTION_UP calls close.
		if (dl.getStatus() != LeftMenuDragLayout.Status.Close) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dl.close();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

}
