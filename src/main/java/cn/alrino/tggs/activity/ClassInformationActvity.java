/*
 * Lists the default class's members in groups fetched through BasePresenter with
 * ClassInformationBusiness. It opens a member's home page or returns the chosen member, depending
 * on how it was started. bindData keeps only non-empty groups and renumbers them before handing
 * the map to ClassInformationAdapter. onItemClick acts only on rows that are
 * ClassInformationDetialModel entries, and other rows are ignored.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ClassInformationAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.ClassInformationDetialModel;
import cn.alrino.tggs.bean.ClassInformationModel;
import cn.alrino.tggs.bean.DefaultClassModel;
import cn.alrino.tggs.bean.TransferModel;
import cn.alrino.tggs.business.ClassInformationBusiness;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ClassInformationActvity extends BaseActivity implements AdapterView.OnItemClickListener,IBaseView
{
	@ViewInject(R.id.top_control)
	private TopControl	topcontrol;
	@ViewInject(R.id.lv)
	private ListView	lv;

	/**
	 * Groups keyed from 1 upward with no gaps, shared by reference with the adapter, so later
	 * fills show up after notifyDataSetChanged.
	 */
	private Map<Integer,Object> data=new HashMap<Integer,Object>();
	private ClassInformationAdapter adapter;
	private BasePresenter basePresenter=new BasePresenter();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_information);
		ViewUtils.inject(this);
		initActvityDate();
		getMemberList();
	}

	private void initAdapterData()
	{
		// classInfoCode is passed to the adapter as its display type, with -1 when the extra is
		// absent.
		int type = getIntent().getIntExtra("classInfoCode", -1);
		// The adapter is built once around the data map; later calls only notify it of changes.
		if (adapter == null)
		{
			adapter = new ClassInformationAdapter(this,data ,type);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

	}

	private void initActvityDate()
	{
		mPageName = getString(R.string.class_information);
		topcontrol.setTitleText(getString(R.string.class_information));
		topcontrol.setIvBackVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (adapter.getItem(position) instanceof ClassInformationDetialModel)
		{

			// from = 1 (sent by the class info screen) means browse: types 1 and 3 open the
			// student home page and type 2 the teacher home page.
			if (getIntent().getIntExtra("from", -1) == 1)
			{
				Intent intent_go_member_home = new Intent();
				if (((ClassInformationDetialModel) adapter.getItem(position)).getType() == 1 || ((ClassInformationDetialModel) adapter.getItem(position)).getType() == 3)
				{
					intent_go_member_home.setClass(ClassInformationActvity.this, StudentHomeActivity.class);
				}
				else if (((ClassInformationDetialModel) adapter.getItem(position)).getType() == 2)
				{
					intent_go_member_home.setClass(ClassInformationActvity.this, TeacherHomeActivity.class);
				}
				intent_go_member_home.putExtra("username", ((ClassInformationDetialModel) adapter.getItem(position)).getUsername());
				startActivity(intent_go_member_home);
			}
			else
			{
				// In any other start mode the tapped member is returned to the caller with result
				// code 100 and this screen closes.
				Intent intent_go_member_home = new Intent();
				intent_go_member_home.putExtra("data", (ClassInformationDetialModel) adapter.getItem(position));
				setResult(100, intent_go_member_home);
				finish();
			}

		}
	}
	
	private void getMemberList(){
		UserSpService.init(this);
		String token = UserSpService.getStirng("token");
		DefaultClassModel defaultClass=UserSpService.getDefaultClass();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("classId", defaultClass.getClassId());
		PresenterOption option=new PresenterOption();
		option.setRequestUrl(Config.GET_MEMBER_LIST);
		option.setParams(params);
		option.setBusiness(new ClassInformationBusiness());
		option.setView(this);
		basePresenter.setOption(option);
		basePresenter.getDataFromWebServer();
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

	/**
	 * The code is ignored, since this screen issues only one kind of request.
	 */
	@Override
	public void getRequestCode(int code) {
		
		
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
		
	}

	@Override
	public void bindData(Object object) {
		if(object==null){
			return;
		}
		TransferModel info=(TransferModel)object;
		int status=info.getStatus();
		// Status 1 carries the groups in a map keyed 1..size; status 2 means the login expired.
		if(status==1){
			@SuppressWarnings("unchecked")
			Map<Integer,Object> maps=(Map<Integer, Object>) info.getObj();
			// 只保留有成员的分组，并重新从1开始编号
			int j=1;
			// Example: groups 1 (empty), 2 (three members) and 3 (one member) become data {1:
			// group 2, 2: group 3}, so the adapter never sees an empty group.
			for(int i=1;i<maps.size()+1;i++){
				if(((ClassInformationModel)maps.get(i)).getEntity().size()!=0){
					data.put(j++, maps.get(i));
				}
			}
			initAdapterData();
		}else if(status==2){
			reLogin();
		}else{
			showHint(info.getMessage(), R.drawable.error_icon);
		}
		
	}
}
