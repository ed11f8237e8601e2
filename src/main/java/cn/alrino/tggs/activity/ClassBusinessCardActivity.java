/*
 * Lets the user edit a class member's display name, starting from the "username" extra, and submit
 * it from the top bar's right-hand text. On submit the trimmed text must be 2 to 5 characters
 * long, and each failing case shows its own hint. A valid name is put on the launching intent as
 * "name" and returned with result code 1 before the activity finishes.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.NormalEditText;
import cn.alrino.tggs.control.TopControl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ClassBusinessCardActivity extends BaseActivity {
	
	@ViewInject(R.id.top_control)
	private TopControl topControl;
	
	@ViewInject(R.id.et_name)
	private NormalEditText et_name;
	
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_business_card);
		ViewUtils.inject(this);
		initTopcontrol();
	}

	private void initTopcontrol() {
		topControl.setTitleText(getString(R.string.class_member_title));
		topControl.setIvBackVisibility(View.VISIBLE);
		topControl.setTxtRightVisibility(View.VISIBLE);
		topControl.setTxtRightStr(getString(R.string.info_subimt));
		mPageName = getString(R.string.class_member_title);		
		
		et_name.hideBottonLine();
		
		// The launching intent must carry "username" to prefill the field.
		et_name.setInitText(getIntent().getStringExtra("username"));
		topControl.setTxtRightClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces counts as empty.
				name = et_name.getEditStr().trim();
				
				if (name.equals("") || name.length() <= 0) {
					showHint(getString(R.string.class_card_mesage),R.drawable.error_icon);
				} else if (name.length() < 2 || name.length() > 5) {
					showHint(getString(R.string.class_card_mesage_two),R.drawable.error_icon);
				} else {
					// The launching intent is reused as the result, so its original extras are
					// returned along with "name".
					Intent intent = getIntent();
					intent.putExtra("name", name);
					setResult(1, intent);
					finish();
				}				
			}
		});
		
	}
	
	
}
