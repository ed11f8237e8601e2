/*
 * Supplies the labels for a publish-date wheel. Type 0 gives 100 days starting at construction
 * time: index 0 is labelled "今天" and the rest are month-day strings. Each getItem call also stores
 * that day's "yyyy-" year in `year`. Type 1 gives two half-day labels. minValue and maxValue
 * affect only getMaximumLength.
 */
package cn.alrino.tggs.adapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NumericWheelForPublishAdapter implements WheelAdapter {
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Milliseconds in one day, 86,400,000. Index 2 therefore maps to two days after construction.
	 */
	private long oneTime = 24 * 60 * 60 * 1000;
	private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
	private SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-");
	private long currentTime = calendar.getTimeInMillis();
	private int minValue;
	private int maxValue;
	private int type;
	private String year;

	/**
	 * Holds the year of the item most recently produced by getItem, and is null before any call.
	 */
	public String getYear() {
		return year;
	}

	public NumericWheelForPublishAdapter(int minValue, int maxValue, int type) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.type = type;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			switch (type) {
				case 0:
					if (index == 0) {
						year = sdfs.format(new Date());
						return "今天";
					}
					year = sdfs.format(new Date(currentTime + index * oneTime));
					return sdf.format(new Date(currentTime + index * oneTime));
				case 1:
					if (index == 0) {
						return "上午";
					} else if (index == 1) {
						return "下午";
					}
			}
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		switch (type) {
			case 0:
				return 100;
			case 1:
				return 2;
		}
		return 0;
	}

	@Override
	public int getMaximumLength() {
		// Example: min 0 and max 100 give "100", 3 digits, so the result is 11. Min -5 and max 3
		// give "5", 1 digit, plus 1 for the sign, so the result is 10.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen + 8;
	}
}
