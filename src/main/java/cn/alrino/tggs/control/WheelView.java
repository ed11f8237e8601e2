/*
 * Draws the adapter's items as rows centred on the current item and turns drags and flings into
 * item changes. Drag deltas from the GestureDetector, and fling positions from the Scroller via
 * computeScroll, go to doScroll. doScroll accumulates a sub-row scrollOffset and moves currentItem
 * each time a whole row height builds up. When the finger lifts with no fling, or a fling ends,
 * justify snaps to the nearest row. The text size is reapplied from TEXT_SIZE on every measure and
 * draw.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import cn.alrino.tggs.adapter.WheelAdapter;
import cn.alrino.tggs.interfaces.OnWheelChangedListener;

/**
 * 滚轮选择器:竖向显示visibleItems行,中间一行为选中项,可拖动/快速滑动,cyclic时首尾相接。
 * 选中项变化时通知唯一的OnWheelChangedListener(传null即去掉监听)。
 */
public class WheelView extends View {

	/** 文字大小(sp) */
	public int TEXT_SIZE = 16;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	/**
	 * Hears each change made through setCurrentItem, including those from scrolling; the clamp in
	 * setAdapter is not reported.
	 */
	private OnWheelChangedListener changedListener;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final GestureDetector detector;
	private final Scroller scroller;
	/** 拖动中未满一行的偏移(px),正值表示内容向下移 */
	private int scrollOffset;
	/**
	 * Scroller position already passed to doScroll, so each frame applies only the new distance.
	 */
	private int lastScrollerY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#3DD17A"));
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// While dragging, the parent may not intercept, so a surrounding scroll view
				// cannot take the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				// dy is the previous minus the current position, so negating it makes a downward
				// finger move a positive offset.
				doScroll((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				lastScrollerY = 0;
				// The fling starts at 0 with very wide bounds, so only the vertical velocity
				// limits its travel.
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Keeps the selection inside the new item count, e.g. item 30 with 12 items becomes 11.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/** 设置选中变化的监听,替换原有监听;null表示不再通知 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changedListener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Cyclic indices wrap, e.g. -1 with 12 items becomes 11; a non-cyclic out-of-range
			// index is ignored.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			if (changedListener != null) {
				changedListener.onChanged(this, old, currentItem);
			}
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return (int) (textPaint.getTextSize() * 2.2f);
	}

	private void doScroll(int delta) {
		scrollOffset += delta;
		int itemHeight = getItemHeight();
		// Integer division truncates toward zero, e.g. with 88px rows an offset of 100 selects the
		// previous item and leaves 12, and -100 selects the next and leaves -12.
		int items = scrollOffset / itemHeight;
		if (items != 0) {
			int count = getItemsCount();
			int target = currentItem - items;
			if (!cyclic) {
				// Without cycling, the selection stops at the first or last item and the leftover
				// offset is dropped.
				if (target < 0) {
					target = 0;
					scrollOffset = 0;
				} else if (target >= count) {
					target = count - 1;
					scrollOffset = 0;
				} else {
					scrollOffset -= items * itemHeight;
				}
			} else {
				scrollOffset -= items * itemHeight;
			}
			setCurrentItem(target);
		} else if (!cyclic && ((currentItem == 0 && scrollOffset > 0)
				|| (currentItem == getItemsCount() - 1 && scrollOffset < 0))) {
			scrollOffset = 0;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		detector.onTouchEvent(event);
		int action = event.getAction();
		// Snapping waits while a fling runs; computeScroll snaps once it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** 停止后对齐到最近的一行 */
	private void justify() {
		int itemHeight = getItemHeight();
		// More than half a row completes a whole row: e.g. offset 50 with 88px rows adds 38,
		// reaching 88 and selecting the previous item; smaller offsets are discarded.
		if (Math.abs(scrollOffset) > itemHeight / 2) {
			doScroll(scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset);
		}
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollerY);
				lastScrollerY = y;
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		applyTextSize();
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		// The width fits between 4 and 8 characters at the current text size, based on the
		// adapter's longest item.
		int maxLength = adapter == null ? 4 : Math.max(4, adapter.getMaximumLength());
		int width = (int) (textPaint.getTextSize() * Math.min(maxLength, 8)) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private void applyTextSize() {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		applyTextSize();
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		// One extra row on each side covers rows partly shown while scrollOffset is nonzero, e.g.
		// 7 rows drawn for 5 visible.
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Shift that centres each line of text vertically on its row's y, taken from the font's
		// ascent and descent.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}
}
