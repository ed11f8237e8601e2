/*
 * Callback passing the clicked control's position so the implementer can navigate.
 */
package cn.alrino.tggs.interfaces;

/**根据点击的控件，跳转到相应位置**/
public interface ITopIntentClickListener {
	public void topClick(int Position);
}
