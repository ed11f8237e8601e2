package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.control.SwitchButton;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.ConfigSpService;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Screen with one switch that stores the system-message preference through ConfigSpService.
 */
public class MsgSettingActivity extends BaseActivity{
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.sb_system)
	private SwitchButton sb_system;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
		ViewUtils.inject(this);
		
		mPageName = getString(R.string.title_activity_msg_setting);
		topcontrol.setTitleText(getString(R.string.title_activity_msg_setting));
		// Only the value "1" turns the switch on (getMsgState gives "1" while none is saved, as pushes
		// then arrive); any other value leaves it at its layout default (off).
		if("1".equals(ConfigSpService.getMsgState())){
			sb_system.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not write it back.
		sb_system.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					ConfigSpService.saveMsgState("1");
				}else{
					ConfigSpService.saveMsgState("0");
				}
			}
		});
	}
}
