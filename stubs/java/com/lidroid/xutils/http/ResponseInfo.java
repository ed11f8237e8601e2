// Stand-in for xUtils 2's ResponseInfo: a successful reply; result is the body text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
