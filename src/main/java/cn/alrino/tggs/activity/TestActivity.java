/*
 * Test screen that opens the base class's bottom menu and a MultiDialog, and that can read the
 * app's package signatures. The bottom menu's first option builds the signature string and the
 * second shows a hint. MultiDialog button presses arrive in clickButton.
 */
package cn.alrino.tggs.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TestActivity extends BaseActivity implements IButtonClickListener {

	@ViewInject(R.id.rl_main)
	private LinearLayout rlMain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		ViewUtils.inject(this);
	}

	@OnClick(R.id.btn_bottom_dialog)
	private void testBottomClick(View v){
		showBottomDialog(rlMain);
		menuWindow.setFunone("继续", oneListener);
		menuWindow.setFuntwo("退出", twoListener);
	}
	
	private View.OnClickListener oneListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			getSignature();
		}
	};

	private View.OnClickListener twoListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			showHint("点击了第二个按钮", R.drawable.error_icon);
		}
	};
	
	@OnClick(R.id.btn_multi_dialog)
	private void testMultiClick(View v){
		MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.send_mesage_to)+"12345678901", getString(R.string.change), getString(R.string.confrim_anther), 0);
		// Registers this activity as the listener, so the dialog's buttons reach clickButton.
		MultiDialog.getInstance().setiButtonClickListener(this);
	}
	
	@Override
	public void clickButton(int direction, int type) {
		// Directions 0 and 1 both just dismiss the dialog.
		switch (direction) {
		case 0:
			MultiDialog.getInstance().dimissDialog();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		}
	}

	public void getSignature() 
    {
        PackageManager pm = this.getPackageManager();
        try 
        {
            // Looks up the package by its literal name; if no package has that name, the exception
            // is caught and only logged.
            PackageInfo pi = pm.getPackageInfo("cn.alrino.tggs",PackageManager.GET_SIGNATURES);
            Signature[] ss = pi.signatures;
            StringBuilder builder = new StringBuilder();
            // Joins the character form of each signature in array order.
            for(Signature s:ss)
            {
                builder.append(s.toCharsString());
            }
            builder.toString();
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }
    }
}
