// Stand-in for TuSDK's FilterManager: filters need a licence, so none is ever loaded (see TuSdk.checkFilterManager).
package org.lasque.tusdk.core.gpuimage.extend;

public class FilterManager {
	public interface FilterManagerDelegate {
		void onFilterManagerInited(FilterManager manager);
	}
}
