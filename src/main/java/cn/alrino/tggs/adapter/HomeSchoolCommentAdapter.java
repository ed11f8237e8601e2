/*
 * Shows the list of comment and reply notices as rows. getView fills each recycled item_dynamic
 * view through the ViewHolder lookup helper. It loads the avatar and the commented picture, builds
 * a highlighted headline from the sender text, and writes the message body through emojText. When
 * setNewMsg(true) is set, the first row slides in once, and the animation callback then resets
 * that flag.
 */
package cn.alrino.tggs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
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
import cn.alrino.tggs.util.SmileUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for comment and reply notices whose items must all be MessageModel, because getView
 * casts each one.
 */
@SuppressLint("InflateParams")
public class HomeSchoolCommentAdapter extends MyBaseAdapter<Object> implements AnimationListener{

	private LayoutInflater mInflater;
	/**
	 * Set by the caller before a refresh and cleared in onAnimationEnd, so the slide-in runs only
	 * once per new batch.
	 */
	private boolean isNewMsg = false;
	/**
	 * The row currently animating, kept so onAnimationEnd can clear its animation.
	 */
	private LinearLayout ll_anim;
	
	public void setNewMsg(boolean isNewMsg) {
		this.isNewMsg = isNewMsg;
	}
	public HomeSchoolCommentAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_dynamic, null);
		}
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		ImageView iv_comment = ViewHolder.get(convertView, R.id.iv_comment);//被评论图片
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		TextView tv_data = ViewHolder.get(convertView, R.id.tv_data);
		TextView tv_reply = ViewHolder.get(convertView, R.id.tv_reply);
		MessageModel model = (MessageModel)getItem(position);
		ImageLoader.getInstance().displayImage(model.getHeadUrl(), iv_photo,MainApplication.getInstance().getOptionsDefultCircle());
		ImageLoader.getInstance().displayImage(model.getPic(), iv_comment,MainApplication.getInstance().getMessageOptions());
		
		ForegroundColorSpan spanName = new ForegroundColorSpan(Color.parseColor("#4BCE85"));
		SpannableStringBuilder builderName;
		
		model.getType();
		String name = model.getName();
		if(name.contains("评论")){
			// Keeps the text up to and including the two-character keyword and adds "了你". For
			// example "Alex评论xyz" becomes "Alex评论了你", and the green span then covers indices 4 to
			// 6.
			name = name.substring(0, name.indexOf("评论")+2) + "了你";
			builderName = new SpannableStringBuilder(name);
			builderName.setSpan(spanName, name.indexOf("评论"), name.indexOf("评论")+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(builderName);
			// emojText only appends, so the recycled view must be emptied first or text from the
			// earlier row would remain.
			tv_content.setText("");
			String reply = model.getReply();
			try {
				emojText(reply, tv_content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Plain comments have no quoted original, so the reply line is hidden.
			tv_reply.setVisibility(View.GONE);
		}else if(name.contains("回复")){
			name = name.substring(0, name.indexOf("回复")+2) + "了你";
			builderName = new SpannableStringBuilder(name);
			builderName.setSpan(spanName, model.getName().indexOf("回复"), model.getName().indexOf("回复")+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_name.setText(builderName);
			tv_content.setText("");
			String reply = model.getReply();
			try {
				emojText(reply, tv_content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_reply.setVisibility(View.VISIBLE);
			// The user's own original text is quoted under the reply, prefixed with "//我:".
			String content = "//我:"+model.getContent();
			tv_reply.setText("");
			try {
				emojText(content, tv_reply);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// The raw date is converted to a time first and then formatted for display.
		tv_data.setText(DateUtil.FormatBBSTime(DateUtil.toTime(model.getDate())));
		
		LinearLayout ll_row_anim = ViewHolder.get(convertView, R.id.ll_anim);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
		animation.setAnimationListener(this);
		// Only the top row, which holds the newest item, animates, and only while isNewMsg is
		// true.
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
	// Appends text, turning [..] tokens into emoji spans
	private void emojText(String content,TextView mTextView) throws Exception{
		// Walks the text one character at a time. A '[' opens a token in party, and later
		// characters are added to it until it holds ']', when the token goes through SmileUtils.
		// For example "hi[ok]!" appends "h", "i", the smiley for "[ok]", then "!". A null string
		// throws at toCharArray, and callers catch that.
		char[] charArray = content.toCharArray();
		String party = "";
		for (int i = 0; i < charArray.length; i++) {
			// A new '[' restarts the token, so "[a[b]" appends only the smiley text for "[b]".
			if("[".equals(charArray[i]+"")){
				party="[";
			}
			if(!TextUtils.isEmpty(party)){
				if(!"[".equals(charArray[i]+"")){
					party+=charArray[i];
				}
				if(party.contains("]")){
					
					mTextView.append(SmileUtils.getSmiledText(context, party));
					party = "";
				}else{
					// A token still unclosed at the end of the text is appended as it is.
					if(i==charArray.length-1){
						mTextView.append(party);
					}
				}
				
				continue;
			}
			mTextView.append(charArray[i]+"");
		}
	}
}
