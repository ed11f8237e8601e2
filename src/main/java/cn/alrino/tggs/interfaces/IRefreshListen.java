/*
 * Callback asking a screen to refresh, given success and a code.
 */
package cn.alrino.tggs.interfaces;

/**通用UI刷新接口**/
public interface IRefreshListen {

	public void refreshUI(boolean succeed, int code);
}
