/*
 * Measures as usual, then, unless the height was given exactly, sets the height to the measured
 * width, e.g. a 200px-wide thumbnail becomes 200 by 200.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 选图用的缩略图:高度未固定时取与宽度相同(正方形)
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, width);
		}
	}
}
