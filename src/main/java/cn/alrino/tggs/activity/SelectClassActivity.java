/*
 * Shows the server's classes as one selectable list and returns the chosen ones to the caller.
 * InitData sends the stored token and status "1" to the class-list endpoint and flattens each
 * school's "classes" array into a flat list of DefaultClassModel rows, with the school fields
 * copied onto every row. Each tap toggles a row's select flag and adds it to or removes it from
 * classList. The title bar's right text button sends classList back under "data" with result code
 * 200. The add row opens ChooseSchoolActivity instead.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.SelectClassAdapter;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectClassActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.rl_add)
	private RelativeLayout rlAdd;

	@ViewInject(R.id.lv_class)
	private ListView lvClass;

	private SelectClassAdapter adapter;
	private List<DefaultClassModel> data;
	/**
	 * Selected rows in tap order; these are the same objects held by data, and the concrete
	 * ArrayList type is what lets it go into the result Intent as one extra.
	 */
	private ArrayList<DefaultClassModel> classList = new ArrayList<DefaultClassModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class);
		// Must run after setContentView and before any field use, since it fills topcontrol, rlAdd
		// and lvClass from the inflated layout.
		ViewUtils.inject(this);

		mPageName=getString(R.string.select_class);
		topcontrol.setTitleText(getString(R.string.select_class));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.next_str));
		// The right text acts as the "next" button and lands in onClick below, which returns the
		// selection.
		topcontrol.setTxtRightClick(this);
		topcontrol.setIvBackVisibility(View.VISIBLE);
		lvClass.setOnItemClickListener(this);
		// The request is asynchronous, so the list has no adapter and shows nothing until
		// onSuccess runs.
		InitData();
	}

	private void InitData() {
		data = new ArrayList<DefaultClassModel>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("status", "1");
		HttpUtils http = new HttpUtils(Config.Out_time);
		// Sets this HttpUtils instance's response cache expiry to 10000 ms.
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_CLASS_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Closes the dialog opened in onStart before the response is parsed, so
						// every branch below starts with it dismissed.
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							try {
								// Expected shape: an array of school objects, each with
								// schoolCode, schoolName and a "classes" array; one school with
								// two classes gives two rows that share the same school code and
								// name.
								JSONArray jarray = new JSONArray(result
										.getResult().toString());

								for (int i = 0; i < jarray.length(); i++) {
									JSONObject obj = new JSONObject(jarray.get(
											i).toString());
									JSONArray classes = new JSONArray(obj
											.getString("classes"));
									for (int j = 0; j < classes.length(); j++) {
										DefaultClassModel model = new DefaultClassModel();
										model.setSchoolCode(obj
												.getString("schoolCode"));
										model.setSchoolName(obj
												.getString("schoolName"));
										JSONObject classesobj = new JSONObject(
												classes.get(j).toString());
										model.setClassCode(classesobj
												.getString("classCode"));
										model.setClassName(classesobj
												.getString("className"));
										model.setClassId(classesobj
												.getString("classId"));
										model.setGradeCode(classesobj
												.getString("gradeCode"));
										model.setGradeName(classesobj
												.getString("gradeName"));
										model.setSchoolYear(classesobj
												.getString("schoolYear"));
										data.add(model);

									}
								}

							} catch (Exception e) {
							}
							// Any parse error ends the loops early; rows added before it are kept,
							// and the adapter is still built from them, even if that leaves the
							// list empty.
							adapter = new SelectClassAdapter(
									SelectClassActivity.this, data);
							lvClass.setAdapter(adapter);

						} else if (result.getStatus() == Config.Status_Token_Fail) {
							// token过期，重新登录
							reLogin();
							// reLogin runs first, and then this screen is closed through
							// AppManager so it does not stay on the stack behind the login flow.
							AppManager.getAppManager().finishActivity(
									SelectClassActivity.class);
							mDialog.dismiss();
						} else {
							// Any other status leaves the list without an adapter and shows the
							// server's message.
							showHint(result.getMessage(),
									R.drawable.error_icon);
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

	@OnClick(R.id.rl_add)
	private void addClass(View view) {
		Intent intent = new Intent(SelectClassActivity.this,
				ChooseSchoolActivity.class);
		// The type extra of 1 tells ChooseSchoolActivity how it was opened.
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DefaultClassModel info = (DefaultClassModel) adapter.getItem(position);
		// Toggle: the first tap on a row marks it and appends it, and a second tap unmarks it and
		// removes it from classList again.
		if (info.getIsSelect()) {
			info.setIsSelect(false);
			classList.remove(info);
		} else {
			info.setIsSelect(true);
			classList.add(info);
		}
		// Redraws the rows so the changed select flag shows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// An empty classList is returned if nothing was tapped.
		intent.putExtra("data", classList);
		setResult(200, intent);
		finish();
	}

}
