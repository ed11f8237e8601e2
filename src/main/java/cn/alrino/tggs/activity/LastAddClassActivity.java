/*
 * Collects what the user must supply to join a class, then posts it with the class id taken from
 * the incoming "chooseinfo" extra. The name comes from ClassBusinessCardActivity (request code 0),
 * the identity from a bottom dialog, and the subjects from TheSubjectActivity (request code 8).
 * Those results are held in the name and subject text views, the identity view's tag and
 * subjectid, and the submit handler in initView reads them. On a successful join it stores the
 * returned default class, sends a broadcast, closes the earlier selection screens and opens
 * ChangeClassActivity.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.bean.UserChooseAboutInfo;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.BottomMultiDialog;
import cn.alrino.tggs.sp.UserSpService;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LastAddClassActivity extends BaseActivity {
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.tv_identity)
	private TextView tv_identity;

	/**
	 * Comma-separated subject codes built by setSubject. It is also sent as "selectid" so the
	 * subject screen gets the current selection, and while it is empty the submit handler refuses
	 * to send.
	 */
	private String subjectid = "";
	@ViewInject(R.id.tv_subject)
	private TextView tv_subject;

	@ViewInject(R.id.btn_addclass)
	private Button btn_addclass;

	/**
	 * Copied from the "chooseinfo" extra in onCreate and sent unchanged as the "classId"
	 * parameter.
	 */
	private String classId;

	private UserChooseAboutInfo tmpChoose;
	/**
	 * Raw JSON list of subjects from the last subject-screen result, parsed by setSubject.
	 */
	private String subjectConcern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_add_class);
		ViewUtils.inject(this);
		topcontrol.setTitleText("加入班级");
		// The activity needs this extra as a UserChooseAboutInfo, because the next line reads the
		// class id from it straight away.
		tmpChoose = (UserChooseAboutInfo) getIntent().getSerializableExtra("chooseinfo");
		classId = tmpChoose.getClassId();
		// Must run after ViewUtils.inject, since it attaches the submit listener to the injected
		// button.
		initView();
	}

	@OnClick(R.id.lly_classBusinessCard)
	private void goClassBusinessCardClick(View v) {
		Intent intent = new Intent(LastAddClassActivity.this, ClassBusinessCardActivity.class);
		// Passes the current name to the card screen; onActivityResult accepts its reply only for
		// request code 0 with result code 1.
		intent.putExtra("username", tvName.getText().toString());
		startActivityForResult(intent, 0);
	}

	@OnClick(R.id.lly_goodat)
	private void goodatSubject(View view) {
		Intent intent = new Intent(this, TheSubjectActivity.class);
		// The reply is read in onActivityResult only when both the request code and the result
		// code are 8.
		intent.putExtra("selectid", subjectid);
		startActivityForResult(intent, 8);
	}

	@OnClick(R.id.lly_identity)
	private void select(View view) {
		backgroundAlpha(0.5f);// 设置背景颜色变暗
		List<Object> data = new ArrayList<Object>();
		data.add("班主任");
		data.add("任课老师");
		final BottomMultiDialog dialog = new BottomMultiDialog(LastAddClassActivity.this, data);

		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				switch (position) {
				case 0:
					tv_identity.setText("班主任");
					// The tag holds the identity code sent as "identity": position 0 stores "1"
					// and position 1 stores "2". A non-null tag is how the submit check knows an
					// identity was chosen.
					tv_identity.setTag("1");
					break;

				case 1:
					tv_identity.setText("任课老师");
					tv_identity.setTag("2");
					break;

				default:
					break;
				}
				dialog.dismiss();
			}
		});

		// The dismiss listener runs whenever the dialog closes, whether an item was picked or not.
		dialog.setOnDismissListener(new menuDismissListener());
		dialog.showAtLocation(tv_identity, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 0 && resultCode == 1) {
			// Only a non-null "name" extra replaces the shown name, so the previous name stays if
			// none is returned.
			if (intent.getStringExtra("name") != null) {
				String name = intent.getStringExtra("name");
				tvName.setText(name);
			}
		}
		if (requestCode == 8 && resultCode == 8) {
			if (intent != null) {
				setSubject(intent);
			}
		}
	}

	/**
	 * Parses the "subjectConcern" JSON array of SubjectModel, joins the names with spaces for
	 * display and the codes with commas into subjectid, then cuts the trailing separator. For
	 * example, codes 3 and 7 build "3,7," and end as "3,7".
	 */
	void setSubject(Intent data) {
		if (data != null) {

			String tmpname = "";
			// Reset before rebuilding, so an earlier selection is replaced rather than appended
			// to.
			subjectid = "";
			subjectConcern = data.getStringExtra("subjectConcern");
			List<SubjectModel> subjectList = JsonUtils.fromJson(subjectConcern, new TypeToken<List<SubjectModel>>() {
			}.getType());
			for (SubjectModel subjectModel : subjectList) {
				tmpname += subjectModel.getName() + " ";
				subjectid += subjectModel.getCode() + ",";
			}
			// An empty list appends nothing, so both strings stay empty and the submit check later
			// asks for subjects.
			if (tmpname.length() > 0 && subjectid.length() > 0) {
				tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
				subjectid = subjectid.trim().substring(0, subjectid.length() - 1);
			}
			tv_subject.setText(tmpname);
		}
	}

	private void initView() {
		btn_addclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("classId", classId);
				// The stored login token goes with every join request.
				String token = UserSpService.getStirng("token");
				params.addQueryStringParameter("token", token);
				// Checks run in the order name, identity, subjects; the first missing one shows a
				// hint and no request is sent.
				if (tvName.getText().toString().equals("") || tvName.getText() == null) {
					showHint("请选择您的姓名", R.drawable.error_icon);
				} else if (tv_identity.getTag() == null) {
					showHint("请选择您的班级身份", R.drawable.error_icon);
				} else if (subjectid == null || subjectid.equals("")) {
					showHint("请选择您的任课", R.drawable.error_icon);
				} else {
					params.addQueryStringParameter("subjects", subjectid);
					params.addQueryStringParameter("identity", tv_identity.getTag().toString());
					params.addQueryStringParameter("nameCard", tvName.getText().toString());

					HttpUtils http = new HttpUtils(Config.Out_time);
					// Cached responses expire after 10000 ms; Config.Out_time is passed to the
					// HttpUtils constructor.
					http.configCurrentHttpCacheExpiry(10000L);
					http.send(HttpRequest.HttpMethod.POST, Config.ADD_JOIN_CLASS, params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
							showRequestDialog();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
							showHint(getString(R.string.no_connect), R.drawable.error_icon);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
							try {
								ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
								// Status handling: Ok completes the join, 0 shows the server
								// message, a token failure calls reLogin and closes the selection
								// screens, and any other status shows the generic connection hint.
								if (result.getStatus() == Config.Status_Code_Ok) {
									showHint(result.getMessage().toString(), R.drawable.complete_icon);
									// The raw response is parsed a second time to read its
									// "result" field, which is stored as "defaultClass".
									UserSpService.putStirng("defaultClass", new JSONObject(responseInfo.result).getString("result"));
									SendBoradCast.SendBroadcast_AddClass(LastAddClassActivity.this);
									// Closes the screens of the class-selection flow, including
									// any open ChangeClassActivity, before a new
									// ChangeClassActivity starts below and this screen finishes.
									AppManager.getAppManager().finishActivity(ChangeClassActivity.class);
									AppManager.getAppManager().finishActivity(ChooseSchoolActivity.class);
									AppManager.getAppManager().finishActivity(ChooesLocationActivity.class);
									AppManager.getAppManager().finishActivity(ChooesCountyActivity.class);
									AppManager.getAppManager().finishActivity(ChooesSchoolExtraActivity.class);
									AppManager.getAppManager().finishActivity(ChooseGradeActivity.class);
									AppManager.getAppManager().finishActivity(SchoolAddGradeActivity.class);
									Intent intent = new Intent(LastAddClassActivity.this, ChangeClassActivity.class);
									startActivity(intent);
									finish();
								} else if (result.getStatus() == 0) {
									showHint(result.getMessage().toString(), R.drawable.error_icon);
								} else if (result.getStatus() == Config.Status_Token_Fail) {
									reLogin();
									AppManager.getAppManager().finishActivity(ChooseSchoolActivity.class);
									AppManager.getAppManager().finishActivity(ChooesLocationActivity.class);
									AppManager.getAppManager().finishActivity(ChooesCountyActivity.class);
									AppManager.getAppManager().finishActivity(ChooesSchoolExtraActivity.class);
									AppManager.getAppManager().finishActivity(ChooseGradeActivity.class);
									AppManager.getAppManager().finishActivity(SchoolAddGradeActivity.class);
								} else {
									showHint(getString(R.string.no_connect), R.drawable.error_icon);
								}
							} catch (Exception e) {
								// Parsing errors are only printed; the progress dialog was already
								// dismissed above.
								e.printStackTrace();
							}

						}
					});
				}
			}
		});

	}
}
