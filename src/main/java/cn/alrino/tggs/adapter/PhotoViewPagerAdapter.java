/*
 * Pages through a list of image URLs, each page being an inflated layout holding a PhotoView.
 * instantiateItem adds the page root to the container and returns that same view as the page key.
 * isViewFromObject therefore compares by identity, and destroyItem removes the view it is given.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alrino.tggs.R;
import cn.alrino.tggs.control.PhotoView;
import cn.alrino.tggs.util.ImageUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter {
	// 图片url地址
	private List<String> photoUrl;
	private LayoutInflater inflater;

	public PhotoViewPagerAdapter(Context context, List<String> photoUrl) {
		this.photoUrl = photoUrl;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null URL list yields zero pages.
		return photoUrl == null ? 0 : photoUrl.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View root = inflater.inflate(R.layout.item_photo_browse, null);
		PhotoView photoView = (PhotoView) root.findViewById(R.id.iv_photoview);
		// The URL is first passed to ImageLoader.getInstance() with its default options. It is
		// then passed to ImageUtils.mImageLoader with memory and disk caching enabled.
		ImageLoader.getInstance().displayImage(photoUrl.get(position),
				photoView);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageUtils.mImageLoader.displayImage(photoUrl.get(position), photoView,
				options);
		// PagerAdapter expects instantiateItem to add the page view to the container itself, sized
		// here to fill the pager.
		container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return root;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
