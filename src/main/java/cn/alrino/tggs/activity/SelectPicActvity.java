/*
 * Lets the user pick up to 9 images from all albums or one album, or take a new photo, then posts
 * an EventBusModel and finishes. initAlbums builds the album list with a combined "all pictures"
 * album at index 0. It also keeps previously picked images that no album contains in keptImages.
 * The count is always recomputed from keptImages plus the isChecked flags in albums 1 onward;
 * SelectPicAdapter reads it through the count listener and reports changes through the checked
 * listener, which refreshes the title. The "type" extra picks the receiving screen name and, for a
 * photo, whether the payload is an ImageModel or a TuSdkResult.
 */
package cn.alrino.tggs.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.AlbumAdapter;
import cn.alrino.tggs.adapter.SelectPicAdapter;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.AlbumModel;
import cn.alrino.tggs.bean.EventBusModel;
import cn.alrino.tggs.bean.ImageModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.event.EventBus;
import cn.alrino.tggs.util.AlbumHelper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖/布置作业时从相册选图(最多9张)或拍照。
 * 完成时发EventBusModel(type -1,obj为选中的List<ImageModel>),拍照后发type -2:
 * 作业("type"为1)的obj是ImageModel,发帖的obj是TuSdkResult。
 * 发帖的两个界面都按"PublishedClassCircleActivity"接收。
 */
public class SelectPicActvity extends BaseActivity {

	/** 取当前已选图片数 */
	public interface OnImageSelectedCountListener {
		int getImageSelectedCount();
	}

	/** 选中状态变化时通知 */
	public interface OnImageSelectedListener {
		void notifyChecked();
	}

	/**
	 * Shown in the title as the limit and checked before opening the camera.
	 */
	private static final int MAX_COUNT = 9;
	private static final int REQUEST_CAMERA = 1;

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.gv_select_pic)
	private GridView gv_select_pic;
	@ViewInject(R.id.lv_album)
	private ListView lv_album;
	@ViewInject(R.id.tv_album_name)
	private TextView tv_album_name;

	/** 第0个是"所有图片",其后是各个相册 */
	private List<AlbumModel> albums = new ArrayList<AlbumModel>();
	/** 之前已选、但不在相册里的图片(如拍照或编辑的结果),完成时保留 */
	private List<ImageModel> keptImages = new ArrayList<ImageModel>();
	private SelectPicAdapter picAdapter;
	private int type;
	/**
	 * MediaStore URI reserved for the photo before the camera starts; set back to null once the
	 * result is handled.
	 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		ViewUtils.inject(this);
		// 1 means homework; any other value, including a missing extra (0), targets the class
		// circle post.
		type = getIntent().getIntExtra("type", 0);
		mPageName = "选择图片";
		topcontrol.setTitleText("选择图片");
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		// Albums must be filled before the adapter and album list are given them.
		initAlbums();

		picAdapter = new SelectPicAdapter(this, gv_select_pic, new OnImageSelectedCountListener() {
			@Override
			public int getImageSelectedCount() {
				return getSelectedCount();
			}
		});
		picAdapter.setOnImageSelectedListener(new OnImageSelectedListener() {
			@Override
			public void notifyChecked() {
				updateTitle();
			}
		});
		gv_select_pic.setAdapter(picAdapter);
		// Starts on the full album list, matching what choosing row 0 in the album list shows
		// later.
		picAdapter.taggleList(albums);
		gv_select_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the first grid cell is handled here, by opening the camera.
				if (position == 0) {
					openCamera();
				}
			}
		});

		lv_album.setAdapter(new AlbumAdapter(this, albums));
		lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 passes the whole list, as at startup; other rows pass a single album.
				if (position == 0) {
					picAdapter.taggleList(albums);
				} else {
					picAdapter.taggle(albums.get(position));
				}
				tv_album_name.setText(albums.get(position).folderName);
				lv_album.setVisibility(View.GONE);
				// Jumps back to the top of the grid after switching albums.
				gv_select_pic.setSelection(0);
			}
		});
		tv_album_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_album.setVisibility(lv_album.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		updateTitle();
	}

	/** 读相册,已选的图片标为选中;在最前面加上"所有图片" */
	private void initAlbums() {
		// The previous selection, or an empty list, is handed to getFolders.
		List<ImageModel> picked = MainApplication.getInstance().getInfo();
		if (picked == null) {
			picked = new ArrayList<ImageModel>();
		}
		List<AlbumModel> folders = AlbumHelper.newInstance(this).getFolders(picked);
		AlbumModel all = new AlbumModel();
		all.folderName = "所有图片";
		// The combined album sums the folder counts and reuses the same ImageModel objects, so
		// checking an image in album 0 sets the flag seen when scanning the folders.
		for (AlbumModel folder : folders) {
			all.count += folder.count;
			all.sets.addAll(folder.sets);
		}
		if (!all.sets.isEmpty()) {
			// Left unset when no album has images.
			all.thumbnail = all.sets.get(0).path;
		}
		albums.add(all);
		albums.addAll(folders);
		// Must run after albums is filled, because inAlbums scans albums.get(0).
		for (ImageModel image : picked) {
			if (!inAlbums(image)) {
				keptImages.add(image);
			}
		}
	}

	private boolean inAlbums(ImageModel image) {
		// Matches on the image's own path or, for a result carrying imageSqlInfo, that path; album
		// items with a null path never match.
		for (ImageModel item : albums.get(0).sets) {
			if (item.path != null && (item.path.equals(image.path) || (image.result != null
					&& image.result.imageSqlInfo != null
					&& item.path.equals(image.result.imageSqlInfo.path)))) {
				return true;
			}
		}
		return false;
	}

	private List<ImageModel> getSelectedImages() {
		// Kept images come first. The loop starts at 1 because album 0 holds the same objects as
		// the folders, so one checked image counts as 1, not 2.
		List<ImageModel> selected = new ArrayList<ImageModel>(keptImages);
		for (int i = 1; i < albums.size(); i++) {
			for (ImageModel image : albums.get(i).sets) {
				if (image.isChecked) {
					selected.add(image);
				}
			}
		}
		return selected;
	}

	private int getSelectedCount() {
		return getSelectedImages().size();
	}

	private void updateTitle() {
		// For example, 3 selected gives "完成(3/9)".
		topcontrol.setTxtRightStr("完成(" + getSelectedCount() + "/" + MAX_COUNT + ")");
	}

	private String getTargetName() {
		return type == 1 ? "PublishedHomeWorkActivity" : "PublishedClassCircleActivity";
	}

	/**
	 * Posts type -1 with the full selection, kept images included, then closes.
	 */
	private void confirm() {
		EventBusModel model = new EventBusModel();
		model.setActivityName(getTargetName());
		model.setType(-1);
		model.setObj(getSelectedImages());
		EventBus.getDefault().post(model);
		finish();
	}

	/** 拍照:照片直接存进系统相册 */
	private void openCamera() {
		// At 9 selected a photo would make 10, so only a toast is shown.
		if (getSelectedCount() >= MAX_COUNT) {
			Toast.makeText(this, "只能选择9张", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// Inserting an empty MediaStore row gives the camera a target, so the photo is saved
			// into the system gallery.
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			// If the insert or the camera launch throws, only a toast is shown.
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes and results that arrive with no pending URI.
		if (requestCode != REQUEST_CAMERA || cameraUri == null) {
			return;
		}
		if (resultCode != RESULT_OK) {
			// On cancel the placeholder row is deleted so no empty entry stays in the gallery.
			getContentResolver().delete(cameraUri, null, null);
			cameraUri = null;
			return;
		}
		String path = null;
		// Reads the file path of the saved photo from the DATA column.
		Cursor cursor = getContentResolver().query(cameraUri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		cameraUri = null;
		// Without a path nothing is posted and the screen stays open.
		if (path == null) {
			return;
		}
		EventBusModel model = new EventBusModel();
		model.setActivityName(getTargetName());
		model.setType(-2);
		// Homework receives an ImageModel with the path; posts receive a TuSdkResult whose
		// imageSqlInfo.path holds it, the same field inAlbums checks.
		if (type == 1) {
			ImageModel image = new ImageModel();
			image.path = path;
			model.setObj(image);
		} else {
			TuSdkResult result = new TuSdkResult();
			result.imageSqlInfo = new ImageSqlInfo();
			result.imageSqlInfo.path = path;
			model.setObj(result);
		}
		EventBus.getDefault().post(model);
		finish();
	}
}
