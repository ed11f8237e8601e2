/*
 * Supplies wheel entries from a string list with the fixed format suffix appended; indexes outside
 * the list yield null.
 */
package cn.alrino.tggs.adapter;

import java.util.List;

public class SignHomeWorkWheelAdapter implements WheelAdapter {
	// Values
	private List<String> dateList;

	private String format;

	public SignHomeWorkWheelAdapter(List<String> dateList, String format) {
		this.dateList = dateList;
		this.format = format;
	}

	public int getItemsCount() {
		return dateList.size();
	}

	public String getItem(int index) {
		if (index >= 0 && index < dateList.size()) {
			// For example "08" with suffix ":00" gives "08:00".
			return dateList.get(index) + format;
		}
		return null;
	}

	public int getMaximumLength() {
		return 20;
	}

}
