/*
 * Shows the current default class's details (name card, school, class, identity, specialty
 * subjects, member grid) and lets the teacher edit them or leave the class. Loading and name-card
 * updates both go through the shared basePresenter, each with a ClassInfoBusiness marked 1 or 2.
 * bindData then branches on the code field stored by getRequestCode to either fill the whole page
 * or refresh only the edited values. Leaving the class uses its own POST request. On success it
 * rewrites the stored default class, broadcasts the exit and closes the screen.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ClassMembersAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ClassInfoModel;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.business.ClassInfoBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.dialog.BottomMultiDialog;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassInfoActivity extends BaseActivity implements IButtonClickListener,IBaseView
{
	@ViewInject(R.id.top_control)
	private TopControl topControl;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_subject)
	private TextView tv_subject;// 专长学科
	@ViewInject(R.id.tv_identity)
	private TextView tv_identity;// 身份
	@ViewInject(R.id.tv_members_count)
	private TextView tv_members_count;// 成员数
	@ViewInject(R.id.gv_members)
	private GridView gv_members;
	@ViewInject(R.id.tv_schoolname)
	private TextView tv_schoolname;// 学校
	@ViewInject(R.id.tv_classname)
	private TextView tv_classname;// 班级
	@ViewInject(R.id.rl_class_identity)
	private RelativeLayout rl_class_identity;

	/**
	 * One presenter instance serves both the load request and every update request, each time
	 * given a fresh PresenterOption.
	 */
	private BasePresenter	basePresenter	= new BasePresenter();					//	业务处理基类
	private DefaultClassModel	defaultClass;										//	默认班级信息
	private String				token;
	private ClassMembersAdapter	classMembersAdapter;
	/**
	 * Raw JSON list of subjects, taken either from the server's class info or from the subject
	 * picker's result.
	 */
	private String				subjectConcern;
	/**
	 * Comma-joined subject codes such as "3,7", starting empty so an update sent before any load
	 * carries no subjects. It is also passed to the subject picker as the current selection.
	 */
	private String				subjectid		= "";
	/**
	 * Name card last returned by the business card screen; bindData case 2 shows it only when
	 * non-empty.
	 */
	private String				name;
	/**
	 * Identity chosen in the bottom menu ("1" or "2"), kept so bindData case 2 can relabel
	 * tv_identity after the update.
	 */
	private String				type;
	/**
	 * Request kind reported through getRequestCode: 1 selects the full page bind and 2 the
	 * post-update refresh in bindData.
	 */
	private int code;
	private List<DefaultClassModel>	data;
	
	/**
	 * Space-joined subject names for display, such as "Math English", rebuilt together with
	 * subjectid.
	 */
	private String tmpname; //专长学科

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_info);
		ViewUtils.inject(this);
		initTopcontrol();
		// The view injection above must run first, since the header setup and later binding write
		// to the injected views.
		getClassInformation();
	}

	/**
	 * 初始化页面头
	 */
	private void initTopcontrol()
	{
		topControl.setTitleText(getString(R.string.class_information));
		topControl.setIvBackVisibility(View.VISIBLE);
		mPageName = getString(R.string.class_information);
	}

	/**
	 * 获取班级信息
	 */
	private void getClassInformation()
	{
		// The token and default class are read from preferences on each request rather than
		// cached, so the request always uses the currently stored class.
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		defaultClass=UserSpService.getDefaultClass();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("classId", defaultClass.getClassId());
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_CLASS_INFO);
		option.setParams(params);
		option.setBusiness(new ClassInfoBusiness(1));
		option.setView(this);
		basePresenter.setOption(option);
		basePresenter.getDataFromWebServer();
	}

	/**
	 * Sends the full name card (name, identity code, subject codes) even when only one part
	 * changed. The callers therefore pass the current tv_name text, the tv_identity tag or the
	 * stored subjectid for the parts they do not edit.
	 */
	private void updateCLassNameCard(String nameCard, String identity,String subjects)
	{
		UserSpService.init(this);
		token = UserSpService.getStirng("token");
		defaultClass=UserSpService.getDefaultClass();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("classId",defaultClass.getClassId() );
		params.addQueryStringParameter("nameCard", nameCard);
		params.addQueryStringParameter("identity", identity);
		params.addQueryStringParameter("subjects", subjects);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.UPDATE_CLASS_NAME_CARD);
		option.setParams(params);
		option.setBusiness(new ClassInfoBusiness(2));
		option.setView(this);
		basePresenter.setOption(option);
		basePresenter.getDataFromWebServer();
	}

	/**
	 * 班级集体照点击事件
	 */
	@OnClick(value = R.id.rl_class_menber)
	private void goClassMemberClick(View v)
	{
		Intent intent_information = new Intent(this, ClassInformationActvity.class);
		// "from" = 1 makes the member list open a member's home page on tap instead of returning
		// the member as a result.
		intent_information.putExtra("from", 1);
		intent_information.putExtra("classInfoCode", 1);
		startActivity(intent_information);
	}

	/**
	 * 班级个人名片点击功能
	 */
	@OnClick(value = R.id.rl_class_footer)
	private void goClassBusinessCardClick(View v)
	{
		Intent intent = new Intent(this, ClassBusinessCardActivity.class);
		intent.putExtra("username", tv_name.getText().toString());
		// Request code 0 is matched in onActivityResult, which reacts only when the result code is
		// 1.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == 0 && resultCode == 1)
		{
			if (intent.getStringExtra("name") != null)
			{
				name = intent.getStringExtra("name");
				// The identity code comes from the tag bindData put on tv_identity, not from its
				// visible text.
				updateCLassNameCard(name, tv_identity.getTag().toString(),subjectid);
			}
		}

		// Request code 8 is the subject picker started from goodatSubject.
		if (requestCode == 8 && resultCode == 8)
		{
			if (intent != null)
			{
				setSubject(intent);
			}
		}
	}

	@SuppressWarnings("unchecked")
	void setSubject(Intent data)
	{
		if (data != null)
		{
			tmpname = "";
			subjectid = "";
			subjectConcern = data.getStringExtra("subjectConcern");

			// The JSON list of SubjectModel is rebuilt into the name and code strings the same way
			// bindData does.
			List<SubjectModel> subjectList = (List<SubjectModel>) JsonUtils.fromJson(subjectConcern, new TypeToken<List<SubjectModel>>()
			{
			}.getType());

			for (SubjectModel subjectModel : subjectList)
			{
				tmpname += subjectModel.getName() + " ";
				subjectid += subjectModel.getCode() + ",";
			}

			// 去掉末尾的分隔符
			if (tmpname.length() > 0 && subjectid.length() > 0)
			{
				// tmpname.length() is read from the untrimmed string, so this drops exactly one
				// trailing character. Example: "Math English " (13 chars) trims to "Math English",
				// and substring(0, 12) keeps it whole. "3,7," has no whitespace, so substring(0,
				// 3) gives "3,7".
				tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
				subjectid = subjectid.trim().substring(0, subjectid.length() - 1);
			}
			
			// Only subjects changed here; the current name and identity are resent unchanged.
			updateCLassNameCard(tv_name.getText().toString(), tv_identity.getTag().toString(), subjectid);
		}
	}

	/**
	 * 退出班级点击事件
	 */
	@OnClick(value = R.id.tv_quit_class)
	private void exitClassCLick(View v)
	{
		MultiDialog.getInstance().creatRequestDialog(this, getString(R.string.exit_class_hint), getString(R.string.cancel_str), getString(R.string.quit), 0);
		MultiDialog.getInstance().setiButtonClickListener(this);
	}

	/**
	 * 确认对话框 点击事件响应
	 */
	@Override
	public void clickButton(int direction, int type)
	{
		// Direction 0 dismisses the confirmation and sends the exit request; direction 1 only
		// dismisses it.
		switch (direction)
		{
			case 0:
				MultiDialog.getInstance().dimissDialog();
				showOFF();
				break;
			case 1:
				MultiDialog.getInstance().dimissDialog();
				break;
		}
	}
	
	public void showOFF() {
		
		
				UserSpService.init(this);
				token = UserSpService.getStirng("token");
				defaultClass=UserSpService.getDefaultClass();
				
				RequestParams params= new RequestParams();
				params.addQueryStringParameter("token", token);
				params.addQueryStringParameter("classId", defaultClass.getClassId());
				
				// Uses a direct xUtils POST with Config.Out_time as the timeout instead of the
				// presenter, so loading, success and failure are handled in this callback.
				HttpUtils	http		= new HttpUtils(Config.Out_time);

				http.configCurrentHttpCacheExpiry(10000L);

				http.send(HttpRequest.HttpMethod.POST, Config.CLASS_EXIT, params, new RequestCallBack<String>()
				{
					@Override
					public void onStart()
					{
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						// The callback uses mDialog as shown by showRequestDialog in onStart.
						mDialog.dismiss();
						ResultModel resultModel = JsonUtils.fromJson(responseInfo.result, ResultModel.class);

						if (resultModel.getStatus() == Config.Status_Code_Ok)
						{
							showHint(resultModel.getMessage().toString(),R.drawable.complete_icon);
							JSONArray jarray;
							try
							{
								// The result is an array of schools, each with a "classes" array.
								// Every class becomes a DefaultClassModel carrying its school's
								// id, logo, code and name.
								jarray = new JSONArray(resultModel.getResult().toString());
								DefaultClassModel model;
								data=new ArrayList<DefaultClassModel>();
								if(jarray.length()!=0){
								for(int i=0;i<jarray.length();i++){
									JSONObject obj=new JSONObject(jarray.get(i).toString());
									JSONArray classes=new JSONArray(obj.getString("classes"));
									for(int j=0;j<classes.length();j++){
										model=new DefaultClassModel();
										model.setSchoolId(obj.getString("schoolId"));
										model.setSchoolPic(obj.getString("schoolLogo"));
										model.setSchoolCode(obj.getString("schoolCode"));
										model.setSchoolName(obj.getString("schoolName"));
										JSONObject classesobj=new JSONObject(classes.get(j).toString());
										model.setClassCode(classesobj.getString("classCode"));
										model.setClassName(classesobj.getString("className"));
										model.setClassId(classesobj.getString("classId"));
										model.setGradeCode(classesobj.getString("gradeCode"));
										model.setGradeName(classesobj.getString("gradeName"));
										model.setSchoolYear(classesobj.getString("schoolYear"));
										model.setMemberCount(classesobj.getString("memberCount"));
										data.add(model);
										// Each school's first class is written as the default, so
										// with several schools the stored default ends up as the
										// first class of the last school in the array.
										if(j==0){
											UserSpService.putStirng("defaultClass", JsonUtils.toJson(model));
										}
									}
								}
										// While the user still has classes, other screens are
										// notified of the exit and the user is sent to pick a
										// class before this screen closes.
										SendBoradCast.SendBroadcast_PostAction(ClassInfoActivity.this, "com.hbcc.oggs.action.USER_EXIT_CLASS");
										startActivity(new Intent(ClassInfoActivity.this, ChangeClassActivity.class));
										ClassInfoActivity.this.finish();
								}
								else{
									// With no classes left, the stored default is cleared and the
									// screen closes without opening the class picker.
									UserSpService.putStirng("defaultClass", null);
									SendBoradCast.SendBroadcast_PostAction(ClassInfoActivity.this, "com.hbcc.oggs.action.USER_EXIT_CLASS");
									ClassInfoActivity.this.finish();
								}
							}
							catch (Exception e)
							{
								// A JSON parse error leaves the screen open; the success hint has
								// already been shown.
								e.printStackTrace();
							}
							
						}
						else if (resultModel.getStatus() == Config.Status_Token_Fail)
						{
							reLogin();
						}
						else
						{
							showHint(resultModel.getMessage(),R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						mDialog.dismiss();
						showHint(getString(R.string.no_connect),R.drawable.error_icon);
					}
				});

	}

	@OnClick(value = R.id.btn_identity_select)
	private void select(View view)
	{
		// The window is dimmed to half alpha while the bottom menu is open.
		backgroundAlpha(0.5F);

		List<Object> data = new ArrayList<Object>();
		data.add("班主任");
		data.add("任课老师");
		final BottomMultiDialog dialog = new BottomMultiDialog(ClassInfoActivity.this, data);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				dialog.dismiss();
				switch (position)
				{
					// Position 0 maps to identity code "1" and position 1 to "2". The name and
					// subject codes are resent as they stand.
					case 0:
						type = "1";
						updateCLassNameCard(tv_name.getText().toString(), "1",subjectid);
						break;
					case 1:
						type = "2";
						updateCLassNameCard(tv_name.getText().toString(), "2",subjectid);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new menuDismissListener());
		dialog.showAtLocation(tv_identity, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 专长学科点击事件
	 */
	@OnClick(value = R.id.rl_class_dynamic)
	private void goodatSubject(View view)
	{
		Intent intent = new Intent(ClassInfoActivity.this, TheSubjectActivity.class);
		// The current comma-joined codes let the picker preselect the existing subjects.
		intent.putExtra("selectid", subjectid);
		startActivityForResult(intent, 8);

	}

	@Override
	public void showLoading() {
		showRequestDialog();
		
	}

	@Override
	public void hideLoading() {
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	@Override
	public void getRequestCode(int code) {
		// Stored so the following bindData call knows which request its object belongs to.
		this.code=code;
		
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		switch (code) {
		case 1:
			// Case 1 expects a ClassInfoModel from the load request and rebuilds the whole page,
			// including the member grid adapter.
			ClassInfoModel model=(ClassInfoModel)object;
			classMembersAdapter = new ClassMembersAdapter(ClassInfoActivity.this, model.getList());
			tv_name.setText(model.getNameCard());
			tv_schoolname.setText(model.getSchoolName());
			tv_classname.setText(model.getClassName());
			// Any identity other than "1" is shown as the second role and tagged "2".
			if (model.getIdentity().equals("1"))
			{
				tv_identity.setText("班主任");
				tv_identity.setTag("1");
			}
			else
			{
				tv_identity.setText("任课老师");
				tv_identity.setTag("2");
			}
			tmpname = "";
			subjectid = "";
			subjectConcern = model.getSubjects().toString();
			List<SubjectModel> subjectList = (List<SubjectModel>) JsonUtils.fromJson(subjectConcern, new TypeToken<List<SubjectModel>>()
			{
			}.getType());
			for (SubjectModel subjectModel : subjectList)
			{
				tmpname += subjectModel.getName() + " ";
				subjectid += subjectModel.getCode() + ",";
			}
			if (tmpname.length() > 0 && subjectid.length() > 0)
			{
				tmpname = tmpname.trim().substring(0, tmpname.length() - 1);
				subjectid = subjectid.trim().substring(0, subjectid.length() - 1);
			}	
			tv_subject.setText(tmpname);
			tv_members_count.setText(model.getMemberCount() + "人");
			// The fresh member count is written back into the stored default class, and a
			// broadcast tells other screens to refresh their header.
			DefaultClassModel tmp = UserSpService.getDefaultClass();
			tmp.setMemberCount(model.getMemberCount());
			UserSpService.writeDefaultClass(tmp);
			SendBoradCast.SendBroadcast_PostAction(this, "com.hbcc.oggs.action.USER_UPDATEHEADER_ITEM");

			gv_members.setAdapter(classMembersAdapter);
			break;
		case 2:
			// Case 2 follows a successful update and repaints only the values this screen changed,
			// leaving untouched fields as they are.
			if (name != null && !name.equals(""))
			{
				tv_name.setText(name);
			}
			if (tmpname != null && !tmpname.equals(""))
			{
				tv_subject.setText(tmpname);
			}
			if (type != null && !type.equals(""))
			{
				if (type.equals("1"))
				{
					tv_identity.setText("班主任");
					tv_identity.setTag("1");
				}
				else
				{
					tv_identity.setText("任课老师");
					tv_identity.setTag("2");
				}
			}
			break;

		default:
			break;
		}
		
	}
}
