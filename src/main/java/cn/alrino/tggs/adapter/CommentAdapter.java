package cn.alrino.tggs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.StudentHomeActivity;
import cn.alrino.tggs.activity.TeacherHomeActivity;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.bean.CommentModel;
import cn.alrino.tggs.control.EmojiTextView;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.FieldEmoji;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Silences the lint warning for the new Long(...) boxing used when formatting the comment time.
 */
@SuppressLint("UseValueOf")
public class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public List<CommentModel> data;
	private Context context;
	private OnClickListener praiseClick;

	public CommentAdapter(Context context, List<CommentModel> data,
			OnClickListener praiseClick) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.praiseClick = praiseClick;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer 0 instead of a model when data is null; getCount is 0 in that case.
		return data == null ? 0 : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (null == view) {
			view = inflater.inflate(R.layout.item_comment, null);
		}

		ImageView imgCHead = ViewHolder.get(view, R.id.img_c_head);
		ImageLoader.getInstance().displayImage(
				data.get(position).getHeadUrl() + "@!24w-24h", imgCHead,
				MainApplication.getInstance().getOptionsDefultCircle());
		// The listener captures this row's position, and rebinding a recycled view replaces it.
		// userType "1" or "3" opens the student home and "2" the teacher home.
		imgCHead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				if(data.get(position).getUserType().equals("1")||data.get(position).getUserType().equals("3")){
					intent.setClass(context, StudentHomeActivity.class);
				}else if(data.get(position).getUserType().equals("2")){
					intent.setClass(context, TeacherHomeActivity.class);
				}
				intent.putExtra("username", data.get(position).getUsername());
				context.startActivity(intent);
			}
		});

		TextView txtCName = ViewHolder.get(view, R.id.txt_c_name);
		// dynamicType is static state on UpLoadService. "1" and "3" show the class name; every
		// other value shows the nickname.
		if (UpLoadService.dynamicType.equals("1") || UpLoadService.dynamicType.equals("3")) {
			txtCName.setText(data.get(position).getNameClass());
		} else {
			txtCName.setText(data.get(position).getNickname());
		}

		TextView txtCTag = ViewHolder.get(view, R.id.txt_c_tag);
		if (data.get(position).getUserType().equals("1")) {
			txtCTag.setText("家长");
			txtCTag.setVisibility(View.GONE);
		} else if (data.get(position).getUserType().equals("2")) {
			txtCTag.setText(data.get(position).getTags());
			txtCTag.setVisibility(View.VISIBLE);
		} else if (data.get(position).getUserType().equals("3")) {
			txtCTag.setText("学生");
			txtCTag.setVisibility(View.GONE);
		}

		TextView txtITag = ViewHolder.get(view, R.id.is_classteacher);
		if (data.get(position).getUserType().equals("2")
				&& data.get(position).getIdentity().equals("1")) {
			txtITag.setVisibility(View.VISIBLE);
		} else {
			txtITag.setVisibility(View.GONE);
		}
		// This must stay after the per-row tag logic. When dynamicType is "2" it hides both tags
		// whatever the user type.
		if(UpLoadService.dynamicType.equals("2")){
			txtCTag.setVisibility(View.GONE);
			txtITag.setVisibility(View.GONE);
		}

		TextView txtTime = ViewHolder.get(view, R.id.txt_time);
		String time = DateUtil.FormatBBSTime(DateUtil.toTime(new Long(data
				.get(position).getTime())));
		txtTime.setText(time);

		TextView txtCCount = ViewHolder.get(view, R.id.txt_c_count);
		txtCCount.setText(String.valueOf(data.get(position).getPraiseCount()));

		EmojiTextView txtCContext = ViewHolder.get(view, R.id.txt_c_context);
		String ReplaceUrl = FieldEmoji.formatUrl(FieldEmoji
				.getResource(data.get(position).getContent()));
		// setEmojiText must come first, because the reply name and reply text below are appended
		// to it. Reordering changes the visible text.
		txtCContext.setEmojiText(ReplaceUrl);

		if (data.get(position).getReplyName() != null
				&& !data.get(position).getReplyName().equals("")) {
			// The reply name starts a new line as "//name: " in a dark colour, ahead of the grey
			// reply text.
			SpannableStringBuilder replayName = new SpannableStringBuilder(
					"\n//" + data.get(position).getReplyName() + ": ");
			ForegroundColorSpan replayNameSpan = new ForegroundColorSpan(
					Color.parseColor("#3e4758"));
			replayName.setSpan(replayNameSpan, 0, replayName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtCContext.append(replayName);
		}

		if (data.get(position).getReply() != null
				&& !data.get(position).getReply().equals("")) {
			SpannableStringBuilder replay = new SpannableStringBuilder(data
					.get(position).getReply());
			ForegroundColorSpan replaySpan = new ForegroundColorSpan(
					Color.parseColor("#a9a9a9"));
			replay.setSpan(replaySpan, 0, replay.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtCContext.append(replay);
		}

		txtCCount.setOnClickListener(praiseClick);
		// tag_one holds the comment pid for praiseClick. tag_two is "2" when praised is 1 and "1"
		// otherwise.
		if (data.get(position).getPraised() == 1) {
			txtCCount.setTag(R.id.tag_one, data.get(position).getPid());
			txtCCount.setTag(R.id.tag_two, "2");
			Drawable leftIcon = context.getResources().getDrawable(
					R.drawable.icon_school_agree_pressed);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to the
			// intrinsic minimum size first.
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
					leftIcon.getMinimumHeight());
			txtCCount.setCompoundDrawables(leftIcon, null, null, null);
		} else {
			txtCCount.setTag(R.id.tag_one, data.get(position).getPid());
			txtCCount.setTag(R.id.tag_two, "1");
			Drawable leftIcon = context.getResources().getDrawable(
					R.drawable.icon_school_agree_normal);
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
					leftIcon.getMinimumHeight());
			txtCCount.setCompoundDrawables(leftIcon, null, null, null);
		}
		return view;
	}

	/**
	 * Updates every item whose pid equals sourceId, not only the first match. data must be
	 * non-null here.
	 */
	public void ChangeListData(String sourceId, int praised) {
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getPid().equals(sourceId)) {
				data.get(i).setPraised(praised);
				int tcount = data.get(i).getPraiseCount();
				if (praised == 1) {
					data.get(i).setPraiseCount(tcount + 1);
				} else {
					data.get(i).setPraiseCount(tcount - 1);
				}
			}
		}
	}
}
