/*
 * Wraps View.postOnAnimation, an API 16 call, in a TargetApi-marked helper.
 */
package cn.alrino.tggs.control;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
