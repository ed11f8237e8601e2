/*
 * Shows a static introduction page for the campus forum, with a titled top bar and a back button.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.view.View;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.TopControl;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 校内贴吧简介
 */
public class IntroductionActivity extends BaseActivity {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		// Must follow setContentView so the annotated TopControl can be found in the inflated
		// layout.
		ViewUtils.inject(this);
		mPageName = "校内贴吧简介";
		topcontrol.setTitleText("校内贴吧简介");
		topcontrol.setIvBackVisibility(View.VISIBLE);
	}
}
