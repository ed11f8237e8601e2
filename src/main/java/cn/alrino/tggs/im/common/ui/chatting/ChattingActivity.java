/*
 * Hosts a single ChattingFragment as the whole screen and passes it the launch intent's extras as
 * its arguments.
 */
package cn.alrino.tggs.im.common.ui.chatting;

import android.os.Bundle;

import cn.alrino.tggs.base.BaseActivity;

/**
 * 聊天界面，内容由 ChattingFragment 显示（extras 见 ChattingFragment）
 */
public class ChattingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the existing fragment, so adding one
		// again would stack a second copy.
		if (savedInstanceState == null) {
			ChattingFragment fragment = new ChattingFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
