/*
 * A CompoundButton without its button drawable whose centred white label reads 开 or 关 to match the
 * checked state. setChecked is overridden because clicking toggles through it, and the
 * switch_button background supplies the look.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import cn.alrino.tggs.R;

/**
 * 开关按钮:点击切换选中状态,开为绿色"开",关为灰色"关"
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.switch_button);
		setButtonDrawable((android.graphics.drawable.Drawable) null);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setMinWidth((int) (56 * getResources().getDisplayMetrics().density));
		updateText();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateText();
	}

	private void updateText() {
		setText(isChecked() ? "开" : "关");
	}
}
