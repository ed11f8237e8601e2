/*
 * Contract for exposing a command Handler, posting Runnable commands, and destroying.
 */
package cn.alrino.tggs.im.common;

import android.os.Handler;

public interface CallCommandHandler {

	public Handler getCommandHandler();

	public void postCommand(Runnable r);

	public void destroy();

}
