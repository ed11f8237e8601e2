/*
 * Binds a list of HomeWorkModel to item_home_work rows, keeping view references in a private
 * holder stored as each view's tag. getView runs four helpers: release and due times plus the
 * comment count, signing status, a subject title and icon, and a click handler. Tapping the
 * comment area opens HomeWorkDetailActivity with the tapped model and a flag that the comment area
 * was chosen. A null list shows no rows.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.HomeWorkDetailActivity;
import cn.alrino.tggs.bean.HomeWorkModel;
import cn.alrino.tggs.util.DateUtil;

import java.util.List;

public class HomeWorkAdapter extends BaseAdapter {

	private Context context;
	private List<HomeWorkModel> data;
	private LayoutInflater inflater;

	public HomeWorkAdapter(Context context, List<HomeWorkModel> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_work, null);
			holder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);// 主题
			holder.tv_finishSchoolWorkTime = (TextView) convertView
					.findViewById(R.id.tv_finishSchoolWorkTime);// 完成时间
			holder.tv_avgtime = (TextView) convertView
					.findViewById(R.id.tv_avgtime);// 平均用时
			holder.tv_sendtime = (TextView) convertView
					.findViewById(R.id.tv_sendtime); // 发布时间
			holder.tv_sign_count = (TextView) convertView.findViewById(R.id.tv_sign_count);//已签字人数
			holder.ll_signinfo = (LinearLayout) convertView.findViewById(R.id.ll_signinfo);
			
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);//评论数
			holder.rl_comment_count = (RelativeLayout) convertView.findViewById(R.id.rl_comment_count);//评论
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeWorkModel model = (HomeWorkModel) getItem(position);

		setHomeWorkInfo(holder, model);
		setSignInfo(holder, model);
		setTitle(holder, model);
		// A new listener is set on every bind so that a recycled view always opens the item at its
		// current position.
		goToComment(holder, position);

		return convertView;
	}
	/**
	 * 评论
	 * @param holder
	 * @param pos
	 */
	private void goToComment(ViewHolder holder, final int pos) {
		holder.rl_comment_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// putExtra with the model means HomeWorkModel is Serializable or Parcelable. The
				// "isClickComment" extra tells the detail screen the comment area was tapped.
				Intent intent = new Intent(context, HomeWorkDetailActivity.class);
				intent.putExtra("isClickComment", true);
				intent.putExtra("HomeWorkDetail", data.get(pos));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 签字情况 1:未开始，3:已结束，其它:进行中
	 * 
	 * @param holder
	 * @param model
	 */
	private void setSignInfo(ViewHolder holder, HomeWorkModel model) {
		// Status 1 and 3 hide the average time. Any other status shows the signed count and
		// average only when at least one person has signed. For example, status 2 with 5 signed
		// and an average of 12 shows "已签人数5人" and "12分钟".
		if(model.getStatus() == 1){
			holder.tv_sign_count.setText("签字未开始");
			holder.tv_avgtime.setVisibility(View.GONE);
		}else if(model.getStatus() == 3){
			holder.tv_sign_count.setText("签字已结束");
			holder.tv_avgtime.setVisibility(View.GONE);
		}else{
			if(model.getSignedCount() > 0){
				holder.tv_sign_count.setText("已签人数" + model.getSignedCount() + "人");
				holder.tv_avgtime.setText(model.getAvgDuration()+"分钟");
				holder.tv_avgtime.setVisibility(View.VISIBLE);
			}else{
				holder.tv_sign_count.setText("签字进行中");
				holder.tv_avgtime.setVisibility(View.GONE);
			}
		}
	}

	private void setHomeWorkInfo(ViewHolder holder, HomeWorkModel model) {
		// 作业发布时间
		holder.tv_sendtime.setText(DateUtil.toTime(model.getReleaseTime(),
				"MM月dd日 a hh:mm"));
		
		// Status 1 puts the pre_release icon on the right of the release time.
		if(model.getStatus() == 1){
			Drawable RightIcon = context.getResources().getDrawable(R.drawable.pre_release);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			RightIcon.setBounds(0, 0, RightIcon.getMinimumWidth(), RightIcon.getMinimumHeight());
			holder.tv_sendtime.setCompoundDrawables(null, null, RightIcon, null);  
		}else{
			// The icon is cleared for other statuses, since a recycled row may still carry it.
			holder.tv_sendtime.setCompoundDrawables(null, null, null, null);
		}
		

		// 完成作业时间
		holder.tv_finishSchoolWorkTime.setText(DateUtil.toTime(
				model.getEndTime(), "MM月dd日 a hh:mm"));
		
		// A count of zero or below shows the placeholder "留言" instead of a number.
		if(model.getCommentCount() > 0){
			holder.tv_comment_count.setText(model.getCommentCount()+"");
		}else{
			holder.tv_comment_count.setText("留言");
		}
	}

	private void setTitle(ViewHolder holder, HomeWorkModel model) {
		// Each known subject code picks a subject name and icon, and any other code falls back to
		// the "其它" pair. The title is the release date as "MM月dd日" followed by the subject name. A
		// null code throws at equals.
		if (model.getSubjectCode().equals("yw")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "语文作业");
			holder.iv_sub.setImageResource(R.drawable.yuwen);
		} else if (model.getSubjectCode().equals("sx")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "数学作业");
			holder.iv_sub.setImageResource(R.drawable.shuxue);
		} else if (model.getSubjectCode().equals("dl")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "地理作业");
			holder.iv_sub.setImageResource(R.drawable.dili);
		} else if (model.getSubjectCode().equals("hx")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "化学作业");
			holder.iv_sub.setImageResource(R.drawable.huaxue);
		} else if (model.getSubjectCode().equals("jsj")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "计算机作业");
			holder.iv_sub.setImageResource(R.drawable.jisuanji);
		} else if (model.getSubjectCode().equals("ls")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "历史作业");
			holder.iv_sub.setImageResource(R.drawable.lishi);
		}else if (model.getSubjectCode().equals("ms")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "美术作业");
			holder.iv_sub.setImageResource(R.drawable.meisu);
		}else if (model.getSubjectCode().equals("sw")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "生物作业");
			holder.iv_sub.setImageResource(R.drawable.shengwu);
		}else if (model.getSubjectCode().equals("ty")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "体育作业");
			holder.iv_sub.setImageResource(R.drawable.tiyu);
		}else if (model.getSubjectCode().equals("wl")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "物理作业");
			holder.iv_sub.setImageResource(R.drawable.wuli);
		}else if (model.getSubjectCode().equals("yy1")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "音乐作业");
			holder.iv_sub.setImageResource(R.drawable.yinyue);
		}else if (model.getSubjectCode().equals("yy")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "英语作业");
			holder.iv_sub.setImageResource(R.drawable.yinyu);
		}else if (model.getSubjectCode().equals("zz")) {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "政治作业");
			holder.iv_sub.setImageResource(R.drawable.zhengzhi);
		}else {
			holder.tv_title.setText(DateUtil.toTime(model.getReleaseTime(),
					"MM月dd日") + "其它作业");
			holder.iv_sub.setImageResource(R.drawable.qita);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list. getView casts the result to HomeWorkModel.
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id.
		return position;
	}

	/**
	 * Holds the row's child views so each bind avoids findViewById.
	 */
	private class ViewHolder {
		public ImageView iv_sub;
		public TextView tv_title;
		public TextView tv_finishSchoolWorkTime;
		public TextView tv_avgtime;
		public TextView tv_sendtime;
		public RelativeLayout rl_sign;
		public TextView tv_sign;
		public TextView tv_sign_count;
		public LinearLayout ll_signinfo;
		public TextView tv_comment_count;//评论数
		public RelativeLayout rl_comment_count;//评论
	}

	/**
	 * Callback for a photo tap at a row position.
	 */
	public interface photoOnClickListener {
		public void OnPhotoClick(int position);
	}

}
