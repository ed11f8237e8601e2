/*
 * Argument-free callback fired when a single tap on a list ends.
 */
package cn.alrino.tggs.interfaces;

public interface ListViewonSingleTapUpListenner {
    /**单击抬起时回调**/
	public void onSingleTapUp();
}
