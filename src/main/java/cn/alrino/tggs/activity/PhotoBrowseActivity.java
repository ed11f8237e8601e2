/*
 * Shows a swipeable gallery of the image URLs passed in the Intent, starting at the page given by
 * "pos", and saves the current image to the download directory on demand. initData must run before
 * initView, because the adapter and the starting page are built from the Intent values. Paging
 * keeps the shared field pos up to date, and the download task reads it to pick its URL. The task
 * and the UI share isDownloading, isOk and sdUrl: the background save sets isOk and sdUrl, and
 * onPostExecute reads them on the UI thread.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.PhotoViewPagerAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.control.HackyViewPager;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.ScreenUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 图片查看
 */
public class PhotoBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/** 父容器 **/
	private HackyViewPager mViewPager;
	/** ViewPager适配器 **/
	private PhotoViewPagerAdapter mPhotoViewPagerAdapter;
	/** 图片地址 **/
	private List<String> photoUrl;

	/** 当前页的位置 **/
	private int pos;
	/** 标记是否正在下载 **/
	private boolean isDownloading = false;
	/** 标记是否下载成功 **/
	private boolean isOk = false;
	/** SD地址 **/
	private String sdUrl = "";
	/** 返回键 **/
	private ImageView iv_back;
	/** 标题 **/
	private TextView tv_current;
	/** 下载 **/
	private TextView tv_download;
	/** 地址 **/
	private TextView tv_download_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: initView hands photoUrl to the adapter and pos to setCurrentItem.
		initData();
		initView();
	}

	/**
	 * View组件初始化
	 */
	@SuppressLint("InflateParams")
	public void initView() {
		// The pager is built in code rather than taken from the layout, and is then added to rl_p
		// below.
		mViewPager = new HackyViewPager(this);
		mPhotoViewPagerAdapter = new PhotoViewPagerAdapter(this, photoUrl);

		setContentView(R.layout.activity_photo_browse);
		RelativeLayout rl_p = (RelativeLayout) findViewById(R.id.rl_p);
		View topTitle = LayoutInflater.from(this).inflate(R.layout.item_photo_pager, null);

		// 动态插入一个文本
		RelativeLayout.LayoutParams tv_urlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the save-path label to the bottom of the screen, over the pager. The colour's 0x55
		// alpha makes its background translucent.
		tv_urlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tv_download_url = new TextView(this);
		tv_download_url.setTextColor(Color.WHITE);
		tv_download_url.setTextSize(14);
		tv_download_url.setBackgroundColor(0x558C8C8C);
		tv_download_url.setLayoutParams(tv_urlParams);
		tv_download_url.setGravity(Gravity.CENTER);

		RelativeLayout rl_photo_pager_toptitle = (RelativeLayout) topTitle.findViewById(R.id.rl_photo_pager_toptitle);
		// The title bar is fixed at 45dp, converted to pixels for the current screen density.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getInstants().dip2px(this, 45));
		rl_photo_pager_toptitle.setLayoutParams(params);

		tv_current = (TextView) topTitle.findViewById(R.id.tv_current);
		// 下载图片
		tv_download = (TextView) topTitle.findViewById(R.id.tv_download);
		tv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one download runs at a time. A second tap while the flag is set shows a
				// hint and starts nothing.
				if (!isDownloading) {
					// Downloads the image of the page last reported by onPageScrolled.
					new downLoadTask().execute(photoUrl.get(pos));
				} else {
					showHint(getResources().getString(R.string.downloading_hint), R.drawable.error_icon);
				}

			}
		});

		// 后退
		iv_back = (ImageView) topTitle.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Order matters: RelativeLayout draws later children on top, so the title bar and the path
		// label overlay the pager.
		rl_p.addView(mViewPager);
		rl_p.addView(topTitle);
		rl_p.addView(tv_download_url);
		// Keeps up to three pages on each side of the current one alive, so nearby images are not
		// reloaded when swiping back.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mPhotoViewPagerAdapter);
		mViewPager.setCurrentItem(pos);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 数据初期化
	 */
	public void initData() {
		Intent intent = getIntent();
		photoUrl = intent.getStringArrayListExtra("photoUrl");
		// Falls back to the first page when the Intent carries no "pos".
		pos = intent.getIntExtra("pos", 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int pos, float arg1, int arg2) {
		// Shows a one-based counter: position 0 of 5 images reads "1/5".
		tv_current.setText(pos + 1 + "/" + photoUrl.size());
		this.pos = pos;
		// A saved-path label from an earlier download is hidden as soon as the pager moves.
		tv_download_url.setVisibility(View.GONE);
	}

	/**
	 * 下载图片
	 */
	public class downLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showRequestDialog();
			// Set on the UI thread before the background work, so a second click is refused at
			// once.
			isDownloading = true;
			isOk = false;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient(); // 创建HttpClient
			HttpGet httpGet = new HttpGet(params[0]); // 得到HttpGet对象
			Bitmap bitmap = null; // 声明Bitmap

			try {
				HttpResponse response = httpClient.execute(httpGet);

				// Any status other than 200 leaves bitmap null and isOk false, so the failure hint
				// is shown.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { // 判断是否请求成功
					HttpEntity httpEntity = response.getEntity(); // 获得response的entity对象
					byte[] bs = EntityUtils.toByteArray(httpEntity); // 获取字节数组

					// If the bytes are not a decodable image this returns null. The compress call
					// in savePic then throws, which is caught there and leaves isOk false.
					bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length); // 从字节数组里获得位图
					// The file is named from the current date via DateUtil, so two saves that get
					// the same value write to the same file.
					savePic(DateUtil.getNowDate(), bitmap);
				}
			} catch (Exception e) {
				isOk = false;
			} finally {
				// Releases the client's connections on success, failure and exception alike.
				httpClient.getConnectionManager().shutdown();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			isDownloading = false;
			mDialog.dismiss();

			// isOk was set by savePic on the background thread, so it alone decides which hint is
			// shown.
			if (isOk) {
				showHint(getResources().getString(R.string.download_ok), R.drawable.smile_white_icon);
				tv_download_url.setText(getString(R.string.photo_sd_url) + sdUrl);
				tv_download_url.setVisibility(View.VISIBLE);
			} else {
				showHint(getResources().getString(R.string.no_connect), R.drawable.error_icon);

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

			}
		}

		/**
		 * 保存图片到SD卡
		 */
		private void savePic(String fileName, Bitmap bitmap) {
			File file = new File(Config.DOWNLOAD_DIR);

			if (!file.exists()) {
				// mkdir creates only the last level of the path, so the parent directories must
				// already exist.
				file.mkdir();
			}

			File p = new File(Config.DOWNLOAD_DIR + "/" + fileName + ".jpeg");
			BufferedOutputStream bos;

			try {
				bos = new BufferedOutputStream(new FileOutputStream(p));
				// JPEG at quality 80 out of 100. The bitmap is re-encoded, not saved as the
				// downloaded bytes.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

				bos.flush();
				bos.close();
				// Success is marked only after flush and close return without an exception, and
				// only then is the path recorded for the label.
				isOk = true;
				sdUrl = p.getPath();

			} catch (Exception e) {
				isOk = false;
			}
		}
	}

	@Override
	public void onPageSelected(int arg0) {
	}

}
