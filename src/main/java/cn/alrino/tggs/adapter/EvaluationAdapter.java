/*
 * Shows evaluation entries: each row gets the evaluator's avatar, name, time and text, and an icon
 * chosen by the evaluation type. Items come from MyBaseAdapter's getItem and are cast to
 * EvaluationModel.
 */
package cn.alrino.tggs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.MyBaseAdapter;
import cn.alrino.tggs.bean.EvaluationModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * 评价列表
 */
public class EvaluationAdapter extends MyBaseAdapter<Object> {
	private Context context;
	private LayoutInflater mLayoutInflater;
	
	public EvaluationAdapter(Context context, List<Object> data) {
		super(context, data);
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = mLayoutInflater.inflate(R.layout.item_evaluation, null);
		}
		
		ImageView iv_photo = ViewHolder.get(convertView,	R.id.iv_photo);
		TextView tv_name = ViewHolder.get(convertView,	R.id.tv_name);
		TextView tv_date = ViewHolder.get(convertView,	R.id.tv_date);
		TextView tv_context = ViewHolder.get(convertView,	R.id.tv_context);
		ImageView iv_evaluation = ViewHolder.get(convertView,	R.id.iv_evaluation);
		
		EvaluationModel info = (EvaluationModel) getItem(position);
		
		ImageLoader.getInstance().displayImage(info.getHeadUrl(), iv_photo,MainApplication.getInstance().getOptionsDefultCircle());
		tv_name.setText(info.getName());
		// The stored time goes through DateUtil.toTime and then FormatBBSTime before display.
		tv_date.setText(DateUtil.FormatBBSTime(DateUtil.toTime(info.getTime())));
		tv_context.setText(info.getContent());
		int type = info.getType();
		
		// Types 1, 2 and 3 pick the satisfied, general and unsatisfied icons; other values set no
		// icon, so a reused row keeps its previous one.
		if(type==1){
			iv_evaluation.setImageResource(R.drawable.evaluation_satisfaction);
		}else if(type==2){
			iv_evaluation.setImageResource(R.drawable.evaluation_general);
		}else if(type==3){
			iv_evaluation.setImageResource(R.drawable.evaluation_unsatisfaction);
		}
		
		return convertView;
	}
	

}
