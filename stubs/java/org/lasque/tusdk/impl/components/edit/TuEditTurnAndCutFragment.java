// Stand-in for TuSDK's rotate-and-crop editor: it never edits (no licence) and hands its picture back unchanged with the component error.
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuEditTurnAndCutFragment extends TuFragment {

	public interface TuEditTurnAndCutFragmentDelegate {
		void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

		boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);

		void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
	}

	private ImageSqlInfo imageSqlInfo;
	private TuEditTurnAndCutFragmentDelegate delegate;

	public void setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
		this.imageSqlInfo = imageSqlInfo;
	}

	public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	/** No result preview: the editor never shows. */
	public boolean isShowResultPreview() {
		return false;
	}

	/** Nothing to dismiss: the editor never shows. */
	public void hubDismissRightNow() {
	}

	public void dismissActivityWithAnim() {
	}

	@Override
	public void notifyComponentError(Error error) {
		if (delegate == null) return;
		TuSdkResult result = new TuSdkResult();
		result.imageSqlInfo = imageSqlInfo;
		delegate.onComponentError(this, result, error);
	}
}
