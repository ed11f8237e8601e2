/*
 * Fills a message list where the message type decides how each row's name line and avatar look.
 * Follow (15) and homework (16) messages are cut back at a keyword and a fixed phrase is appended;
 * types 15, 16 and 9 get a coloured span. Types 4 and 5 show the avatar stored in UserSpService
 * instead of the sender's. Calling setNewMsg(true) makes the first row slide in once; the
 * animation callback clears the flag.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.sp.UserSpService;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class DynamicAndHomeSchoolAdapter extends MyBaseAdapter<Object> implements
		AnimationListener {
	/**
	 * A single span instance shared by every row's name text.
	 */
	private ForegroundColorSpan spanName = new ForegroundColorSpan(
			Color.parseColor("#2FCB70"));
	private LayoutInflater mInflater;
	/**
	 * The row being animated, remembered so onAnimationEnd can clear its animation.
	 */
	private LinearLayout ll_anim;
	/**
	 * When true, position 0 plays the slide-in animation; reset to false once it ends.
	 */
	private boolean isNewMsg = false;
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

	public void setNewMsg(boolean isNewMsg) {
		this.isNewMsg = isNewMsg;
	}

	public DynamicAndHomeSchoolAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
		// Set up here because getView reads the stored "pic" value for types 4 and 5.
		UserSpService.init(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_dynamic_and_home_school, null);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_name = ViewHolder.get(convertView,R.id.tv_name);
		TextView tv_content = ViewHolder.get(convertView,R.id.tv_content);
		TextView tv_data = ViewHolder.get(convertView, R.id.tv_data);
		MessageModel model = (MessageModel) getItem(position);
		ImageLoader.getInstance().displayImage(model.getHeadUrl(), iv_photo,
				MainApplication.getInstance().getOptionsDefultCircle());
		int type = model.getType();
		String name = model.getName();
		// Content is hidden for every type, since no branch makes it visible again.
		tv_content.setVisibility(View.GONE);
		if (type == 15) {
			// The name is cut just before the keyword and a fixed phrase is appended. The span
			// covers the keyword plus the next character, three characters: a keyword at index 2
			// colours indices 2 to 4.
			name = name.substring(0, name.indexOf("关注")) + "关注了你";
			SpannableStringBuilder builderName = new SpannableStringBuilder(name);
			builderName.setSpan(spanName, name.indexOf("关注"),
					name.indexOf("关注") + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(builderName);
			tv_data.setGravity(Gravity.CENTER);
		} else if (type == 16) {
			name = name.substring(0, name.indexOf("发布")) + "发布了新作业";
			SpannableStringBuilder builderName = new SpannableStringBuilder(name);
			builderName.setSpan(spanName, name.indexOf("发布"),
					name.indexOf("发布") + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(builderName);
			tv_content.setVisibility(View.GONE);
			tv_data.setGravity(Gravity.CENTER);
		} else if (type == 4) {
			ImageLoader.getInstance().displayImage(
					UserSpService.getStirng("pic"), iv_photo,
					MainApplication.getInstance().getOptionsDefultCircle());
			tv_name.setText(name);
		} else if (type == 5) {
			ImageLoader.getInstance().displayImage(
					UserSpService.getStirng("pic"), iv_photo,
					MainApplication.getInstance().getOptionsDefultCircle());
			tv_name.setText(name);
		} else if (type == 9) {
			SpannableStringBuilder builderName = new SpannableStringBuilder(name);
			// Both indexOf calls search the same string, because name is left unchanged for type
			// 9.
			builderName.setSpan(spanName, name.indexOf("发布"),
					model.getName().indexOf("发布") + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(builderName);
			tv_content.setVisibility(View.GONE);
			tv_data.setGravity(Gravity.CENTER);
		}
		// Formats as month-day with the shared instance.
		tv_data.setText(sdf.format(model.getDate()));
		LinearLayout ll_row_anim = ViewHolder.get(convertView, R.id.ll_anim);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.right_in);
		animation.setAnimationListener(this);
		// The animation is loaded for every row, but only started for the first row while isNewMsg
		// is set.
		if (position == 0 && isNewMsg) {
			ll_anim = ll_row_anim;
			ll_anim.startAnimation(animation);
		}
		return convertView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing the flag here keeps later binds of row 0 from animating again.
		ll_anim.clearAnimation();
		isNewMsg=false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
