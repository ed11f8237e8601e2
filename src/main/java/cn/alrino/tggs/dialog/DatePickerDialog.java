/*
 * Full-screen year-and-month picker with two wheels: years from 1900 through the current year, and
 * months 1 to 12. The starting position comes from the current string or, if that is null or
 * empty, from today's date. Two change listeners stop the month wheel from resting past the
 * current month while the current year is selected. getText reads the choice back as
 * year-dash-month.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.NumericWheelAdapter;
import cn.alrino.tggs.control.WheelView;
import cn.alrino.tggs.interfaces.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends PopupWindow {
	private View mMenuView;
	private WheelView wv_year;
	private WheelView wv_month;
	private TextView txtSubmit;
	/**
	 * Formats today so that initDay can split out the year and a zero-padded month string.
	 * parseInt later reads these, turning a padded month such as 07 into 7.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private String year = "";
	private String month = "";

	@SuppressWarnings("deprecation")
	public DatePickerDialog(Activity context, String current) {
		super(context);
		// Has to run first, because the year adapter below parses this.year for its upper bound.
		initDay();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_date_picker, null);
		txtSubmit = (TextView) mMenuView.findViewById(R.id.txt_submit);
		Calendar calendar = Calendar.getInstance();
		// These locals shadow the year and month fields. Calendar months start at 0, so this month
		// is already the wheel index.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		wv_year = (WheelView) mMenuView.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(1900, Integer
				.parseInt(this.year), "年"));
		wv_year.setCyclic(true);
		wv_month = (WheelView) mMenuView.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12, "月"));
		wv_month.setCyclic(true);
		if (current == null || current.equals("")) {
			wv_year.setCurrentItem(year - 1900);
			wv_month.setCurrentItem(month);
		} else {
			// Only the first two dash-separated parts are read, so both yyyy-MM-dd and getText's
			// output are accepted. Year Y goes to index Y - 1900 and month M to index M - 1. A
			// string without a dash or with non-numeric parts throws.
			wv_year.setCurrentItem(Integer.valueOf(current.split("-")[0]) - 1900);
			wv_month
					.setCurrentItem(Integer.valueOf(current.split("-")[1]) - 1);
		}
		wv_month.TEXT_SIZE = 14;
		wv_year.TEXT_SIZE = 14;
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
					DatePickerDialog.this.dismiss();
				}
				return true;
			}
		});
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
	}

	/**
	 * 获取选择的年月
	 */
	public String getText() {
		// Months are not zero-padded; for example, month index 2 gives 3.
		return new StringBuilder().append(wv_year.getCurrentItem() + 1900)
				.append("-").append(wv_month.getCurrentItem() + 1).toString();
	}

	public void setSubmitClick(OnClickListener listener) {
		txtSubmit.setOnClickListener(listener);
	}

	private void initDay() {
		String[] split = sdf.format(new Date()).split("-");
		year = split[0];
		month = split[1];
	}

	// 月份改变监听
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wv_year.getCurrentItem() + 1900 == Integer.parseInt(year)) {
				// offset is the chosen month minus the current one. With the current month 5,
				// moving to index 6 (month 7) gives 2, so the wheel snaps back to index 4.
				int offset = (newValue + 1)
						- Integer.parseInt(DatePickerDialog.this.month);
				if (offset >= 0) {
					wv_month.setCurrentItem(Integer
							.parseInt(DatePickerDialog.this.month) - 1);
				}
			}
		}
	};

	// 年份改变监听
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// On landing on the current year, a month at or after the current one is pulled back
			// to it.
			if (newValue + 1900 == Integer.parseInt(year)) {
				if (wv_month.getCurrentItem() >= Integer
						.parseInt(DatePickerDialog.this.month) - 1) {
					wv_month.setCurrentItem(Integer
							.parseInt(DatePickerDialog.this.month) - 1);
				}
			}
		}
	};
}
