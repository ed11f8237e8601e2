/*
 * Adapter for the album picker list: each row shows an AlbumModel's folder name, its image count
 * and a thumbnail loaded from local storage through the shared ImageLoader.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.AlbumModel;
import cn.alrino.tggs.control.MyImageView;
import cn.alrino.tggs.holder.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumAdapter extends MyBaseAdapter<AlbumModel> {
	private LayoutInflater      inflater;              // 视图容器
	public AlbumAdapter(Context pContext,List<AlbumModel> albuminfo) {
		super(pContext,albuminfo);
		inflater=LayoutInflater.from(pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.the_picture_selection_pop_item, null);
		}
		TextView album_name=ViewHolder.get(convertView, R.id.album_name);
		TextView album_count=ViewHolder.get(convertView, R.id.album_count);
		MyImageView mImageView=ViewHolder.get(convertView, R.id.album_image);
		
		AlbumModel info=(AlbumModel) getItem(position);
		
		mImageView.setTag(info.thumbnail);
		album_name.setText(info.folderName);
		// Appending an empty string turns the count into text; an int passed to setText would be
		// taken as a string resource id.
		album_count.setText(info.count+"");
		ImageLoader.getInstance().displayImage("file://"+info.thumbnail,mImageView,MainApplication.getInstance().getOptions());
		return convertView;
	}

}
