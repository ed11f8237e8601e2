/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, effectively unbounded yet within
 * MeasureSpec's size field, so every row is laid out and the list never scrolls itself.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView:高度展开到全部行,用在ScrollView或对话框里
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
