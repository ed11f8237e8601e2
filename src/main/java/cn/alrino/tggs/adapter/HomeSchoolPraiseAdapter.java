/*
 * Shows like and mention notices as rows of item_homeschool_praise. getView loads the avatar and
 * the related picture, and rewrites the sender text into a headline chosen by the notice type. The
 * first row slides in when setNewMsg(true) was called, and onAnimationEnd clears that flag so it
 * plays only once.
 */
package cn.alrino.tggs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import cn.alrino.tggs.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for like and mention notices. Each item must be a MessageModel.
 */
@SuppressLint("InflateParams")
public class HomeSchoolPraiseAdapter extends MyBaseAdapter<Object> implements AnimationListener{

	private LayoutInflater mInflater;
	/**
	 * One span instance is reused on every row's headline builder.
	 */
	private ForegroundColorSpan spanName = new ForegroundColorSpan(Color.parseColor("#4BCE85"));
	/**
	 * Cleared in onAnimationEnd, so only one slide-in happens per batch the caller flags.
	 */
	private boolean isNewMsg = false;
	private LinearLayout ll_anim;
	
	public void setNewMsg(boolean isNewMsg) {
		this.isNewMsg = isNewMsg;
	}
	public HomeSchoolPraiseAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_homeschool_praise, null);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_data = ViewHolder.get(convertView, R.id.tv_data);
		ImageView iv_question = ViewHolder.get(convertView, R.id.iv_question);
		MessageModel model = (MessageModel)getItem(position);
		ImageLoader.getInstance().displayImage(model.getHeadUrl(), iv_photo,MainApplication.getInstance().getOptionsDefultCircle());
		ImageLoader.getInstance().displayImage(model.getPic(), iv_question,MainApplication.getInstance().getMessageOptions());
		
		SpannableStringBuilder builderName;
		int type = model.getType();
		String name = model.getName();
		
		// Types 8 and 12 are likes. The text is cut before "赞" and "赞了这条动态" is added, so
		// "Alex赞..." becomes "Alex赞了这条动态" with indices 4 to 6 in green.
		if(type == 8 || type == 12){
			name = name.substring(0, name.indexOf("赞")) + "赞了这条动态";
			builderName = new SpannableStringBuilder(name);
			builderName.setSpan(spanName, name.indexOf("赞"), name.indexOf("赞")+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(builderName);
		}else if(6 == type){
			// Type 6 is a mention. The text is cut at "@" and "提到我" is added, and the span covers
			// those three characters.
			name = name.substring(0, name.indexOf("@")) + "提到我";
			builderName = new SpannableStringBuilder(name);
			builderName.setSpan(spanName, name.indexOf("提到"), name.indexOf("提到")+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(builderName);
		}
		
		tv_data.setText(DateUtil.FormatBBSTime(DateUtil.toTime(model.getDate())));
		
		LinearLayout ll_row_anim = ViewHolder.get(convertView, R.id.ll_anim);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
		animation.setAnimationListener(this);
		// Only the newest, top row animates, and the row is stored so the end callback can clear
		// it.
		if(position == 0){
			if(isNewMsg){
				ll_anim = ll_row_anim;
				ll_anim.startAnimation(animation);
			}
		}
		return convertView;
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	@Override
	public void onAnimationEnd(Animation animation) {
			ll_anim.clearAnimation();
			isNewMsg = false;
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
			
	}
}
