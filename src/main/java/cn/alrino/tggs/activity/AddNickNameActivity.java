/*
 * Asks for a nickname and hands it back to the caller. The top bar's right text checks the trimmed
 * input and, if it is accepted, returns it under "nickName" with result code 4, then closes with a
 * slide animation. A touch listener clears the field when its right-hand drawable is tapped.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.util.Utils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 昵称
 */
public class AddNickNameActivity extends BaseActivity {
	
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.nick_name)
	private EditText nick_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_nick_name);
		ViewUtils.inject(this);
		topcontrol.setTitleText(getString(R.string.add_nick_name));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.nick_name_subimt));
		mPageName = getString(R.string.add_nick_name);
		
		topcontrol.setTxtRightClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nick_name = (EditText) findViewById(R.id.nick_name);
				String nickName=nick_name.getText().toString().trim();
				if(Utils.isEmpty(nickName)){
					showHint("请输入昵称！",R.drawable.error_icon);
				}else{
					// The pattern matches strings made only of digits, so "12345" is rejected
					// while "a123" passes; empty input never gets here because it was handled
					// above.
					Pattern p = Pattern.compile("^[0-9]*$");
					Matcher m = p.matcher(nickName);
					if (m.matches()) {
						showHint("昵称不能是全数字",R.drawable.error_icon);
					}else{
						Intent mIntent = new Intent(AddNickNameActivity.this, UserAuthenticationActivity.class);
						mIntent.putExtra("nickName", nickName);
						AddNickNameActivity.this.setResult(4,mIntent);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}
			}
		});
		
		nick_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 of getCompoundDrawables is the right-hand drawable.
					Drawable drawable = nick_name.getCompoundDrawables()[2];
					// A tap counts as on the icon when its x lies within the icon's width plus the
					// right padding of the view's right edge. For example, with width 300, icon
					// width 40 and padding 10, any x of 250 or more clears the text.
					Rect bounds = drawable.getBounds();
					// 点击右侧图标区域时清空输入
					if (event.getX() + bounds.width() + nick_name.getPaddingRight() >= nick_name.getWidth()) {
						nick_name.setText("");
					}
				}
				// Returning false lets the EditText still handle the touch, so focus and cursor
				// placement keep working.
				return false;
			}
		});
	}
}
