/*
 * Binds favourite-post models to list rows and opens the poster's home screen when the avatar is
 * tapped. Each row shows the poster's avatar, name and tags, the posting time, emoji-formatted
 * content, school and class, and an optional picture. All methods work on the inherited `data`
 * list. removeItem and SetData change that list and then call notifyDataSetChanged so the list
 * view redraws. getMinId and getMaxId read the item IDs at the first and last positions, falling
 * back to "0" when there are no items.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.MyFavoriteModel;
import cn.alrino.tggs.control.EmojiTextView;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.FieldEmoji;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.L;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;

public class MyFavoriteAdapter extends cn.alrino.tggs.base.MyBaseAdapter<MyFavoriteModel> {
	
	private LayoutInflater mInflater;
	/**
	 * Kept so the avatar click listener can build an Intent and start an activity from it.
	 */
	private Context ct;
	
	public MyFavoriteAdapter(Context context, List<MyFavoriteModel> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		ct = context;
	}
	
	/**
	 * The index must be inside the list, or List.remove throws IndexOutOfBoundsException. The
	 * refresh runs even when there is no list.
	 */
	public void removeItem(int postion){
		if(data != null){
			data.remove(postion);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the dynamic ID of the item at the given position, or null when the adapter holds no
	 * list.
	 */
	public String GetPid(int postion) {
		return data != null ? data.get(postion).getDynamicId():null;

	}
	
	/**
	 * The parameter `data` shadows the field, which is why the field is written as `this.data`.
	 * With a non-negative position, each model is inserted at that same index, so later models
	 * land before earlier ones: inserting [A, B] at 0 into [X] gives [B, A, X]. A negative
	 * position appends the models in order. With no field list, nothing is inserted and no refresh
	 * happens.
	 */
	public void SetData(int postion, List<MyFavoriteModel> data) {
		
		if(this.data != null){
			Iterator<MyFavoriteModel> it = data.iterator();
			
			while(it.hasNext()){
				MyFavoriteModel tmpModel = it.next();

				if(postion >= 0){
					this.data.add(postion, tmpModel);
				}else{
					this.data.add(tmpModel);
				}
			}
			notifyDataSetChanged();

		}
	}
	
	/**
	 * Returns the item ID of the first item, or "0" when the list is null or empty.
	 */
	public String getMinId(){
        return (data != null && data.size() > 0)?data.get(0).getItemId():"0";
	}
	
	/**
	 * Returns the item ID of the last item, with the same "0" fallback as getMinId.
	 */
	public String getMaxId(){
		return (data != null && data.size() > 0)?data.get(data.size() - 1).getItemId():"0";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list view passes no recycled view.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_myfavorite_item, null);
		}

		ImageView user_ico_iv = ViewHolder.get(convertView, R.id.user_ico_iv);
		TextView user_name_tv = ViewHolder.get(convertView, R.id.user_name_tv);
		TextView user_subject_type = ViewHolder.get(convertView,R.id.user_subject_type);
		TextView is_classteacher = ViewHolder.get(convertView,R.id.is_classteacher);
		
		TextView post_time_tv = ViewHolder.get(convertView, R.id.post_time_tv);
		EmojiTextView content = ViewHolder.get(convertView, R.id.content);
		
		ImageView news_img_iv = ViewHolder.get(convertView,R.id.news_img_iv);
		TextView school_name_tv = ViewHolder
				.get(convertView, R.id.school_name_tv);
		TextView class_name_tv = ViewHolder.get(convertView, R.id.class_name_tv);
		LinearLayout layout = ViewHolder.get(convertView, R.id.content_ll);
		
		final MyFavoriteModel model =  (MyFavoriteModel)getItem(position);
		// 图像
		ImageLoader.getInstance().displayImage(model.getUserIco()+"@!24w-24h",
				user_ico_iv,
				MainApplication.getInstance().getOptionsDefultCircle());
		user_name_tv.setText(model.getNickname());
		
		// The flag label appears only for a non-empty flag. Otherwise it is hidden, so a recycled
		// row does not keep another post's flag.
		if (model.getUserFlag() != null && model.getUserFlag().length() >= 1) {
			user_subject_type.setVisibility(View.VISIBLE);
			user_subject_type.setText(model.getUserFlag());
			user_subject_type.setBackgroundResource(R.drawable.subject_text_bgcolor_yw);
		} else {
			user_subject_type.setVisibility(View.GONE);
		}
		// The class-teacher tag is shown for any non-null value.
		if(model.getIsMainteacher() != null){
			is_classteacher.setVisibility(View.VISIBLE);
			is_classteacher.setBackgroundResource(R.drawable.subject_text_bgcolor_bzr);;
		}else{
			is_classteacher.setVisibility(View.GONE);
		}
		// A new listener is attached on each bind and captures this row's final model. User type
		// "1" or "3" opens StudentHomeActivity and "2" opens TeacherHomeActivity. The username is
		// passed as the "username" extra.
		user_ico_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(model.getUserType().equals("1") ||model.getUserType().equals("3") ){
					intent.setClass(ct, StudentHomeActivity.class);
				}else if(model.getUserType().equals("2")){
					intent.setClass(ct, TeacherHomeActivity.class);
				}
				intent.putExtra("username", model.getUserName());
				ct.startActivity(intent);
			}
		});
		
		// getPostTime must hold a whole-number string, because Long.parseLong throws
		// NumberFormatException on anything else.
		post_time_tv.setText(DateUtil.toTime(Long.parseLong(model
				.getPostTime())));
		
		// The content is first passed through FieldEmoji.getResource and then formatUrl.
		// formatUsername then works on that result together with the model's user list, and the
		// final string goes to setEmojiText.
		String ReplaceUrl=FieldEmoji.formatUrl(FieldEmoji.getResource(model.getContent()));
		String ReplaceUserName = FieldEmoji.formatUsername(ReplaceUrl,model.getUserList());
		content.setEmojiText(ReplaceUserName);
		
		school_name_tv.setText(model.getSchoolName());
		class_name_tv.setText(model.getGradename()+" "+model.getClassName());
		
		String tmpImgUrl = model.getImgUrl();
		L.w("tmpImgUrl="+tmpImgUrl);
		// The picture is shown only when the URL is non-null and longer than five characters.
		// Otherwise the view is hidden, so a recycled row does not show a stale picture.
		if(tmpImgUrl != null && tmpImgUrl.length() > 5){
			news_img_iv.setVisibility(View.VISIBLE);
			// Fresh options are built on every bind. They cache in memory and on disk and use a
			// placeholder drawable for an empty URI.
			DisplayImageOptions newimgoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.showImageForEmptyUri(R.drawable.small_famale)
			.cacheOnDisc(true)
			.build();
			
			ImageUtils.mImageLoader.displayImage(tmpImgUrl, news_img_iv, newimgoptions);
		}else{
			news_img_iv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
