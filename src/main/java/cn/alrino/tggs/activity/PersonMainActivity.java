/*
 * Shows the activity_person_main layout; it holds no state, makes no requests and handles no
 * input.
 */
package cn.alrino.tggs.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.alrino.tggs.R;

public class PersonMainActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_main);

	}


}
