// Stand-in for TuSDK's TuSdkResult: the picture a component worked on.
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {
	public ImageSqlInfo imageSqlInfo;
}
