/*
 * Shows one of two tutoring screens for a coach inside root_layout, chosen again on every onResume
 * from the stored "isOpenTutor" flag: a prompt to open the service, or the dashboard. Opening goes
 * from the prompt button through a login check to a memo form, then an agreement checkbox check,
 * then a POST to TEACHER_OPEN_COACH; on success the dashboard replaces the form and the flag is
 * stored as "1". Showing the dashboard swaps the reused CoachView in, wires its navigation, POSTs
 * TEACHER_COACH_DATA and writes the reply into its text views, recording CoachState for the
 * settings screen. publicDialog, built in onCreate, carries the progress, hint and login dialogs
 * for all of these paths.
 */
package cn.alrino.tggs.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.AskCoashActivity;
import cn.alrino.tggs.activity.CoachSettingActivity;
import cn.alrino.tggs.activity.LoginActivity;
import cn.alrino.tggs.activity.MyStudentActivity;
import cn.alrino.tggs.activity.NewTutorShipStatusActivity;
import cn.alrino.tggs.activity.RegisterActivity;
import cn.alrino.tggs.activity.ReserveTutorshipActivity;
import cn.alrino.tggs.activity.WebViewActivity;
import cn.alrino.tggs.bean.CoachMainFragmentModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.dialog.PublicDialog;
import cn.alrino.tggs.dialog.TipDialog;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.L;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MainCoachFragment extends Fragment {
	private Context context;
	private PublicDialog publicDialog;
	/**
	 * Inflated once in onCreateView and reused each time the dashboard is shown, so its listeners
	 * are set again on every showing.
	 */
	private View CoachView;
	private LinearLayout root_layout;
	/**
	 * Set by setDataToUi to "1" when the server reports the service open, otherwise "2"; stays
	 * null until the first successful data load.
	 */
	private String CoachState=null;
	private String notifyState=null;
	/**
	 * Holds the tip dialog currently shown, so showTipDialog can dismiss it before creating
	 * another.
	 */
	protected AlertDialog tDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The returned layout only supplies root_layout; the screens placed in it are inflated
		// later, without a parent, and given layout params by hand.
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.coach_index_activity, null);
		CoachView = LayoutInflater.from(getActivity()).inflate(R.layout.coach_index_view, null);
		root_layout = (LinearLayout)view.findViewById(R.id.root_layout);
		return view;
	}
	
	/**
	 * Runs from onResume, so returning from login or settings re-reads the stored flag and picks
	 * the right screen.
	 */
	private void loadView(){
		if(checkOpenCoach()){
			showMainCoachView();
		}else{
			addOpenCoachView();
		}
	}
	
	//显示开启伴学视图
	private void addOpenCoachView(){
		// Clearing first keeps exactly one screen inside root_layout.
		if(root_layout.getChildCount()>0){
			root_layout.removeAllViews();
		}
		View openCoach = LayoutInflater.from(getActivity()).inflate(R.layout.add_coach_view, null);
		// Inflated without a parent, the view has no layout params, so they are set here to make
		// it fill root_layout.
		openCoach.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root_layout.addView(openCoach);
        sureOpenCoach(openCoach);
	}
	//点击开启伴学后输入相关内容
	private void addOpenCoachMemoView(){
			if(root_layout.getChildCount()>0){
				root_layout.removeAllViews();
			}
			View openMemoCoach = LayoutInflater.from(getActivity()).inflate(R.layout.add_coach_memo_view, null);
		 	final CheckBox checkBox1 = (CheckBox)openMemoCoach.findViewById(R.id.checkBox1);
		    TextView tv_service=(TextView)openMemoCoach.findViewById(R.id.tv_service);
			final EditText editview_et=(EditText)openMemoCoach.findViewById(R.id.editview_et);
			final ScrollView root_scroolview=(ScrollView)openMemoCoach.findViewById(R.id.root_scroolview);
			Button btn_open_coach=(Button)openMemoCoach.findViewById(R.id.btn_open_coach);
			// 点击确认开启伴学
			btn_open_coach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The memo is sent as typed, empty text included.
					String txtValue=editview_et.getText().toString();
					// 选择了同意伴学协议
					if (checkBox1.isChecked()) {
						submitOpenCoach(txtValue);
					} else {
						// Without the agreement checked nothing is sent; a tip dialog is shown
						// instead.
						showTipDialog(getString(R.string.tutorship_message),
								getString(R.string.OK));
						// txtclose is a static field filled by TipDialog.creatRequestDialog, so
						// this must follow showTipDialog; it sets the same dismiss action again.
						TipDialog.txtclose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								tDialog.dismiss();
							}
						});
						// Not cancelable, so only the close text dismisses the dialog.
						tDialog.setCancelable(false);
					}
				}
			});
			// 伴学协议
			tv_service.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("url",
							"http://share.tutoring.example:8888/services/Tutorship_Service.html"));
				}
			});
			// On touch down the scroll is posted so it runs after the current touch is handled,
			// moving the form to y 300; returning false lets the EditText still take focus.
			editview_et.setOnTouchListener(new View.OnTouchListener() {	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						root_scroolview.post(new Runnable() {
							@Override
							public void run() {
								root_scroolview.scrollTo(0, 300);
							}
						});
					}
					return false;
				}
			});
		openMemoCoach.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root_layout.addView(openMemoCoach);
	}
	
	//显示正常视图
	private void showMainCoachView(){
		// CoachView may still be a child of root_layout from an earlier showing; removing all
		// views detaches it, since addView throws IllegalStateException for a view that already
		// has a parent.
		if(root_layout.getChildCount()>0){
			root_layout.removeAllViews();
		}
		CoachView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root_layout.addView(CoachView);
        // Listeners are bound and data fetched again on every showing, which happens on every
        // onResume while the service is open.
        mainButtonClick(CoachView);
        loadMainData();
	}
	
	//开启伴学弹出框
	private void sureOpenCoach(final View view){
		Button open_coach = (Button) view.findViewById(R.id.open_coach);
		open_coach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users go straight to the memo form; others get a bottom dialog whose
				// login and register entries each launch their activity and then close the dialog.
				if(UserSpService.isLogin()){
					addOpenCoachMemoView();
				}else{
					publicDialog.showBottomDialog(view);
					publicDialog.getmenuWindow().setFunone(getString(R.string.login_str), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
							publicDialog.menuDialogDismiss();
						}
					});
					publicDialog.getmenuWindow().setFuntwo(getString(R.string.register), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), RegisterActivity.class);
							startActivity(intent);
							publicDialog.menuDialogDismiss();
						}
					});
				}
			}
		});
	}
	//判断是否开启了伴学
	private boolean checkOpenCoach(){
		// Any stored value other than "1" counts as not opened and leads to the open prompt.
		return UserSpService.getStirng("isOpenTutor").equals("1") ? true : false;
	}
	//判断是否开启了信息提示
	private boolean checkOpenNotify(){
		return true;
	}
	
	private void mainButtonClick(View view){
		//跳转到设置页面
		Button btn_set = (Button)view.findViewById(R.id.btn_set);
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CoachSettingActivity.class);
				// Passes "1", "2", or null when no data load has succeeded yet.
				intent.putExtra("isOpen",CoachState);
				startActivity(intent);
			}
		});
		
		//查看我的课程安排
		LinearLayout ll_myclass = (LinearLayout)view.findViewById(R.id.ll_myclass);
		ll_myclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ReserveTutorshipActivity.class);
				startActivity(intent);
			}
		});
		
		//查看求助信息
		LinearLayout ll_coash= (LinearLayout)view.findViewById(R.id.ll_coash);
		ll_coash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AskCoashActivity.class);
				startActivity(intent);
			}
		});
		
		//查看我的伴学状态
		RelativeLayout rl_my_coach=(RelativeLayout)view.findViewById(R.id.rl_my_coach);
		rl_my_coach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NewTutorShipStatusActivity.class);
				startActivity(intent);
			}
		});
		
		//查看我的学生信息
		RelativeLayout rl_my_student=(RelativeLayout)view.findViewById(R.id.rl_my_student);
		rl_my_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MyStudentActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guard keeps one PublicDialog per fragment instance across repeated onCreate calls.
		if (publicDialog == null) {
			publicDialog = new PublicDialog(getActivity());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		L.w("onDestroyView");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		L.w("onDestroy");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		L.w("onResume");
		loadView();
	}
	
	//开启伴学
	private void submitOpenCoach(String values) {
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("memo", values);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, Config.TEACHER_OPEN_COACH, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The progress dialog shown here is dismissed first in both onSuccess and
				// onFailure.
				publicDialog.showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				publicDialog.dismiss();
				ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				// Three outcomes: success shows a hint, switches to the dashboard and stores "1"
				// so later resumes keep the dashboard; a token failure starts the re-login flow;
				// any other status shows the server message as an error hint.
				if (result.getStatus() == Config.Status_Code_Ok) {
					publicDialog.showHint(result.getMessage(), R.drawable.complete_icon);
					showMainCoachView();
					UserSpService.putStirng("isOpenTutor", "1");
				} else if (result.getStatus() == Config.Status_Token_Fail) {//重新登录
					publicDialog.reLogin();
				}else {
					publicDialog.showHint(result.getMessage(), R.drawable.error_icon);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				publicDialog.dismiss();
				// Network failures show a fixed no-connection hint rather than the library
				// message.
				publicDialog.showHint(getActivity().getString(R.string.no_connect), R.drawable.error_icon);
			}
		});
	}
	
	/**
	 * Unlike submitOpenCoach, no progress dialog is shown, and a non-OK status leaves the
	 * dashboard text unchanged without any hint.
	 */
	public  void  loadMainData(){
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.POST, Config.TEACHER_COACH_DATA, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.p(responseInfo.result);
				ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				if(result.getStatus() == Config.Status_Code_Ok){
					// The result payload is turned back into a string and parsed a second time
					// into the dashboard model.
					CoachMainFragmentModel user	 = JsonUtils.fromJson(result.getResult().toString(), CoachMainFragmentModel.class);
					setDataToUi(user);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				publicDialog.showHint(getActivity().getString(R.string.no_connect), R.drawable.error_icon);
			}
		});
	}
	
	//设置页面
	public void setDataToUi(CoachMainFragmentModel tmpModel){
		// Returns early if either is null, leaving the dashboard text as it was.
		if(CoachView==null||tmpModel==null)return;
		//今日伴学时间
		TextView coach_time_tv = (TextView)CoachView.findViewById(R.id.coach_time_tv);
			// Today's time comes as a minute count in a string; 45 gives " 45分钟", 60 gives "
			// 60分钟", and 135 gives 135/60=2 and 135%60=15, so " 2小时15分钟".
			int todatyTime = Integer.parseInt(tmpModel.getTodayTime());
			String todayTimes = "";
			if(todatyTime<=60){
				todayTimes = " " + todatyTime + "分钟";
			}else if(todatyTime>60){
				int h = todatyTime/60;
				int m = todatyTime%60;
				todayTimes = " " + h + "小时"+m+"分钟";
			}
		coach_time_tv.setText("今日共辅导" + tmpModel.getTodayCount() +"次 \u3000辅导时长" + todayTimes);

		//设置伴学开启状态
		TextView state_coach_tv = (TextView)CoachView.findViewById(R.id.state_coach_tv);
		// Besides the label, this sets CoachState, which the settings button passes on.
		if(tmpModel.getOpen().equals("1")){
			state_coach_tv.setText("可提供辅导");
			CoachState="1";
		}else{
			state_coach_tv.setText("暂时没有开通服务");
			CoachState="2";
		}

		//保存消息提醒开关
		UserSpService.putStirng("isOpenNotice",tmpModel.getNotice());

		//设置好评界面
		TextView tv_good_rating = (TextView)CoachView.findViewById(R.id.tv_good_rating);
		tv_good_rating.setText(String.valueOf(tmpModel.getPraised()));

		//历史辅导
		TextView coach_total_tv = (TextView)CoachView.findViewById(R.id.coach_total_tv);
		// Total tutoring time is formatted the same way as today's; 61 gives " 1小时1分钟".
		int time = Integer.parseInt(tmpModel.getTutorshipTime());
		String times = "";
		if(time<=60){
			times = " " + time + "分钟";
		}else if(time>60){
			int h = time/60;
			int m = time%60;
			times = " " + h + "小时"+m+"分钟";
		}
		coach_total_tv.setText("辅导过" + tmpModel.getTutorshipTotal() + "次 "+	"辅导时长" + times);

		//进行中的需求
		TextView view = (TextView)CoachView.findViewById(R.id.runing_coach);
	}
	/**
	 * Colors only the first occurrence of partialStr, from its start index over its length.
	 */
	private void setTextPartialColor(CheckBox tv, String content, String partialStr,int color) {
		int index = content.indexOf(partialStr);
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		builder.setSpan(span, index, index+partialStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}
	
	/**
	 * Dismissing the previous dialog first means at most one tip dialog is held at a time; the
	 * close text of the new one dismisses it.
	 */
	protected void showTipDialog(String msg, String closeStr) {
		if (tDialog != null) {
			tDialog.dismiss();
			tDialog = null;
		}
		tDialog = TipDialog.creatRequestDialog(getActivity(), msg, closeStr);
		TipDialog.txtclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tDialog.dismiss();
			}
		});
	}

}
