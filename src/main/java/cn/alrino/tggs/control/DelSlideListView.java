/*
 * ListView that watches swipes through a GestureDetector fed from both touch paths, and records
 * the swiped row in deletePosition. A horizontal swipe sets sliding, makes the list intercept the
 * rest of the gesture and cancels the normal list handling. refreshDeleteViews then shows the
 * delete_action view only on the visible row at deletePosition, and it runs again after every
 * layout so recycled rows stay correct. Adapter data changes clear deletePosition, and deleteItem
 * calls the listener's onBack only when a button was actually shown.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.interfaces.ListViewonSingleTapUpListenner;
import cn.alrino.tggs.interfaces.OnDeleteListioner;

/**
 * 左滑显示删除按钮的ListView:行里id为delete_action的控件平时隐藏,
 * 向左滑动某行时显示(isCandelete为true时),向右滑、单击或deleteItem()时收起。
 * 放在ScrollView里,所以高度展开到全部行。
 */
public class DelSlideListView extends ListView implements GestureDetector.OnGestureListener {
	private GestureDetector detector;
	private OnDeleteListioner mDeleteListioner;
	private ListViewonSingleTapUpListenner mSingleTapUpListenner;
	/** 当前显示删除按钮的行,-1表示没有 */
	private int deletePosition = -1;
	/**
	 * Row under the finger at ACTION_DOWN, recorded in onDown so onScroll knows which row was
	 * swiped.
	 */
	private int downPosition = INVALID_POSITION;
	/**
	 * True once the current gesture is judged a horizontal swipe; reset on each ACTION_DOWN and on
	 * UP or CANCEL.
	 */
	private boolean sliding;
	private final int touchSlop;
	/**
	 * Positions may shift when data changes, so the shown button is cleared without calling
	 * onBack; the next layout hides it.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			deletePosition = -1;
		}

		@Override
		public void onInvalidated() {
			deletePosition = -1;
		}
	};
	/**
	 * Remembered so the observer can be taken off this adapter when another one is set.
	 */
	private ListAdapter observedAdapter;

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		this.mDeleteListioner = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		this.mSingleTapUpListenner = listener;
	}

	/** 收起已显示的删除按钮 */
	public void deleteItem() {
		// Acts only when a button is shown, so onBack fires once per hide and repeated calls do
		// nothing.
		if (deletePosition != -1) {
			deletePosition = -1;
			refreshDeleteViews();
			if (mDeleteListioner != null) {
				mDeleteListioner.onBack();
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its later changes from clearing deletePosition for
		// the new one.
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(observer);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		deletePosition = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the size must fit in the remaining
		// bits; Integer.MAX_VALUE >> 2 is 536870911, and AT_MOST lets the list measure every row
		// at full height inside a ScrollView.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Rows are recycled during layout, so a view that showed the button for one position may
		// now hold another; applying visibility by position again keeps only the right row showing
		// it.
		refreshDeleteViews();
	}

	private void refreshDeleteViews() {
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// Rows with no delete_action view are skipped.
			View delete = getChildAt(i).findViewById(R.id.delete_action);
			if (delete != null) {
				// Child index i maps to adapter position first + i: with first 5 and i 2 the row
				// is position 7, shown only when deletePosition is 7.
				int visibility = (first + i == deletePosition) ? View.VISIBLE : View.GONE;
				if (delete.getVisibility() != visibility) {
					delete.setVisibility(visibility);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Fed here so the detector sees ACTION_DOWN and later moves even while a row would
		// otherwise handle them.
		detector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			sliding = false;
		}
		// Returning true steals the rest of the gesture from the row so the swipe is not taken as
		// a click.
		return sliding || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// ACTION_DOWN already reached the detector in onInterceptTouchEvent; skipping it here
		// keeps it from being counted twice.
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			detector.onTouchEvent(ev);
		}
		if (sliding) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				sliding = false;
			}
			// A copy of the event turned into ACTION_CANCEL makes ListView drop its pressed state
			// and scroll tracking while the swipe is handled; the copy comes from the MotionEvent
			// pool and must be recycled.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// pointToPosition returns INVALID_POSITION when the touch is not over a row.
		downPosition = pointToPosition((int) e.getX(), (int) e.getY());
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Once sliding is set, later moves in the same gesture do nothing, so only the first
		// qualifying move acts; e1 can be null when the detector missed the down event.
		if (e1 == null || sliding) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// With a touchSlop of 16, dx -20 and dy 5 count as a left swipe, while dx -20 and dy 30
		// stay vertical and the list scrolls normally.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			sliding = true;
			// Stops ancestors such as a ScrollView from taking the rest of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Leftward swipe: shows the button on the pressed row when there is no listener or the
			// listener allows it, which also hides any other row's button; a rightward swipe hides
			// it.
			if (dx < 0) {
				if (downPosition != INVALID_POSITION
						&& (mDeleteListioner == null || mDeleteListioner.isCandelete(downPosition))) {
					deletePosition = downPosition;
					refreshDeleteViews();
				}
			} else {
				deleteItem();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The listener is told of every tap, before any hiding is done.
		if (mSingleTapUpListenner != null) {
			mSingleTapUpListenner.onSingleTapUp();
		}
		// A tap on another row hides the shown button; a tap on the same row leaves it, so the
		// delete control inside stays clickable.
		if (deletePosition != -1 && pointToPosition((int) e.getX(), (int) e.getY()) != deletePosition) {
			deleteItem();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings are not used; only the distance checked in onScroll decides a swipe.
		return false;
	}
}
