// Stand-in for TuSDK's rotate-and-crop editor options: the editor never opens without a licence, so the options change nothing.
package org.lasque.tusdk.impl.components.edit;

public class TuEditTurnAndCutOption {
	public void setSaveToAlbum(boolean save) {
	}

	public void setEnableFilters(boolean enable) {
	}

	public void setEnableFiltersHistory(boolean enable) {
	}

	public void setDisplayFiltersSubtitles(boolean display) {
	}

	public void setAutoRemoveTemp(boolean remove) {
	}

	public TuEditTurnAndCutFragment fragment() {
		return new TuEditTurnAndCutFragment();
	}
}
