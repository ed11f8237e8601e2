/*
 * Binds student models to rows showing an avatar, a name, a tutoring-count sentence and a
 * total-minutes sentence, with part of each sentence drawn in a highlight colour. Items are stored
 * as Object and cast to MyStudentModel on every access, so the list must hold only MyStudentModel
 * instances.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.MyStudentModel;
import cn.alrino.tggs.holder.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: MyStudentAdapter
 * @Description: 我的学生列表适配器
 */
public class MyStudentAdapter extends MyBaseAdapter<Object> {
	private LayoutInflater mInflater;

	public MyStudentAdapter(Context context, List<Object> data) {
		super(context, data);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the username of the student at the position, or null when getItem yields null.
	 */
	public String getStudentId(int position) {
		MyStudentModel info = (MyStudentModel) getItem(position);
		return info != null ? info.getUsername() : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_student, null);
		}

		// 照片
		ImageView iv_photo = ViewHolder.get(convertView, R.id.iv_photo);
		// 姓名
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		// 辅导内容
		TextView tv_classroom_content = ViewHolder.get(convertView,
				R.id.tv_classroom_content);
		// 辅导时长
		TextView tv_duration = ViewHolder.get(convertView, R.id.tv_duration);

		MyStudentModel info = (MyStudentModel) getItem(position);
		// 显示头像
		ImageLoader.getInstance().displayImage(info.getHeadUrl(), iv_photo,
				MainApplication.getInstance().getOptionsDefultCircle());
		// 显示姓名
		tv_name.setText(info.getName());
		// 辅导次数
		String classroomContent = context
				.getString(R.string.i_tutored)
				+ info.getTutorshipCount()
				+ context.getString(R.string.secondary);
		SpannableStringBuilder builderContent = new SpannableStringBuilder(
				classroomContent);
		ForegroundColorSpan spanContent = new ForegroundColorSpan(
				Color.parseColor("#F9BD63"));
		// The span starts at fixed index 4 and ends just after the first occurrence of the count
		// string. For example, with a four-character prefix and count "12", indexOf returns 4, so
		// the span covers 4 to 6, exactly "12".
		builderContent.setSpan(spanContent, 4,
				classroomContent.indexOf(info.getTutorshipCount()) + info.getTutorshipCount().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_classroom_content.setText(builderContent);
		// 辅导总时长（分钟）
		String duration = context
				.getString(R.string.total_long_counseling)
				+ " "
				+ info.getTutorshipTotal() + "分钟";
		SpannableStringBuilder builderDuration = new SpannableStringBuilder(
				duration);
		ForegroundColorSpan spanDuration = new ForegroundColorSpan(
				Color.parseColor("#F9BD63"));
		// The start index 5 is the prefix length plus the space when the prefix is four
		// characters. Total "30" then gives a span from 5 to 7.
		builderDuration.setSpan(spanDuration, 5, duration.indexOf(info.getTutorshipTotal()) + info.getTutorshipTotal().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_duration.setText(builderDuration);

		return convertView;
	}

}
