/*
 * While hasScrollBar is true the grid measures with an effectively unlimited AT_MOST height, so it
 * grows to show every row inside a scrolling parent; when false it uses the height it is given.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 图片九宫格:在列表项或ScrollView里按内容高度展开(hasScrollBar为true时)
 */
public class WrapperGridView extends GridView {

	/** 外层可滚动时为true,此时本控件展开全部行而不自己滚动 */
	public boolean hasScrollBar = true;

	public WrapperGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置列数并重新布局 */
	public void updateColumns(int columns) {
		setNumColumns(columns);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasScrollBar) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
