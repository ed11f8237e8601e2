package cn.alrino.tggs.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;

/**
 * 红点/数字角标:依附在目标控件上,show()时把目标包进一个FrameLayout并叠加显示
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private View target;
	private int badgePosition = POSITION_TOP_RIGHT;
	private boolean badgeShown;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.badge_view);
		int pad = dip(4);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dip(8));
		setMinHeight(dip(8));
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}

	public void show() {
		show(false);
	}

	public void show(boolean animate) {
		if (getParent() == null) {
			attach();
		}
		applyPosition();
		if (animate) {
			AlphaAnimation in = new AlphaAnimation(0, 1);
			in.setDuration(200);
			startAnimation(in);
		}
		setVisibility(View.VISIBLE);
		badgeShown = true;
	}

	public void hide(boolean animate) {
		setVisibility(View.GONE);
		badgeShown = false;
	}

	public void toggle() {
		toggle(false);
	}

	public void toggle(boolean animate) {
		if (badgeShown) {
			hide(animate);
		} else {
			show(animate);
		}
	}

	/** 用FrameLayout在原位置替换目标控件,目标和角标都放进去 */
	private void attach() {
		ViewParent parent = target == null ? null : target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			group.removeView(target);
			group.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	private void applyPosition() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	private int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
