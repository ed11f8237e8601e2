/*
 * Offers a fixed list of six teacher job titles and returns the tapped one to its caller. onCreate
 * sets the layout, injects the views and the title bar, and then calls initData. initData attaches
 * a StageAdapter, fills it through getGrade from a JSON string parsed with Gson into GradeModel
 * objects, and registers the click handler. A tap wraps the chosen GradeModel in a one-element
 * list and returns it as JSON under "gradeConcern" with result code 10. The screen then closes
 * with a slide-right animation.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.StageAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.GradeModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.util.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/** 职务选择 **/

public class ChooseJobTitleActivity extends BaseActivity {
	@ViewInject(R.id.stage_listview)
	private ListView stage_listview;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	public TextView stageTextView;
	StageAdapter stageAdapter;
	/**
	 * Compared with each entry's code in getGrade to decide which entry starts checked.
	 */
	private String defaultValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_jobtitle);
		ViewUtils.inject(this);
		topcontrol.setTitleText(getString(R.string.info_jobtitle));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		mPageName=getString(R.string.info_jobtitle);
		initData();
	}

	private void initData() {

		stageAdapter = new StageAdapter(ChooseJobTitleActivity.this);
		stage_listview.setAdapter(stageAdapter);
		getGrade();
		stage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GradeModel tempStagemodel = (GradeModel) stageAdapter
						.getItem(position);
				List<GradeModel> templist = new ArrayList<GradeModel>();
				templist.add(tempStagemodel);
				Intent intent = new Intent(ChooseJobTitleActivity.this,
						UserAuthenticationActivity.class);
				// Only the tapped entry is sent, but as a JSON array, so the receiver parses a
				// list of one GradeModel.
				intent.putExtra("gradeConcern", JsonUtils.toJson(templist));
				// Result code 10 is the value the caller receives, and the component in this
				// intent does not decide where the result goes.
				setResult(10, intent);
				finish();
				// The animation override follows finish() so the slide-right transition replaces
				// the default exit animation.
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	/** Fills the adapter with the fixed list of teacher job titles. */
	@SuppressWarnings("unchecked")
	private void getGrade() {
		// Six entries with codes "0" to "5" and order values 0 to 5, listed in that order.
		String json = "[{'code': '0','name': '无职称','order': 0},{'code': '1','name': '正高级教师','order': 1},{'code': '2','name': '高级教师',"
				+ "'order': 2},{'code': '3',name: '一级教师','order': 3},{'code': '4','name': '二级教师','order': 4},{'code': '5','name': '三级教师'"
				+ ",'order': 5}]";
		List<GradeModel> gradeList = (List<GradeModel>) JsonUtils.fromJson(json,
				new TypeToken<List<GradeModel>>() {
				}.getType());

		for (GradeModel gradeModel : gradeList) {
			// The == test compares String references, so an entry is checked only when its code is
			// the very same object as defaultValue.
			if (defaultValue == gradeModel.getCode()) {
				gradeModel.setCheck(true);
			}
		}
		stageAdapter.setData(gradeList);
		stageAdapter.notifyDataSetChanged();
	}
}
