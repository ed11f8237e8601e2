package cn.alrino.tggs.interfaces;

/**
 * 关注点击事件监听器，用于关注事件监听
 */
public interface IAttentionClickListener {
	/**点击事件回调函数**/
	void OnAttentionClick(int position);
}
