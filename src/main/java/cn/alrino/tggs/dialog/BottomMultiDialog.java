/*
 * Full-screen PopupWindow listing caller-supplied items in a NoScrollListView through
 * ButtonDialogAdapter, with a close button below. Item clicks go to whatever listener is passed to
 * setOnItemClickListener. Released touches on empty content dismiss the popup, and so does the
 * close button.
 */
package cn.alrino.tggs.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ButtonDialogAdapter;
import cn.alrino.tggs.control.NoScrollListView;

import java.util.List;

/**
 * 底部多选项弹出框
 */
public class BottomMultiDialog extends PopupWindow {
	private View mMenuView;
	private NoScrollListView lv;
	private ButtonDialogAdapter adapter;
	private Activity context;
	private Button btnClose;

	/**
	 * Stored before initAdapterDate runs, because the adapter is built from it.
	 */
	private List<Object> data;

	@SuppressWarnings("deprecation")
	public BottomMultiDialog(Activity context, List<Object> data) {
		super(context);
		this.context = context;
		this.data = data;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_bottom_multi, null);
		lv = (NoScrollListView) mMenuView.findViewById(R.id.lv);
		// Needs lv and data assigned first. On this first call adapter is still null, so it builds
		// the adapter and attaches it.
		initAdapterDate();
		btnClose = (Button) mMenuView.findViewById(R.id.btn_close);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 触屏抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					BottomMultiDialog.this.dismiss();
				}
				return true;
			}
		});
		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				BottomMultiDialog.this.dismiss();
			}
		});
	}

	/**
	 * Creates and attaches the adapter once; a later call would only notify it to redraw from
	 * data. The constructor is its only caller here.
	 */
	private void initAdapterDate() {
		if (adapter == null) {
			adapter = new ButtonDialogAdapter(context, data);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The listener is passed straight to the list, so picking an item leaves the popup open unless
	 * the handler calls dismiss.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		lv.setOnItemClickListener(listener);
	}

}
