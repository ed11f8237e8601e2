/*
 * Small TextView badge shown on top of a target view. On the first show() it swaps the target out
 * of its parent for a FrameLayout at the same index and with the same layout params, then places
 * the target and the badge inside, so the badge overlays the target's corner. badgeShown tracks
 * visibility so toggle() can flip it, and later show() calls only update gravity and visibility.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;

/**
 * 红点/数字角标:依附在目标控件上,show()时把目标包进一个FrameLayout并叠加显示
 */
public class BadgeView extends TextView {

	/** 角标在目标上的位置:2为右上角(调用方都用它),其他值为左上角 */
	private View target;
	private int badgePosition = 2;
	/**
	 * Tracks what show or toggle last did, so toggle flips from this flag rather than from
	 * getVisibility.
	 */
	private boolean badgeShown;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.badge_view);
		// dip converts dp to pixels: on a density of 2.0, dip(4) gives 8 px of side padding.
		int pad = dip(4);
		setPadding(pad, 0, pad, 0);
		setMinWidth(dip(8));
		setMinHeight(dip(8));
		// Hidden until show() is called.
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}

	public void show() {
		// After attach the badge sits inside the container, so later calls skip wrapping again; if
		// the target had no ViewGroup parent, nothing is attached and the next show tries again.
		if (getParent() == null) {
			attach();
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Position 2 gives RIGHT|TOP; any other value gives LEFT|TOP.
		lp.gravity = (badgePosition == 2 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
		badgeShown = true;
	}

	/** 显隐不做动画 */
	public void toggle(boolean animate) {
		toggle();
	}

	/**
	 * Hiding only changes visibility; the container stays, so a later show reuses it.
	 */
	public void toggle() {
		if (badgeShown) {
			setVisibility(View.GONE);
			badgeShown = false;
		} else {
			show();
		}
	}

	/** 用FrameLayout在原位置替换目标控件,目标和角标都放进去 */
	private void attach() {
		ViewParent parent = target == null ? null : target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			// Keeping the index and the target's own layout params makes the container take the
			// target's place, size and margins in the old parent.
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// Removed first because a view that still has a parent cannot be added to another one;
			// addView would throw IllegalStateException.
			group.removeView(target);
			group.addView(container, index, lp);
			// The target fills the container so the layout looks as before.
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Added after the target so the badge is drawn on top of it.
			container.addView(this);
		}
	}

	/**
	 * The cast truncates, so 4.5 px becomes 4.
	 */
	private int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
