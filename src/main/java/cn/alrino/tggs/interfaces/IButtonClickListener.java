/*
 * Reports which of two buttons was pressed, and at which position.
 */
package cn.alrino.tggs.interfaces;

/**
 * 通用按钮点击接口,用于按钮点击事件回掉
 */
public interface IButtonClickListener {

	public static final int RIGHT_BUTTON = 0;
	public static final int LEFT_BUTTON = 1;
	public void clickButton(int buttonNum, int position);
}
