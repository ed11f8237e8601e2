/*
 * Lets the user edit a personal introduction and returns it to the calling screen. The field
 * starts with the "data" extra, with the cursor at its end. The top bar's right text acts as
 * submit: it trims the text, checks its GBK byte length, and on success returns it under
 * "personal_Info" with result code 5, then closes. Tapping the field's right drawable clears it.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.util.Utils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;

public class AddPersonalInfoActivity extends BaseActivity{
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.et_personal_info)
	private EditText personal_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_personalinfo_activity);
		
		ViewUtils.inject(this);
		topcontrol.setTitleText(getString(R.string.user_baseinfo_personal_information));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setTxtRightVisibility(View.VISIBLE);

		topcontrol.setTxtRightStr(getString(R.string.nick_name_subimt));
		mPageName = getString(R.string.add_nick_name);

		String data = getIntent().getStringExtra("data");  
		if (!TextUtils.isEmpty(data)){
			personal_info.setText(data);
			personal_info.setSelection(data.length());
		}
		topcontrol.setTxtRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String personal_Info = personal_info.getText().toString().trim();
					// Decoding the GBK bytes as ISO-8859-1 gives one char per byte, so
					// info.length() is the GBK byte count. Eight Chinese characters give 16 and
					// pass the 15 minimum; seven give 14 and fail.
					String info = new String(personal_Info.getBytes("GBK"), "ISO8859_1");
					if(Utils.isEmpty(personal_Info)){ 
						showHint("请输入个人介绍！", R.drawable.error_icon);
					}
					else if(info.length() < 15 || info.length() > 200)
					{
						showHint("请输入15~200字的个人简介！", R.drawable.error_icon);
					}
					else{
						Intent intent = new Intent(AddPersonalInfoActivity.this, UserAuthenticationActivity.class);
						intent.putExtra("personal_Info", personal_Info);
						setResult(5, intent);		
						finish();
						overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					}
				} 
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}

			}
		});

		personal_info.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Drawable drawable = personal_info.getCompoundDrawables()[2];
					//点击右边图片时清空内容
					if (event.getX() + drawable.getBounds().width() + personal_info.getPaddingRight() >= personal_info
							.getWidth()) {
						personal_info.setText("");
					}
				}
				// Returning false leaves the event to the EditText, so focus and cursor placement
				// still happen on any touch.
				return false;
			}
		});

	}

}
