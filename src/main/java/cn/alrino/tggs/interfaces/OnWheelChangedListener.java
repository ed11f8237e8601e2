package cn.alrino.tggs.interfaces;

import cn.alrino.tggs.control.WheelView;

/**
 * 滑轮选择器选中变化事件监听器，用于当选中数据发生变化时候回掉，将改变数据返回调用者
 */
public interface OnWheelChangedListener {
	/**
	 * 收到选中内容变化消息
	 * @param wheel 滚轮控件对象
	 * @param oldValue 初始数据位置
	 * @param newValue 选中后数据位置
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
