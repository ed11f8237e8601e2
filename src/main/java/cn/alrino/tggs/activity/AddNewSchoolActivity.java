/*
 * Submits a request to add a new school. The school type is picked on AddSchoolTypeActivity, which
 * is started for result with request code 1; its name and code come back through onActivityResult
 * into setSchoolInfo. Submitting checks the type and then the name, and posts the type, name,
 * token and the regionId from the starting intent. The reply's status decides whether the page
 * closes with result 9, goes back to login, or shows the server's message.
 */
package cn.alrino.tggs.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.sp.UserSpService;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description 申请添加学校的Activity
 */
public class AddNewSchoolActivity extends BaseActivity {

	@ViewInject(R.id.et_name)
	private TextView et_name;
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.tv_txtstatus)
	private TextView tv_status;
	public static final int SELECT_SCHOOL = 0x03;
	
	private String schoolTypeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_school);
		ViewUtils.inject(this);

		topcontrol.setTitleText(getString(R.string.add_new_school));
		topcontrol.setTxtLeftStr(getString(R.string.cancel_str));
		topcontrol.setTxtRightVisibility(View.VISIBLE);
		topcontrol.setTxtRightStr(getString(R.string.submit));
		mPageName = getString(R.string.add_new_school);
	}

	/**
	 * 点击跳转到AddSchoolTypeActivity
	 * @param v
	 */
	@OnClick(R.id.ll_status)
	public void onClickSchoolType(View v) {
		Intent i = new Intent(this, AddSchoolTypeActivity.class);
		i.putExtra("token", UserSpService.getStirng("token"));
		startActivityForResult(i, 1);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 提交的方法
	 * @param v
	 */
	@OnClick(R.id.txt_right)
	private void submint(View v) {
		// Checks run in order and stop at the first failure: a type is chosen, the name is
		// non-empty, and the name is 4 to 30 characters long. For example, a 3-character name with
		// a type chosen fails only the last check.
		if (schoolTypeCode == null || schoolTypeCode.equals("")) {
			showHint("请选择学校类型", R.drawable.error_icon);
		} else if (et_name.getText() == null || et_name.getText().toString().equals("")) {
			showHint("请输入学校名称", R.drawable.error_icon);
		} else if (et_name.getText().toString().length() < 4 || et_name.getText().toString().length() > 30) {
			showHint("学校名称必须为4-30个文字", R.drawable.error_icon);
		} else {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("type", schoolTypeCode);
			params.addQueryStringParameter("name", et_name.getText().toString());
			params.addQueryStringParameter("token", UserSpService.getStirng("token"));
			params.addQueryStringParameter("regionId", getIntent().getStringExtra("regionId"));
			final HttpUtils http = new HttpUtils(Config.Out_time);
			// Each submit builds a new HttpUtils with the configured timeout and a 10-second cache
			// expiry.
			http.configCurrentHttpCacheExpiry(10 * 1000);
			http.send(HttpRequest.HttpMethod.POST, Config.ADD_SCHOOL, params,
					new RequestCallBack<String>() {

				/**
				 * 开始加载
				 */
				@Override
				public void onStart() {
					showRequestDialog();
				}

				/**
				 * 若status==1，提示成功并在提示框关闭后关闭该页面；若status==-1，则重新登录；
				 * 其他情况提示返回的message
				 */
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mDialog.dismiss();
					ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
					if (result.getStatus() == Config.Status_Code_Ok) {
						// The page does not close here. The dismiss listener set on tDialog closes
						// it with result 9 once the tip is dismissed, so the caller gets 9 only
						// after the message has been shown.
						showTipDialog(result.getMessage(), getString(R.string.submit_message));
						tDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								setResult(9);
								finish();
							}
						});
					} else if (result.getStatus() == Config.Status_Token_Fail) {
						reLogin();
						// On token failure, this activity is also removed through AppManager after
						// reLogin is called.
						AppManager.getAppManager().finishActivity(AddNewSchoolActivity.class);
						mDialog.dismiss();
					} else {
						showHint(result.getMessage(), R.drawable.error_icon);
					}
				}

				/**
				 * 网络错误
				 */
				@Override
				public void onFailure(HttpException error, String msg) {
					mDialog.dismiss();
					showHint(getString(R.string.no_connect), R.drawable.error_icon);
				}
			});
		}
	}

	public void setSchoolInfo(Intent date) {
		// A null intent leaves the current type unchanged, so submit still sees whatever was
		// chosen before.
		if (date != null) {
			String tmpname = date.getStringExtra("schoolTypeName");
			schoolTypeCode = date.getStringExtra("schoolTypeCode");
			tv_status.setText(tmpname);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is RESULT_CANCELED, so backing out of the picker keeps the previous
		// choice.
		if (requestCode == 1 && resultCode != 0) {
			setSchoolInfo(data);
		}

	}
}
