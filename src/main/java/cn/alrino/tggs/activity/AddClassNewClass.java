/*
 * Creates a new class under a school and grade passed in by the caller's intent; the school and
 * grade names are only displayed, while their ids go into the request. On submit, the class name
 * is checked for length and then posted with the stored token. The JSON reply is read as a
 * ResultModel, and its status decides whether the page closes, goes back to login, or shows a
 * connection hint.
 */
package cn.alrino.tggs.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.base.BaseActivity;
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

public class AddClassNewClass extends BaseActivity {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.tv_at_school) private TextView tv_at_school;
	@ViewInject(R.id.tv_at_grade) private TextView tv_at_grade;
	@ViewInject(R.id.et_add_class) private EditText et_add_class;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_class_activity);
		ViewUtils.inject(this);
		topcontrol.setTitleText(this.getString(R.string.add_new_class_title));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(this.getString(R.string.add_class_submit));
		topcontrol.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SaveAddClass();
			}
		});
		initData();
	}

	private void initData() {
		String tmpSchool= this.getIntent().getStringExtra("schoolName");
		String tmpGrade=this.getIntent().getStringExtra("gradeName");
		tv_at_school.setText(tmpSchool);
		tv_at_grade.setText(tmpGrade);
	}
	
	private void SaveAddClass(){
		String tmpClassname=et_add_class.getText().toString();
		// Two checks give different hints: first an empty name, then any length outside 2 to 10
		// characters. For example, a 1-character name fails only the second check, and so does an
		// 11-character one.
		if (tmpClassname.length()<1) {
			showHint("请输入班级", R.drawable.error_icon);
			return;
		}
		if (tmpClassname.length()<2||tmpClassname.length()>10) {
			showHint("班级名称为2~10个文字", R.drawable.error_icon);
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", UserSpService.getStirng("token"));
		params.addBodyParameter("schoolId", this.getIntent().getStringExtra("schoolId"));
		params.addBodyParameter("gradeCode", this.getIntent().getStringExtra("gradeId"));
		params.addBodyParameter("className", tmpClassname);
		// Each submit builds its own HttpUtils with the configured timeout and a 10-second cache
		// expiry (10 * 1000 milliseconds).
		final com.lidroid.xutils.HttpUtils http=new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.POST, Config.ADD_NEWCLASS, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both callbacks first close the loading dialog opened in onStart, then show any
				// hint.
				mDialog.dismiss();
				ResultModel result=JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				if (result.getStatus()==Config.Status_Code_Ok) {
					showHint(result.getMessage().toString(), R.drawable.complete_icon);
					AddClassNewClass.this.finish();
				}else if (result.getStatus()==Config.Status_Token_Fail) {
					reLogin();
				}else {
					showHint(getString(R.string.no_connect), R.drawable.error_icon);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				showHint(getString(R.string.no_connect), R.drawable.error_icon);
			}
		});
	}
}
