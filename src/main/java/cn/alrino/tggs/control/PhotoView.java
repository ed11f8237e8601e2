/*
 * Displays a drawable through three matrices: baseMatrix fits it centred in the view, suppMatrix
 * holds the user's zoom and pan, and drawMatrix is their product applied to the image. The scale
 * and gesture detectors edit suppMatrix, and every change goes through applyMatrix, which corrects
 * the pan before drawing. resetMatrix rebuilds the fit whenever the drawable or the view frame
 * changes, discarding any zoom.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件:图片居中适配显示,双指缩放(1到3倍),双击在1倍和2倍间切换,
 * 放大后可拖动,拖到边缘时把滑动交还给外层的ViewPager
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for reading suppMatrix in getScale.
	 */
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// The factor is clamped so total zoom stays within 1 to 3, e.g. at 2.5 a
						// factor of 1.5 becomes 1.2.
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < 1f) {
							factor = 1f / scale;
						}
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1.01 counts as zoomed in, and a double tap then returns to the
				// fitted view.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() <= 1.01f) {
					return false;
				}
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				RectF rect = getDisplayRect();
				// A negative dx is a rightward finger move; once the image's left edge is on
				// screen, or its right edge for a leftward move, the parent may intercept, so a
				// ViewPager can change page.
				boolean atEdge = rect != null && ((dx < 0 && rect.left >= 0)
						|| (dx > 0 && rect.right <= getWidth()));
				getParent().requestDisallowInterceptTouchEvent(!atEdge);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// When already zoomed, the parent is barred from the start so a pan is not taken as a
			// page swipe.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Zoom relative to the fitted size, because the fit lives in baseMatrix; 1 means unzoomed.
		return values[Matrix.MSCALE_X];
	}

	/** 按控件大小把图片居中适配 */
	private void resetMatrix() {
		if (suppMatrix == null) {
			return; // 父类构造时调用,此时尚未初始化
		}
		suppMatrix.reset();
		baseMatrix.reset();
		Drawable d = getDrawable();
		int w = getWidth(), h = getHeight();
		// With no drawable, no view size or no intrinsic size, the image is drawn untransformed.
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			setImageMatrix(baseMatrix);
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, w, h);
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** 限制平移范围,使放大的图片不离开控件 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = 0, dy = 0;
			// A dimension no bigger than the view is centred, e.g. width 800 at left 100 in a 1080
			// view moves by 40; a larger one has any gap at an edge closed.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			// The correction is stored in suppMatrix so later gestures start from the corrected
			// position.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}
}
