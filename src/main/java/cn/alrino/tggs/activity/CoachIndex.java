/*
 * Shows the coach index layout and injects its rlMain field; it sends no request and binds no
 * handlers.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CoachIndex extends  BaseActivity {

    @ViewInject(R.id.rl_main)
	private LinearLayout rlMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coach_index_activity);
		ViewUtils.inject(this);
		
	}

}
