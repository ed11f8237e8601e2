/*
 * Wheel adapter that turns an index into minValue + index followed by the label; for example, min
 * 2000 with label "年" gives "2005年" at index 5. getMaximumLength counts maxValue's digits plus the
 * label length.
 */
package cn.alrino.tggs.adapter;

/**
 * 数字滚轮的适配器:从min到max的整数,每项后面接上label(如"年"、"月")
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private String label;

	public NumericWheelAdapter(int minValue, int maxValue, String label) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// Any index outside 0 to count - 1 returns null.
		if (index >= 0 && index < getItemsCount()) {
			return (minValue + index) + label;
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return Integer.toString(maxValue).length() + label.length();
	}
}
