/*
 * Shows a full-width popup, only as tall as its content, that lists one tappable row per
 * DataModel. Each row shows the model's value and carries its key as the view tag, so the single
 * click listener passed in can tell rows apart by reading the tag. The popup closes when a touch
 * is released above the list container inside the inflated view.
 */
package cn.alrino.tggs.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.DataModel;
import cn.alrino.tggs.util.ScreenUtil;

import java.util.List;

public class SortDialog extends PopupWindow {
	private LinearLayout pop_layout;
	private View sortView;
	
	/**
	 * sortOnClick is attached to every row, rows follow the order of data, and an empty list
	 * yields a popup with no rows.
	 */
	public SortDialog(final Activity context, OnClickListener sortOnClick,List<DataModel> data) {
		super(context);
		 LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sortView = inflater.inflate(R.layout.sort_dialog, null);
		pop_layout=(LinearLayout)sortView.findViewById(R.id.pop_layout);
		for (int i = 0; i < data.size(); i++) {
			TextView child = new TextView(pop_layout.getContext());
			child.setText(data.get(i).getValue());
			// Each row fills the width, takes a fixed height from dip2px(context, 50) and has
			// weight 1; the 1 dip top margin leaves a thin gap between rows.
			LayoutParams childparam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, ScreenUtil.getInstants().dip2px(context, 50), 1);
			child.setTag(data.get(i).getKey());
			childparam.topMargin = ScreenUtil.getInstants().dip2px(context, 1);
			child.setTextColor(Color.parseColor("#818E8F"));
			child.setBackgroundResource(R.drawable.click_bg_color);
			child.setLayoutParams(childparam);
			child.setOnClickListener(sortOnClick);
			child.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			child.setPadding(ScreenUtil.getInstants().dip2px(context, 20), 0, 0, 0);
			child.setTextSize(14);
			pop_layout.addView(child);
		}
		// 设置弹出窗体的View
		this.setContentView(sortView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// sortView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		sortView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// pop_layout's top is measured in sortView's frame, the same frame as event.getY()
				// for a listener on sortView, so a y below it means the finger lifted on the empty
				// area above the rows.
				int height = pop_layout.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch reaching the background is consumed, whether or not it dismisses the
				// popup.
				return true;
			}
		});

	}
}
