/*
 * Lists the device's external JPEG and PNG images from MediaStore and groups them into albums by
 * the name of each image's parent folder. getFolders runs the query and hands the cursor to
 * capacity, which builds one ImageModel per row into a folder-name-to-list map; each map entry
 * then becomes an AlbumModel whose cover is its first image. An optional list of already chosen
 * images passes its checked state and attached results on to rows with matching paths.
 */
package cn.alrino.tggs.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.alrino.tggs.bean.AlbumModel;
import cn.alrino.tggs.bean.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lasque.tusdk.core.TuSdkResult;

public class AlbumHelper {
	Context context;
	ContentResolver contentResolver;

	private AlbumHelper(Context context) {
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	private static AlbumHelper instance;

	/**
	 * The first call fixes the context and its resolver; later calls return that same instance and
	 * ignore their argument.
	 */
	public static AlbumHelper newInstance(Context context) {
		if (instance == null) {
			instance = new AlbumHelper(context);
		}
		return instance;
	}

	/**
	 * 获得所有的文件夹
	 */
	public List<AlbumModel> getFolders(List<ImageModel>... info) {
		// Rows come back ordered by DATE_ADDED, oldest first, so each folder list runs oldest
		// first; the order of albums follows HashMap iteration and is not fixed.
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor mCursor = contentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_ADDED);
		HashMap<String, List<ImageModel>> map = capacity(mCursor, info);
		List<AlbumModel> mAlbumBeans = new ArrayList<AlbumModel>();
		Set<Map.Entry<String, List<ImageModel>>> set = map.entrySet();
		Iterator<Map.Entry<String, List<ImageModel>>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<ImageModel>> entry = iterator.next();
			String parentName = entry.getKey();
			// Every list in the map is created holding one image, so index 0 always exists and
			// becomes the album cover.
			ImageModel firstImage = entry.getValue().get(0);
			AlbumModel tempAlbumBean = new AlbumModel(parentName, entry.getValue().size(), entry.getValue(),
					firstImage.path);
			mAlbumBeans.add(tempAlbumBean);
		}
		return mAlbumBeans;
	}

	// Groups the images by parent folder name; images found in info[0] are marked as checked
	private HashMap<String, List<ImageModel>> capacity(Cursor mCursor, List<ImageModel>... info) {
		HashMap<String, List<ImageModel>> beans = new HashMap<String, List<ImageModel>>();
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
			String display_name = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
			// For example, /sdcard/DCIM/Camera/a.jpg gives "Camera"; grouping uses this name
			// alone, so same-named folders in different places share one album.
			String parentName = new File(path).getParentFile().getName();
			boolean isChecked = false;
			TuSdkResult results = null;
            // When no list is passed, reading info[0] throws, and the empty catch leaves the row
            // unchecked and without a result.
            try {
                List<ImageModel> ImageModelList = info[0];
                for (int i = 0; i < ImageModelList.size(); i++) {
                    if (path.equals(ImageModelList.get(i).path)) {
                        isChecked = true;
                        break;
                    }
                }
                // This second pass matches against the path stored inside each attached result and
                // copies the first matching result onto the new model.
                for (int j = 0; j < ImageModelList.size(); j++) {
                    if (null!=ImageModelList.get(j).result&&path.equals(ImageModelList.get(j).result.imageSqlInfo.path)) {
                        results = ImageModelList.get(j).result;
                        isChecked = true;
                        break;
                    }
                }
            } catch (Exception e) {
            }

			List<ImageModel> folderImages;
			if (beans.containsKey(parentName)) {
				folderImages = beans.get(parentName);
				ImageModel imageModel = new ImageModel(parentName, size, display_name, path, isChecked);
				imageModel.result=results;
                folderImages.add(imageModel);
			} else {
				folderImages = new ArrayList<ImageModel>();
				ImageModel imageModel = new ImageModel(parentName, size, display_name, path, isChecked);
				imageModel.result=results;
                folderImages.add(imageModel);
			}
			// Putting an existing list back changes nothing; for a new folder this is the step
			// that stores it.
			beans.put(parentName, folderImages);
		}
		return beans;
	}

}
