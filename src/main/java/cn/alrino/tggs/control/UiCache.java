/*
 * Static fields shared across the process; every class reads and writes them directly.
 */
package cn.alrino.tggs.control;

public class UiCache {
	public static boolean isCheck = false;
	public static boolean isPressed= false;
	public static int ItemPostion = 0;
	public static int ClassItemPostion = 0;
	public static int CommentCount = 0;
	public static int number = 0;
}
