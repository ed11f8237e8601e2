/*
 * Lists the classes of a chosen school and grade so the user can pick one. initData reads the
 * UserChooseAboutInfo passed as chooseinfo and requests the class list through BasePresenter with
 * the token, grade code and school id. It also adds a footer that opens AddClassNewClass. bindData
 * puts the returned list into ChooseClassAdapter. Tapping a row copies that class into the same
 * tmpChoose object and forwards it to LastAddClassActivity.
 */
package cn.alrino.tggs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ChooseClassAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ChooseClassModel;
import cn.alrino.tggs.bean.UserChooseAboutInfo;
import cn.alrino.tggs.business.ClassBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.L;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级
 * @ClassName: SchoolAddGradeActivity
 */
public class SchoolAddGradeActivity extends BaseActivity implements IBaseView{

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;
	@ViewInject(R.id.grade_listview)
	private ListView grade_listview;
	private List<ChooseClassModel> data;//数据源
	private ChooseClassAdapter classadapter;
	private String schoolId;
	private String gradeid;
	private BasePresenter basePresenter;
	/**
	 * Selection carried through the flow; it supplies the request and footer extras and is later
	 * filled with the picked class.
	 */
	private UserChooseAboutInfo tmpChoose;// 学校信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_addgrade_activity);
		ViewUtils.inject(this);
		topcontrol.setTitleText(getString(R.string.select_class));
		initData();
	}
	/**
	 * 
	 * @Title: initData 
	 * @Description: 数据初始化设置
	 * @return void
	 */
	private void initData() {
		data = new ArrayList<ChooseClassModel>();
		classadapter=new ChooseClassAdapter(this);
		//传过来的学校的信息
		Intent intent = getIntent();
		// The caller must put a chooseinfo Serializable in the extras, since everything below
		// reads from it.
		tmpChoose = (UserChooseAboutInfo) intent.getExtras().getSerializable("chooseinfo");
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		gradeid = tmpChoose.getGradeCode();
		schoolId = tmpChoose.getSchoolId();
		L.w("gradeid="+gradeid);
		params.addQueryStringParameter("grade", gradeid);
		params.addQueryStringParameter("schoolId", schoolId);
		PresenterOption option=new PresenterOption();
		option.setRequestUrl(Config.GETCLASS_LIST);
		option.setParams(params);
		option.setBusiness(new ClassBusiness());
		option.setView(this);
		basePresenter=new BasePresenter(option);
		basePresenter.getDataFromWebServer();
		// 设置脚布局
		grade_listview.addFooterView(addFootView());
	}
	private View addFootView() {
		View footview = LayoutInflater.from(SchoolAddGradeActivity.this).inflate(R.layout.school_addgrade_footview, null);
		TextView tv_add_new_class = (TextView) footview.findViewById(R.id.tv_add_new_class);
		tv_add_new_class.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(SchoolAddGradeActivity.this,AddClassNewClass.class);
				intent.putExtra("schoolId", tmpChoose.getSchoolId());
				intent.putExtra("gradeId", tmpChoose.getGradeCode());
				intent.putExtra("schoolName", tmpChoose.getSchoolName());
				intent.putExtra("gradeName", tmpChoose.getGradeName());
				startActivity(intent);
			}
		});
		return footview;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void bindData(Object object) {
		// The result replaces the list outright and is shared by the adapter and the click
		// listener below, which reads it by position.
		data=(List<ChooseClassModel>) object;
		classadapter.setData(data);
		grade_listview.setAdapter(classadapter);
		grade_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows past the data, such as the footer, are skipped: with 3 classes the footer
				// sits at position 3, and 3 > 3 is false.
				if (data.size()>position) {
					Intent intent=new Intent(SchoolAddGradeActivity.this,LastAddClassActivity.class);
					// The row's getGradeid and getGradename become the class id and name on
					// tmpChoose, which is then sent on as chooseinfo.
					tmpChoose.setClassId(data.get(position).getGradeid());
					tmpChoose.setClassName(data.get(position).getGradename());
					tmpChoose.setClassCode(data.get(position).getCode());
					Bundle bundle = new Bundle();
					bundle.putSerializable("chooseinfo", tmpChoose);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
	
			}

		});
	}

	@Override
	public void showLoading() {
		showRequestDialog();
	}


	@Override
	public void hideLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void showFailure(String msg) {
		showHint(msg, R.drawable.error_icon);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}


	/**
	 * This page makes no use of request codes.
	 */
	@Override
	public void getRequestCode(int code) {
		
	}


	@Override
	public void onTokenInvalidation() {
		reLogin();
	}

}
