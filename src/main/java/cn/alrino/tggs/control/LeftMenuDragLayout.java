/*
 * Slides the second child sideways over the first to reveal a menu; the first child is the menu,
 * and the second must be a LeftMenuRelativeLayout. Every movement goes through setContentLeft,
 * which clamps the offset to 0..range, shows the menu only while the offset is positive, reports
 * progress and updates status. Drags feed it deltas, open and close animate it, and onLayout
 * reapplies it after each layout pass.
 */
package cn.alrino.tggs.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单容器:第一个子控件是左边的菜单,第二个(LeftMenuRelativeLayout)是主内容。
 * 主内容可向右拖动(最多宽度的78%)露出菜单,open()/close()带动画。
 */
public class LeftMenuDragLayout extends FrameLayout {

	public enum Status {
		Drag, Open, Close
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private static final float RANGE_RATE = 0.78f;
	private View menuView;
	private View contentView;
	private DragListener dragListener;
	private Status status = Status.Close;
	/**
	 * Maximum content offset in pixels, 78% of the width, e.g. 842 for 1080; it is 0 until the
	 * first size change.
	 */
	private int range;
	private int contentLeft;
	private float downX, downY, lastX;
	private boolean dragging;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private ValueAnimator animator;

	public LeftMenuDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menuView = getChildAt(0);
		contentView = getChildAt(1);
		((LeftMenuRelativeLayout) contentView).setDragLayout(this);
		updateMenuVisibility();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		range = (int) (w * RANGE_RATE);
		if (status == Status.Open) {
			// range was just recomputed, so an open menu is moved to the new full offset.
			setContentLeft(range);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// super.onLayout puts the content back at its laid-out position, so the current offset is
		// applied again.
		contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
	}

	public Status getStatus() {
		return status;
	}

	public boolean isShowMenu() {
		return status == Status.Open;
	}

	public void open() {
		moveTo(range);
	}

	public void close() {
		moveTo(0);
	}

	private void moveTo(int target) {
		if (animator != null) {
			animator.cancel();
		}
		// Before the first size change there is nothing to animate, and the clamp leaves the
		// offset at 0.
		if (range == 0) {
			setContentLeft(target);
			return;
		}
		animator = ValueAnimator.ofInt(contentLeft, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContentLeft((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setContentLeft(int left) {
		contentLeft = Math.max(0, Math.min(left, range));
		contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
		updateMenuVisibility();
		// e.g. range 842 and offset 421 report 0.5; onOpen and onClose below fire only when the
		// status changes into Open or Close.
		float percent = range == 0 ? 0 : contentLeft / (float) range;
		if (dragListener != null) {
			dragListener.onDrag(percent);
		}
		Status old = status;
		if (contentLeft == 0) {
			status = Status.Close;
		} else if (contentLeft == range) {
			status = Status.Open;
		} else {
			status = Status.Drag;
		}
		if (old != status && dragListener != null) {
			if (status == Status.Open) {
				dragListener.onOpen();
			} else if (status == Status.Close) {
				dragListener.onClose();
			}
		}
		invalidate();
	}

	private void updateMenuVisibility() {
		menuView.setVisibility(contentLeft > 0 ? VISIBLE : INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// When the menu is closed, only a rightward move that started in the left quarter of
			// the width counts. When it is open or mid-drag, only a leftward move counts.
			boolean canDrag = (status == Status.Close && dx > 0 && downX < getWidth() / 4f)
					|| (status != Status.Close && dx < 0);
			// The move must pass the touch slop and be more horizontal than vertical before the
			// gesture is taken from the children.
			if (canDrag && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			setContentLeft(contentLeft + (int) (ev.getX() - lastX));
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float vx = velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				// Above 600 px/s rightward opens, 600 or more leftward closes, otherwise past half
				// the range opens; e.g. range 842, offset 500, at rest, opens.
				if (vx > 600 || (vx > -600 && contentLeft > range / 2)) {
					open();
				} else {
					close();
				}
			}
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
