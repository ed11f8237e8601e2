/*
 * Shows a list of school types fetched from the server and returns the one the user taps. initData
 * builds the adapter first, reads the "token" extra, then starts the POST request whose callback
 * fills that adapter. A tap returns the item's code and name with result code 1 and closes the
 * screen. A progress dialog is shown when the request starts and dismissed in every callback
 * branch. A token-failure status triggers re-login and closes this screen; any other non-OK status
 * shows the server's message.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.SchoolTypeAdapter;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SchoolTypeModel;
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

import java.util.List;

public class AddSchoolTypeActivity extends BaseActivity {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.stage_listview)
	private ListView stage_listview;
	/**
	 * The request callback fills this adapter and the item click handler reads the tapped row from
	 * it, so it must exist before the request is sent.
	 */
	SchoolTypeAdapter schoolTypeAdapter;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_school_type);
		ViewUtils.inject(this);
		topcontrol.setTitleText(getString(R.string.choose_school_type));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.info_subimt));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		mPageName = getString(R.string.choose_school_type);
		
		initData();
	}

	private void initData() {
		schoolTypeAdapter = new SchoolTypeAdapter(AddSchoolTypeActivity.this);
		stage_listview.setAdapter(schoolTypeAdapter);
	
		// Must be read before getSchoolType, which sends it as the query parameter.
		token = getIntent().getStringExtra("token");
		getSchoolType();
		
		stage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes the adapter's list directly, so the returned code and name
				// belong to the row shown at that position.
				intent.putExtra("schoolTypeCode", schoolTypeAdapter.getListData().get(position).getCode());
				intent.putExtra("schoolTypeName", schoolTypeAdapter.getListData().get(position).getName());
				setResult(1, intent);
				finish();
				
			}
		});
		
	
	
	}
	private void getSchoolType() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		HttpUtils http = new HttpUtils(Config.Out_time);
		// Sets this HttpUtils instance's cache expiry to 10 seconds (1000 * 10 ms).
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_SCHOOL_TYPE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRequestDialog();

					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						// The body is parsed in two steps: first as a ResultModel envelope whose
						// status picks the branch, then the string form of its result is parsed as
						// a list of SchoolTypeModel.
						if (result.getStatus() == Config.Status_Code_Ok) {
							List<SchoolTypeModel> schoolTypeList = (List<SchoolTypeModel>) JsonUtils
									.fromJson(result.getResult().toString(),
											new TypeToken<List<SchoolTypeModel>>() {
											}.getType());
							schoolTypeAdapter.setData(schoolTypeList);
							schoolTypeAdapter.notifyDataSetChanged();
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
							AppManager.getAppManager().finishActivity(
									AddSchoolTypeActivity.class);
							mDialog.dismiss();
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
