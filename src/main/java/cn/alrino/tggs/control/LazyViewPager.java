/*
 * A plain ViewPager; its nested OnPageChangeListener adds no methods, so any implementation is
 * also a ViewPager.OnPageChangeListener.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 消息页的ViewPager,页面切换监听用本类的OnPageChangeListener
 */
public class LazyViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
