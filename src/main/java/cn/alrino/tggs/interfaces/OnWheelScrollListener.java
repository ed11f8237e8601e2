package cn.alrino.tggs.interfaces;

import cn.alrino.tggs.control.WheelView;

/**
 * 滑轮滚动事件监听器，滚动开始和结束时触发
 */
public interface OnWheelScrollListener {
    /**
     * 开始scroll时触发该事件
     */
	void onScrollingStarted(WheelView wheel);
    /**
     * 完成scroll后触发该事件
     */
	void onScrollingFinished(WheelView wheel);
}
