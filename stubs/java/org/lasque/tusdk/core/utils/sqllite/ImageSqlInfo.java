// Stand-in for TuSDK's ImageSqlInfo: a picture in the gallery, by its file path.
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {
	public String path;
}
