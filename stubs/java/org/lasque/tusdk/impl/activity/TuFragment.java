// Stand-in for TuSDK's TuFragment: a component screen, which tells its delegate when it cannot run.
package org.lasque.tusdk.impl.activity;

public abstract class TuFragment {
	public abstract void notifyComponentError(Error error);
}
