/*
 * Lists the classes the server returns for the stored token and lets the user pick one. onCreate
 * reads the launch mode from the intent extra "type" and shows the add button only for mode 0. It
 * then calls InitData, which posts the request. On success, InitData flattens each school's nested
 * classes array into one DefaultClassModel per class and builds the ClassAdapter from them. A tap
 * either saves the chosen class as the stored default and broadcasts the change, or, in mode 1,
 * hands it back to the caller as a result; either way the screen then closes.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ClassAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.L;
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

public class ChangeClassActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;// 顶部控件
	@ViewInject(R.id.lv_class)
	private ListView lvClass;// 班级列表
	private ClassAdapter adapter;
	private List<DefaultClassModel> data;
	@ViewInject(R.id.rl_add)
	private RelativeLayout rlAdd;// 添加按钮
	/**
	 * Read once in onCreate and checked again in onItemClick. Any value other than 1 takes the
	 * save-and-broadcast path on tap, and any value other than 0 or 1 leaves the add button as the
	 * layout sets it.
	 */
	private int type = 0;// 0为修改班级，1为施行返回班级数据操作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_class);
		ViewUtils.inject(this);
		//获取type
		type = getIntent().getIntExtra("type", 0);
		
		mPageName = getString(R.string.title_activity_change_class);
		topcontrol.setTitleText(getString(R.string.title_activity_change_class));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		
		lvClass.setOnItemClickListener(this);

		if(type == 0){
			rlAdd.setVisibility(View.VISIBLE);
		}else if(type == 1){
			rlAdd.setVisibility(View.GONE);
		}
		
		InitData();
	}



	/**
	 * 获取班级列表数据
	 */
	private void InitData() {
		// A fresh list on every call, so rows from an earlier load never carry over; it stays
		// empty if the request fails or the status is not OK.
		data = new ArrayList<DefaultClassModel>();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_CLASS_LIST,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog();
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						// Only the OK status parses and binds rows. A token-failure status goes to
						// reLogin, and every other status shows the server's message, leaving the
						// list without an adapter.
						if (result.getStatus() == Config.Status_Code_Ok) {
							try {
								JSONArray jarray = new JSONArray(result.getResult().toString());
								/**
								 * 第一个循环
								 */
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject obj = new JSONObject(jarray.get(i).toString());
									JSONArray classes = new JSONArray(obj.getString("classes"));
									/**
									 * 第二个循环
									 */
									for (int j = 0; j < classes.length(); j++) {
										DefaultClassModel model = new DefaultClassModel();
										model.setSchoolCode(obj.getString("schoolCode"));
										model.setSchoolName(obj.getString("schoolName"));
										
										JSONObject classesobj = new JSONObject(classes.get(j).toString());
										model.setClassCode(classesobj.getString("classCode"));
										model.setClassName(classesobj.getString("className"));
										model.setClassId(classesobj.getString("classId"));
										model.setGradeCode(classesobj.getString("gradeCode"));
										model.setGradeName(classesobj.getString("gradeName"));
										model.setSchoolYear(classesobj.getString("schoolYear"));
										model.setMemberCount(classesobj.getString("memberCount"));
										data.add(model);
									}
								}
							} catch (Exception e) {
							}

							adapter = new ClassAdapter(ChangeClassActivity.this,data);
							lvClass.setAdapter(adapter);
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();

						} else {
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
	
	/**
	 * 点击添加,进入ChooseSchoolActivity
	 * 
	 * @param view
	 */
	@OnClick(R.id.rl_add)
	private void addClass(View view){
		Intent intent = new Intent(this,ChooseSchoolActivity.class);
		startActivity(intent);
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(type == 1){
			// The position maps straight into the adapter built in InitData; the selected model
			// goes back under the extra "data" with result code 200.
			DefaultClassModel info = (DefaultClassModel) adapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("data",info);
			setResult(200, intent);
		}else{
			DefaultClassModel info = (DefaultClassModel) adapter.getItem(position);
			L.e("change_class_json=" + JsonUtils.toJson(info));
			// Stored as JSON under "defaultClass" before the broadcast is sent, so the stored
			// value is already updated when the broadcast goes out.
			UserSpService.putStirng("defaultClass",JsonUtils.toJson(info));
			// 发送切换班级广播
			SendBoradCast.SendBroadcast_ChangeClass(ChangeClassActivity.this);
			L.e("发送广播");
		}
		L.e("关闭activity");
		// Runs after either branch, so every tap closes the screen.
		finish();
		
	}

}
