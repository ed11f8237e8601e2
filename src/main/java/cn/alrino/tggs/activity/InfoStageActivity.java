/*
 * Lists grades fetched from the server, checks the one whose code equals the "selectid" extra, and
 * returns the tapped grade to the caller. The result is a one-element JSON list under
 * "gradeConcern", which InfoPerfectActivity.setSchoolInfo parses into its label and grade codes.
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
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class InfoStageActivity extends BaseActivity {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.stage_listview)
	private ListView stage_listview;

	public TextView stageTextView;

	StageAdapter stageAdapter;
	private String token;
	private String defaultValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_stage);
		ViewUtils.inject(this);
		// Compared with each grade code as a whole. Because this screen returns one grade, the
		// caller's comma-joined gradeID then holds a single code and can match.
		defaultValue = getIntent().getStringExtra("selectid");
		topcontrol.setTitleText(getString(R.string.info_stage));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.info_stage);
		initData();
	}

	private void initData() {
		stageAdapter = new StageAdapter(this);
		stage_listview.setAdapter(stageAdapter);
		token = getIntent().getStringExtra("token");
		getGrade();
		stage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GradeModel tempStagemodel = (GradeModel) stageAdapter
						.getItem(position);
				// Wrapped in a list so the caller can parse the same list type it would get for
				// several grades.
				List<GradeModel> templist = new ArrayList<GradeModel>();
				templist.add(tempStagemodel);
				// Only the extras of this intent reach the caller through setResult; the target
				// class does not start any screen.
				Intent intent = new Intent(InfoStageActivity.this,
						UserAuthenticationActivity.class);
				intent.putExtra("gradeConcern", JsonUtils.toJson(templist));
				// The result code 3 is not checked by InfoPerfectActivity, which dispatches on its
				// request code and on data being non-null.
				setResult(3, intent);
				mDialog.dismiss();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
	}

	/**
	 * POSTs the token to the grade-list endpoint. On the OK status it parses the list, marks the
	 * entry matching defaultValue and hands the list to the adapter. Any other status shows the
	 * server message and leaves the list empty; a network failure shows the no-connection hint.
	 */
	private void getGrade() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_GOOD_AT_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							List<GradeModel> gradeList = JsonUtils.fromJson(
									result.getResult().toString(),
									new TypeToken<List<GradeModel>>() {
									}.getType());
							if (gradeList != null) {
								for (GradeModel gradeModel : gradeList) {
									if (defaultValue != null
											&& defaultValue.equals(gradeModel.getCode())) {
										gradeModel.setCheck(true);
									}
								}

								stageAdapter.setData(gradeList);
								stageAdapter.notifyDataSetChanged();
							}
						} else {
							showHint(result.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}
}
