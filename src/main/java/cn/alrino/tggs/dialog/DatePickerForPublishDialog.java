/*
 * A bottom popup lets the user pick a publish time on four wheels: month-and-day,
 * morning/afternoon, hour (1–12) and minute (0–59). The constructor builds the wheels and gives
 * each one an instance of a single listener class, keyed by a type code. It then calls
 * initSelectedData, which positions the wheels from the stored fields or from the clock. While the
 * first month-and-day item is selected, the listener moves the hour and minute wheels back toward
 * the current time. getText reads the wheels into the fields, builds dayTime and returns a display
 * label. reload resets the fields so the next initSelectedData falls back to the clock.
 */
package cn.alrino.tggs.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.NumericWheelAdapter;
import cn.alrino.tggs.adapter.NumericWheelForPublishAdapter;
import cn.alrino.tggs.control.WheelView;
import cn.alrino.tggs.interfaces.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerForPublishDialog extends PopupWindow {

	private View mMenuView;
	private TextView txtSubmit;
	/**
	 * Wheel state shared by the listener, initSelectedData and getText; a currentTime of 1 and a
	 * currentMinute of 0 both mean "not chosen, use the clock" to initSelectedData.
	 */
	private int currentMonthAndDay = 0;
	private int currentMorningOfAfternoon = 0;
	private int currentTime = 1;
	private int currentMinute = 0;
	private int morningOfAfternoon = 0;
	private WheelView wv_month_and_day;
	private NumericWheelForPublishAdapter yearAndAdapter;
	private NumericWheelForPublishAdapter morning_of_afternoonAdapter;
	private WheelView wv_morning_of_afternoon;
	private WheelView wv_time;
	private WheelView wv_minute;
	/**
	 * Formatters that read parts of the current time: "a" is the AM/PM marker, "h" the hour 1–12,
	 * "k" the hour 1–24, "K" the hour 0–11 and "mm" the two-digit minute.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfMorningOfAfternoon = new SimpleDateFormat("a");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfTime = new SimpleDateFormat("h");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfk = new SimpleDateFormat("k");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfK = new SimpleDateFormat("K");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfMinute = new SimpleDateFormat("mm");
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfMonthAndDay = new SimpleDateFormat("MM月dd日");

	/**
	 * Null until getText has run at least once.
	 */
	private String dayTime;
	public String getDayTime() {
		return dayTime;
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param current
	 */
	public DatePickerForPublishDialog(Activity context, String current) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_date_picker_for_publish,
				null);
		
		// 底部按钮
		txtSubmit = (TextView) mMenuView.findViewById(R.id.txt_submit);

		// 透明的view
		View view = mMenuView.findViewById(R.id.view);

		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.YEAR);
		calendar.get(Calendar.MONTH);


		wv_month_and_day = (WheelView) mMenuView
				.findViewById(R.id.month_and_day);
		yearAndAdapter = new NumericWheelForPublishAdapter(1,12,0);
		wv_month_and_day.setAdapter(yearAndAdapter);
		wv_month_and_day.setCyclic(false);
		// The number passed to each listener picks its branch in onChanged: 1 is month/day, 2 is
		// morning/afternoon, 3 is hour and 4 is minute.
		wv_month_and_day.addChangingListener(new MyOnWheelChangedListener(1));
		

		wv_morning_of_afternoon = (WheelView) mMenuView.findViewById(R.id.morning_of_afternoon);
		morning_of_afternoonAdapter = new NumericWheelForPublishAdapter(1,12,1);
		wv_morning_of_afternoon.setAdapter(morning_of_afternoonAdapter);
		wv_morning_of_afternoon.addChangingListener(new MyOnWheelChangedListener(2));
		wv_morning_of_afternoon.setCyclic(true);
		
		wv_time = (WheelView) mMenuView.findViewById(R.id.time);

		wv_time.setAdapter(new NumericWheelAdapter(1, 12, ""));
		wv_time.addChangingListener(new MyOnWheelChangedListener(3));
		wv_time.setCyclic(true);
		
		wv_minute = (WheelView) mMenuView.findViewById(R.id.minute);
		wv_minute.setAdapter(new NumericWheelAdapter(0, 59, ""));
		wv_minute.addChangingListener(new MyOnWheelChangedListener(4));
		wv_minute.setCyclic(true);
		
		
		
		// Must run after every wheel has an adapter, because it reads the item count of wv_time's
		// adapter.
		initSelectedData();
		
		// 设置字体大小
		wv_month_and_day.TEXT_SIZE = 14;
		wv_morning_of_afternoon.TEXT_SIZE = 14;
		wv_time.TEXT_SIZE = 14;
		wv_minute.TEXT_SIZE = 14;

		
		
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击透明区域时销毁弹出框
		view.setOnTouchListener(new View.OnTouchListener() {
							// Returning true consumes every touch on the transparent area, and
							// only ACTION_UP dismisses, so a drag that starts there still closes
							// the popup when the finger lifts.
							public boolean onTouch(View v, MotionEvent event) {

								if (event.getAction() == MotionEvent.ACTION_UP) {
									dismiss();
								}
								return true;
							}
						});

	}

	/**
	 * 控制初始时显示的时间位置
	 */
	public void initSelectedData() {

		// The morning/afternoon wheel is always set from the clock through getAM, never from the
		// stored field, so a stored choice there is overwritten.
		wv_month_and_day.setCurrentItem(currentMonthAndDay);
		if("上午".equals(getAM())){
			currentMorningOfAfternoon = 0;
		}else{
			currentMorningOfAfternoon = 1;
		}
		wv_morning_of_afternoon.setCurrentItem(currentMorningOfAfternoon);
		// With no stored hour, the clock's 1–12 hour becomes a 0-based index; for example, 3 PM
		// formats as "3" and selects index 2. A stored hour of 5 selects index 4 with 12 items,
		// but index 5 with the 11-item afternoon adapter.
		if (currentTime != 1) {
			int itemsCount = wv_time.getAdapter().getItemsCount();
			if (itemsCount == 12) {
				wv_time.setCurrentItem(currentTime - 1);
			} else
				if(itemsCount == 11){
				wv_time.setCurrentItem(currentTime);
			}
		} else {
			String timeStr = sdfTime.format(new java.util.Date());
			wv_time.setCurrentItem(Integer.parseInt(timeStr) - 1);
		}
		
		// Minute values map to index directly; for example, 07 selects index 7.
		if (currentMinute != 0) {
			wv_minute.setCurrentItem(currentMinute);
		} else {
			String minuteStr = sdfMinute.format(new java.util.Date());
			wv_minute.setCurrentItem(Integer.parseInt(minuteStr));
		}
	}

	/**
	 * 返回当前选择的日期字符串
	 * 
	 * @return
	 */
	public String getText() {

		// Writing the positions back lets a later initSelectedData reopen at the same choice
		// unless reload runs first.
		currentMonthAndDay = wv_month_and_day.getCurrentItem();
		currentMorningOfAfternoon = wv_morning_of_afternoon.getCurrentItem();
		currentTime = wv_time.getCurrentItem() + 1;
		currentMinute = wv_minute.getCurrentItem();
		String yearAndAdapterString = yearAndAdapter.getItem(currentMonthAndDay);
		String morningOfAfternoonString =  morning_of_afternoonAdapter.getItem(currentMorningOfAfternoon);
		// An item such as "03月15日" yields the year string followed directly by "03-15 ". Any item
		// without 月 is replaced by today's month and day.
		if(yearAndAdapterString.contains("月")){
			int indexMonth = yearAndAdapterString.indexOf("月");
			int indexDay = yearAndAdapterString.indexOf("日");
			dayTime = yearAndAdapter.getYear()+yearAndAdapterString.substring(0, indexMonth)+"-"+yearAndAdapterString.substring(indexMonth+1, indexDay) + " ";
		}else{
			String current = sdfMonthAndDay.format(new java.util.Date());
			int indexMonth = current.indexOf("月");
			int indexDay = current.indexOf("日");
			dayTime = yearAndAdapter.getYear()+current.substring(0, indexMonth)+"-"+current.substring(indexMonth+1, indexDay) + " ";
		}
		// Afternoon adds 12, so hour 3, minute 5 gives "15:5:00"; minutes are not zero-padded. If
		// the label is neither 上午 nor 下午, no time is appended.
		if("上午".equals(morningOfAfternoonString)){
			dayTime += currentTime+":"+currentMinute+":00";
		}else if("下午".equals(morningOfAfternoonString)){
			dayTime += (currentTime+12)+":"+currentMinute+":00";
		}
		// The label uses a full-width colon and the 1-based hour, separate from the dayTime
		// format.
		return yearAndAdapterString+" "+morningOfAfternoonString+currentTime+"："+currentMinute;
	}

	/**
	 * 提交点击监听
	 * 
	 * @param listener
	 */
	public void setSubmitClick(View.OnClickListener listener) {
		txtSubmit.setOnClickListener(listener);
	}


	private class MyOnWheelChangedListener implements OnWheelChangedListener {
		
		private int type;

		public MyOnWheelChangedListener(final int type) {
			this.type = type;
		}
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			
			switch (type) {
			case 1:
				currentMonthAndDay = newValue;
				break;
			case 2:
				currentMorningOfAfternoon = newValue;
				// When the first day item is shown and it is already afternoon, choosing morning
				// (index 0) snaps back to afternoon. Otherwise the hour wheel is rebuilt: 12 items
				// for morning, 11 for afternoon.
				if((currentMonthAndDay == 0) && ("下午".equals(getAM())) && newValue == 0){
					wheel.setCurrentItem(1);
				}else{
					// wv_time is assigned after this wheel's listener is attached, so events fired
					// before then skip the rebuild.
					if(wv_time != null){
						if(currentMorningOfAfternoon==0){
							wv_time.setAdapter(new NumericWheelAdapter(1, 12, ""));
						}else if(currentMorningOfAfternoon==1){
							wv_time.setAdapter(new NumericWheelAdapter(1, 11, ""));
							// Index 11 does not exist in the 11-item adapter, so a morning clock
							// moves it to 10.
							if(("上午".equals(getAM())) && wv_time.getCurrentItem()==11){
								wv_time.setCurrentItem(10);
							}
						}
					}
				}
				break;
			case 3:
				currentTime = newValue;
				// On the first day item, an hour index below the current hour's index reverts to
				// oldValue. In the morning the threshold uses "h"; otherwise it uses "k": at 14:xx
				// the threshold is 13.
				if(currentMonthAndDay == 0){
					boolean flag = "上午".equals(getAM());
					if(flag){
						if(currentMorningOfAfternoon == 0 && newValue < Integer.parseInt(sdfTime.format(new java.util.Date())) - 1){
							wheel.addChangingListener(null);
							wheel.setCurrentItem(oldValue);
							wheel.addChangingListener(new MyOnWheelChangedListener(3));
						}
					}else{
						if(newValue < Integer.parseInt(sdfK.format(new java.util.Date())) - 1){
							wheel.addChangingListener(null);
							wheel.setCurrentItem(oldValue);
							wheel.addChangingListener(new MyOnWheelChangedListener(3));
						}
					}
				}
				// Keeps the afternoon hour within the 11-item range by moving index 11 down to 10.
				if((currentMorningOfAfternoon == 1) && newValue == 11){
					wheel.addChangingListener(null);
					wheel.setCurrentItem(newValue-1);
					wheel.addChangingListener(new MyOnWheelChangedListener(3));
				}
				
				break;
			case 4:
				currentMinute = newValue;
				// Here currentTime is the hour index stored by case 3. At 10:25 AM, with the first
				// day, morning and hour index 9 selected, choosing minute 20 moves the wheel to
				// 25.
				if(currentMonthAndDay==0&&("上午".equals(sdfMorningOfAfternoon.format(new java.util.Date()))&&currentMorningOfAfternoon == 0
							|| "下午".equals(sdfMorningOfAfternoon.format(new java.util.Date()))&&currentMorningOfAfternoon == 1)&&currentTime == Integer.parseInt(sdfTime.format(new java.util.Date())) - 1 &&newValue < Integer.parseInt(sdfMinute.format(new java.util.Date()))){
					wheel.setCurrentItem(Integer.parseInt(sdfMinute.format(new java.util.Date())));
				}
				break;
			}
		}
	}
	
	public void reload(){
		// Only resets the fields; the wheels move on the next initSelectedData.
		currentMonthAndDay = 0;
		currentMorningOfAfternoon = 0;
		currentTime = 1;
		currentMinute = 0;	
	}
	
	private String getAM(){
		// "k" gives 1–24, and mod 24 maps 24 to 0. Hours 0–12 count as 上午, so 12:30 is 上午 and
		// 13:05 is 下午.
		return Integer.parseInt(sdfk.format(new java.util.Date())) % 24 < 13 ? "上午" : "下午";
	}
	

}
