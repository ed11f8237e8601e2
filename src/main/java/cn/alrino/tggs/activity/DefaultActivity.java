package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.LeftMenuAdapter;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.AllSubjectModel;
import cn.alrino.tggs.bean.GradeModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.ShareUrlModel;
import cn.alrino.tggs.bean.SubjectModel;
import cn.alrino.tggs.business.CounselingAppointmentBusiness;
import cn.alrino.tggs.control.BadgeView;
import cn.alrino.tggs.control.LeftMenuDragLayout;
import cn.alrino.tggs.control.MoreWindow;
import cn.alrino.tggs.dialog.FirstLoginDialog;
import cn.alrino.tggs.dialog.GGSShareUtil;
import cn.alrino.tggs.dialog.SignDialog;
import cn.alrino.tggs.fragment.MainCoachFragment;
import cn.alrino.tggs.fragment.MainFindFragment;
import cn.alrino.tggs.fragment.MainMessageFragment;
import cn.alrino.tggs.fragment.MainSchoolFragment;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.receiver.FirstSpService;
import cn.alrino.tggs.sp.ConfigSpService;
import cn.alrino.tggs.sp.SignSpService;
import cn.alrino.tggs.sp.SubjectSpService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.ChatMessageUtil;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.MessageUtil;
import cn.alrino.tggs.util.Utils;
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
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "Recycle", "SimpleDateFormat" })
public class DefaultActivity extends BaseActivity implements
		IButtonClickListener, IBaseView {

	@ViewInject(R.id.dl)
	private LeftMenuDragLayout dl;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.iv_icon)
	private ImageView smallUserIco;
	@ViewInject(R.id.tv_red)
	private TextView tv_red;
	private long exitTime = 0;
	@ViewInject(R.id.tab_menu)
	private RadioGroup radiogroup_menu;
	@ViewInject(R.id.title_name)
	private TextView title_name;
	@ViewInject(R.id.iv_user_ico)
	private ImageView user_ico;
	@ViewInject(R.id.tv_user_name)
	private TextView user_name;

	@ViewInject(R.id.tv_user_subject)
	private TextView user_subject;
	@ViewInject(R.id.iv_top_operation)
	private ImageView iv_top_operation;
	@ViewInject(R.id.context_framlayout)
	private FrameLayout context_framlayout;
	private int curId;
	private MainSchoolFragment mainschoolfragment;
	private MainCoachFragment maincoachfragment;
	private Fragment mContent;
	private MainFindFragment mainfindfragemet;
	private MainMessageFragment mainMessageFragment;
	public static boolean isMessage = false;

	public static boolean isForeground = false;
	@ViewInject(R.id.tv_fansnumber)
	private TextView tvFansnumber;
	@ViewInject(R.id.tv_focusnumber)
	private TextView tvFocusnumber;
	@ViewInject(R.id.user_baseinfo)
	private LinearLayout user_baseinfo;
	@ViewInject(R.id.user_header_info)
	private RelativeLayout user_header_info;

	@ViewInject(R.id.menu_listview)
	private ListView menu_listview;
	private LeftMenuAdapter leftmenu_adapter;

	// 侧滑菜单按钮事件
	@ViewInject(R.id.separate_line)
	private ImageView separate_line;
	@ViewInject(R.id.tv_systemset)
	private TextView system_set;
	@ViewInject(R.id.radio_school)
	private RadioButton radio_school;
	@ViewInject(R.id.tv_user_fans)
	private TextView tv_user_fans;
	@ViewInject(R.id.tv_user_focus)
	private TextView tv_user_focus;
	@ViewInject(R.id.tv_homepage)
	private TextView tv_homepage;
	private int type;
	private MoreWindow mMoreWindow;
	// 签到对话框
	private SignDialog signDialog = SignDialog.getInstance();
	private int requestCode = 0;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				int count = msg.arg1;
				if (count > 0)
					tv_red.setVisibility(View.VISIBLE);
				else
					tv_red.setVisibility(View.GONE);

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(this);
		if ("1".equals(ConfigSpService.getVerionCode())) {
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent
					.setDialogListener(new UmengDialogButtonListener() {

						@Override
						public void onClick(int status) {

							switch (status) {
							case 5:

								break;

							default:

								finish();
								System.exit(0);// 点击取消强制更新应用程序会退出应用
								break;
							}
						}
					});
		}

		ViewUtils.inject(this);
		// 用户相关的SharePreferenc操作
		UserSpService.init(this);
		mPageName = getString(R.string.main_activity);

		// 侧拉布局
		initDragLayout();
		initView();

		type = getIntent().getIntExtra("type", 0);
		if (type == 1) {
			radiogroup_menu.check(R.id.radio_msg);
		}
		SubjectSpService.init(this);
		getAllSubject();

		mainfindfragemet = new MainFindFragment();
		maincoachfragment = new MainCoachFragment();
		mainschoolfragment = new MainSchoolFragment();
		mainMessageFragment = new MainMessageFragment();
		// 默认显示辅导
		initFragmentView();

		FirstSpService.init(this);
		if (FirstSpService.getString().equals("1")) {
			FirstLoginDialog.getInstance().createDialog(this);
			FirstLoginDialog.getInstance().setDate(
					FirstSpService.getString("exp"),
					FirstSpService.getString("money"));
			FirstSpService.saveString("0");
		}

		// 注册刷新界面的广播接收器
		initReceiver();

	}

	// 刷新界面的广播接收器
	private RefreshUIBroadcastReceiver receiver;

	private void initReceiver() {

		receiver = new RefreshUIBroadcastReceiver();
		IntentFilter filter = new IntentFilter("DefaultActivity");
		this.registerReceiver(receiver, filter);
	}

	// 侧滑布局处理
	private void initDragLayout() {
		dl.setDragListener(new LeftMenuDragLayout.DragListener() {
			@Override
			public void onOpen() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onDrag(float percent) {

				ViewHelper.setAlpha(iv_icon, 1 - percent);
			}
		});
	}

	private void initView() {
		title_name.setText(getString(R.string.foot_menu_dynamic));
		separate_line.getBackground().setAlpha(50);
		// 根据屏幕宽度设置布局宽度
		int Screen_Width = Utils.getScreenWidth(this);

		ViewGroup.LayoutParams lp = user_baseinfo.getLayoutParams();
		lp.width = (int) (Screen_Width * 0.78f);

		ViewGroup.LayoutParams userlp = user_header_info.getLayoutParams();
		userlp.width = (int) (Screen_Width * 0.76f);

		ViewGroup.LayoutParams listlp = menu_listview.getLayoutParams();
		listlp.width = (int) (Screen_Width * 0.76f);

		leftmenu_adapter = new LeftMenuAdapter(this);
		menu_listview.setAdapter(leftmenu_adapter);
		menu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (CheckUserLogin(true, false)) {
					listViewClick(position);
				}
			}

		});

	}

	private boolean CheckUserLogin(boolean isShowLoginDialog, boolean type) {
		if (UserSpService.isLogin()) {
			return true;
		} else {
			if (isShowLoginDialog) {
				showBottomDialog(dl, type);
				menuWindow.setFunone(getString(R.string.login_str), loginListener);
				menuWindow.setFuntwo(getString(R.string.register), regListener);
			}
		}
		return false;
	}

	private void closeMenuWindow() {
		if (null != menuWindow && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	}

	public void showMegTip(View view, boolean isShow) {
		if (isShow) {
			BadgeView badge = new BadgeView(this, view);
			badge.setBadgePosition(2);
			badge.setBackgroundResource(R.drawable.rounddot_bg);
			badge.show();
		}
	}

	private void showUserMesssage(View view, final int msgCount) {
		if (msgCount > 0) {
			final BadgeView badge = new BadgeView(this, view);
			badge.setText(msgCount + "");
			badge.setTextSize(8);
			badge.setTextColor(Color.WHITE);
			badge.setBadgePosition(2);
			badge.show();
			badge.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					badge.toggle();
				}
			});
		}
	}

	private void initUserLogin() {
		String authStatus = UserSpService.getStirng("authStatus");
		closeMenuWindow();
		if (CheckUserLogin(false, false)) {
			if (authStatus.equals("0")) {
				startActivity(new Intent(this, UserAuthenticationActivity.class));
			} else if (authStatus.equals("1")) {
				startActivity(new Intent(this, AuditInformationActvitity.class));
			} else if (authStatus.equals("3")) {
				startActivity(new Intent(this, AuditInformationNotPassActvitity.class));
			} else if (authStatus.equals("2")) {
				user_name.setText(UserSpService.getStirng("nickname"));
				user_subject.setVisibility(View.VISIBLE);
				tvFansnumber.setVisibility(View.VISIBLE);
				tvFocusnumber.setVisibility(View.VISIBLE);
				String tmpname = "";
				String tmpSubname = "";
				if (UserSpService.getStirng("expertGrades") != null) {
					List<GradeModel> gradeList = (List<GradeModel>) JsonUtils.fromJson(
							UserSpService.getStirng("expertGrades"),
							new TypeToken<List<GradeModel>>() {
							}.getType());

					if (gradeList != null) {
						for (GradeModel gradeModel : gradeList) {
							tmpname += gradeModel.getName() + " ";
						}
						if (tmpname.length() > 0) {
							tmpname = tmpname.trim().substring(0,
									tmpname.length() - 1);
						}
					}
				}

				if (UserSpService.getStirng("expertSubjects") != null) {
					List<SubjectModel> sublist = (List<SubjectModel>) JsonUtils.fromJson(
							UserSpService.getStirng("expertSubjects"),
							new TypeToken<List<SubjectModel>>() {
							}.getType());

					if (sublist != null) {
						for (SubjectModel subModel : sublist) {
							tmpSubname += subModel.getName() + " ";
						}
						if (tmpSubname.length() > 0) {
							tmpSubname = tmpSubname.trim().substring(0,
									tmpSubname.length() - 1);
						}
					}
				}

				user_subject.setText(UserSpService.getStirng("levelCode")
						+ " | " + tmpSubname + " " + tmpname);
				tvFansnumber.setText(UserSpService.getStirng("follower"));
				tvFocusnumber.setText(UserSpService.getStirng("following"));
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.showImageForEmptyUri(R.drawable.small_famale)
						.cacheOnDisc(true)
						.displayer(new RoundedBitmapDisplayer(100)).build();
				ImageUtils.mImageLoader.displayImage(
						UserSpService.getStirng("pic"), user_ico, options);
				ImageUtils.mImageLoader.displayImage(
						UserSpService.getStirng("pic"), smallUserIco, options);
			}
		} else {
			user_name.setText(getString(R.string.nologin));
			user_subject.setVisibility(View.GONE);
			tvFansnumber.setVisibility(View.GONE);
			tvFocusnumber.setVisibility(View.GONE);
			user_ico.setImageResource(R.drawable.small_famale);
			smallUserIco.setImageResource(R.drawable.small_famale);

		}
	}

	@OnClick(R.id.iv_icon)
	private void icoClick(View view) {
		dl.open();
	}

	@OnClick(R.id.tv_user_name)
	private void usernameClick(View view) {
		if (!CheckUserLogin(false, false)) {

			gotoLoginActivity();
		}

	}

	@OnClick(R.id.tv_homepage)
	private void homePageClick(View view) {
		if (CheckUserLogin(true, false)) {
			Intent intent = new Intent(this, TeacherHomeActivity.class);
			intent.putExtra("data", UserSpService.getStirng("userId"));
			startActivity(intent);
		}
	}

	private void gotoLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@OnClick(R.id.iv_user_ico)
	private void userIcoClick(View view) {
		if (!CheckUserLogin(false, false)) {
			gotoLoginActivity();
		} else {
			Intent intent = new Intent(this, UserBaseInfoActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}

	}

	@OnClick(R.id.tv_systemset)
	private void systemSetClick(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		this.initUserLogin();
		this.resameUI();
		this.setMessageCount();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (dl.getStatus().toString().equals("Open"))
				dl.close();
			else {
				exit();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	private void listViewClick(int position) {
		switch (position) {
		case 1: // 我的签到
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String date = sdf.format(new Date());
			if ("1".equals(SignSpService.getString(date
					+ UserSpService.getStirng("username")))) {
				showHint("今日已签到过", R.drawable.complete_icon);
			} else {
				toDaySignIn();
			}

			break;
		case 3:
			// 我的钱包
			Intent myWalletIntent = new Intent(this, MyWalletActivity.class);
			startActivity(myWalletIntent);
			break;
		case 4: // 我的任务
			Intent myTaskIntent = new Intent(this, MyTaskActivity.class);
			startActivity(myTaskIntent);
			break;
		case 5: // 风云排行
			Intent myRankIntent = new Intent(this, MyRankActivity.class);
			startActivity(myRankIntent);
			break;
		case 6: // 果果商城
			getGGmail();
			break;
		case 8:
			// 我的收藏
			Intent myFavoriteIntent = new Intent(this, FavoriteActivity.class);
			startActivity(myFavoriteIntent);
			break;
		case 10: // 邀请朋友
			Intent intent = new Intent(this, InviteFriendActivity.class);
			startActivity(intent);
			break;
		}

	}

	private void getGGmail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		// 请求网络
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST,
				Config.GET_MALL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						mDialog.dismiss();
						if (result.getStatus() == Config.Status_Code_Ok) {
							try {
								JSONObject obj = new JSONObject(result
										.getResult().toString());
								Intent intent = new Intent();
								intent.setClass(DefaultActivity.this,
										CreditActivity.class);
								intent.putExtra("navColor", "#191D28");
								intent.putExtra("titleColor", "#ffffff");
								intent.putExtra("url", obj.getString("url"));
								startActivity(intent);

								CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

									// 分享
									@Override
									public void onShareClick(WebView webView,
											String shareUrl,
											String shareThumbnail,
											String shareTitle,
											String shareSubtitle) {
										GGSShareUtil shareUtil = new GGSShareUtil(
												DefaultActivity.this);
										shareUtil.info = new ShareUrlModel();
										shareUtil.info.setShareUrl(shareUrl);
										shareUtil
												.shareDynamic(
														webView,
														shareTitle,
														"我在果币商城兑换了这个哦！赚积分赢好礼，快来果果树！",
														shareThumbnail, 0, null,
														null);
									}

									// 登录
									@Override
									public void onLoginClick(WebView webView,
											String currentUrl) {
										new AlertDialog.Builder(
												webView.getContext())
												.setTitle("跳转登录")
												.setMessage("跳转到登录页面？")
												.setPositiveButton(
														"是",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	android.content.DialogInterface arg0,
																	int arg1) {
																// 跳转到登录
																startActivity(new Intent(
																		DefaultActivity.this,
																		LoginActivity.class));

															}
														}).setNegativeButton(
														"否", null).show();

									}

									// 复制券码
									@Override
									public void onCopyCode(WebView webView,
											String code) {
										new AlertDialog.Builder(
												webView.getContext())
												.setTitle("复制券码")
												.setMessage("已复制，券码为：" + code)
												.setPositiveButton("是", null)
												.setNegativeButton("否", null)
												.show();

									}

									// 刷新
									@Override
									public void onLocalRefresh(
											WebView mWebView, String credits) {
									}
								};

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							mDialog.dismiss();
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

	@OnClick(R.id.tv_user_fans)
	private void userFansClick(View view) {
		if (CheckUserLogin(true, false)) {
			Intent intent = new Intent(this, MyFansActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@OnClick(R.id.tv_fansnumber)
	private void userFansNumberClick(View view) {
		if (CheckUserLogin(true, false)) {
			Intent intent = new Intent(this, MyFansActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@OnClick(R.id.tv_user_focus)
	private void userFocusClick(View view) {
		if (CheckUserLogin(true, false)) {
			Intent intent = new Intent(this, MyAttentionActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@OnClick(R.id.tv_focusnumber)
	private void userFocusNumberClick(View view) {
		if (CheckUserLogin(true, false)) {
			Intent intent = new Intent(this, MyAttentionActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private void resameUI() {
		Top_Operation_ImageView(curId);
		switch (curId) {
		case R.id.radio_coach:// 班级圈
			break;
		case R.id.radio_find:// 发现

			break;
		case R.id.radio_school:// 学校

			break;
		case R.id.radio_msg:// 消息
			break;
		}
	}

	public void switchContent(Fragment to) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (mContent == null) {
			transaction.add(R.id.context_framlayout, to)
					.commitAllowingStateLoss();
		} else if (mContent != to) {
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).add(R.id.context_framlayout, to)
						.commitAllowingStateLoss();
			} else {
				transaction.hide(mContent).show(to).commitAllowingStateLoss();
				// 处理红点
				if (isMessage) {
					Intent msgIntent = new Intent(
							"com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
					msgIntent.putExtra("type", 2);
					sendBroadcast(msgIntent);
				}
			}
		}
		mContent = to;
	}

	private void initFragmentView() {
		if (type == 1) {
			if (null != mainMessageFragment && mainMessageFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.remove(mainMessageFragment);
			}

			isMessage = true;
			title_name.setText(getString(R.string.foot_menu_msg));
			curId = R.id.radio_msg;
			switchContent(mainMessageFragment);
		} else {
			title_name.setText(getString(R.string.foot_menu_coach));
			isMessage = false;
			switchContent(maincoachfragment);
			curId = R.id.radio_coach;
		}

		radiogroup_menu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int checkedId) {
						curId = checkedId;
						Top_Operation_ImageView(curId);
						switch (checkedId) {
						case R.id.radio_coach:// 班级圈
							title_name.setText(getString(R.string.foot_menu_coach));
							isMessage = false;
							switchContent(maincoachfragment);
							break;
						case R.id.radio_find:// 发现
							title_name.setText(getString(R.string.foot_menu_found));
							isMessage = false;
							switchContent(mainfindfragemet);
							break;
						case R.id.radio_school:// 学校
							title_name.setText(getString(R.string.foot_menu_school));
							isMessage = false;
							switchContent(mainschoolfragment);
							break;
						case R.id.radio_msg:// 消息
							isMessage = true;
							if (type == 1) {
								if (mainMessageFragment.isAdded()) {
									getSupportFragmentManager()
											.beginTransaction().remove(
													mainMessageFragment)
											.commitAllowingStateLoss();
									getSupportFragmentManager()
											.executePendingTransactions();
								}
							}
							title_name.setText(getString(R.string.foot_menu_msg));
							switchContent(mainMessageFragment);
							type = 0;
							break;
						}
					}
				});
	}

	private void Top_Operation_ImageView(int res) {
		iv_top_operation.setVisibility(View.GONE);
		switch (res) {
		case R.id.radio_coach:// 班级圈
			iv_top_operation.setVisibility(View.VISIBLE);
			iv_top_operation.setImageResource(R.drawable.more_icon);
			iv_top_operation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showMoreWindow(arg0);
				}
			});
			break;
		case R.id.radio_find:// 发现

			break;
		case R.id.radio_school:// 学校

			iv_top_operation.setVisibility(View.GONE);
				if(UserSpService.getDefaultClass()!=null){
				iv_top_operation.setVisibility(View.VISIBLE);
				iv_top_operation.setImageResource(R.drawable.change_class);
				iv_top_operation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(DefaultActivity.this,
								ChangeClassActivity.class);
						startActivity(intent);
					}
				});
			}
			break;
		case R.id.radio_msg:// 消息
			break;

		}
	}

	@OnClick(R.id.iv_top_operation)
	private void layoutAddMenuClick(View view) {
		showMoreWindow(view);
	}

	private void showMoreWindow(View view) {
		mMoreWindow = new MoreWindow(this);

		mMoreWindow.setiButtonClickListener(this);
		mMoreWindow.init();
		mMoreWindow.showMoreWindow(view, 100);
	}

	// 点击签到数据处理
	private void toDaySignIn() {
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", "TASK_SIGN_TODAY");
		params.addQueryStringParameter("token", token);
		// 请求网络
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(Config.Cache_time);
		http.send(HttpRequest.HttpMethod.POST,
				Config.ToDaySignIn, params,
				new toDaySignInCallBack());
	}

	private void getSignInfo() {
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("code", "TASK_SIGN_TODAY");
		params.addQueryStringParameter("token", token);
		// 请求网络
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST,
				Config.MISSION_VIEW, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							int money = 0;
							String exp = null;
							int day = 0;
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							signDialog.creatRequestDialog(DefaultActivity.this);
							try {
								String json = result.getResult().toString();
								JSONObject jsonObject = new JSONObject(json);
								money = jsonObject.optInt("money");
								exp = jsonObject.optString("exp");
								day = jsonObject.optInt("finished");
							} catch (Exception e) {
							}
							// 更新界面
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMdd");
							String date = sdf.format(new Date());
							SignSpService.saveString(
									date
											+ UserSpService
													.getStirng("username"), "1");
							leftmenu_adapter.notifyDataSetChanged();
							signDialog
									.SetDialogDate(
											"恭喜您，连续签到<font color=\"#2cca6e\">"
													+ day + "</font>天！",
											"连续签到5天，将获得额外奖励",
											"果币"
													+ " <font color=\"#2ecc70\">+"
													+ money
													+ "</font>"
													+ "&nbsp;&nbsp;"
													+ "成长值"
													+ " <font color=\"#2ecc70\">+"
													+ exp + "</font>");
							signDialog.changeBgimg(day);
						} else {
							mDialog.dismiss();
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

	private class toDaySignInCallBack extends RequestCallBack<String> {
		@Override
		public void onStart() {
			showRequestDialog();
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			showHint(getResources().getString(R.string.no_connect),
					R.drawable.error_icon);
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					System.out.println("exc:" + arg0 + "---content:" + arg1);
					mDialog.dismiss();
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			ResultModel result = JsonUtils.fromJson(responseInfo.result,
					ResultModel.class);
			if (Config.Status_Code_Ok == result.getStatus()) {
				new android.os.Handler().postDelayed(new Runnable() {
					public void run() {
						// 调用签到对话框
						getSignInfo();
					}
				}, 2000);

			} else if (result.getStatus() == Config.Status_Token_Fail) {
				reLogin();
			} else {
				mDialog.dismiss();
				showHint(result.getMessage(),
						R.drawable.error_icon);
			}
		}
	}

	@Override
	public void clickButton(int direction, int type) {
		if (CheckUserLogin(true, true)) {
			switch (type) {
			case 0:
				Intent intent = new Intent(this, PublishedClassCircleActivity.class);
				startActivity(intent);
				mMoreWindow.dismiss();
				break;
			case 1:
				startActivity(new Intent(this, PublishedSchoolCircleActivity.class));
				mMoreWindow.dismiss();
				break;
			case 2:
				startActivity(new Intent(this, PublishedHomeWorkActivity.class));
				mMoreWindow.dismiss();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取全部科目数据
	 */
	private void getAllSubject() {
		RequestParams params = new RequestParams();
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_ALL_SUBJECT);
		option.setBusiness(new CounselingAppointmentBusiness(0));
		option.setParams(params);
		option.setView(this);
		BasePresenter basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showFailure(String msg) {

	}

	@Override
	public void getRequestCode(int code) {

		requestCode = code;
	}

	@Override
	public void bindData(Object object) {
		if (object != null) {
			if (requestCode == 0) {
				Map<Integer, Object> map = (Map<Integer, Object>) object;

				List<AllSubjectModel> mAllSubjectModel = (List<AllSubjectModel>) map
						.get(0);
				SubjectSpService.saveAllSubjectToSp(mAllSubjectModel);
			}
		}
	}

	@Override
	public void onTokenInvalidation() {
		reLogin();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onNewIntent(Intent intent) {
		showExecTask(intent);
	}

	// 根据Intent参数打开或关闭侧滑菜单、切换页面
	public void showExecTask(Intent intent) {
		String actionMenu = intent.getStringExtra("openmenu");
		String tableName = intent.getStringExtra("tablename");
		String openpost = intent.getStringExtra("openpost");
		if (actionMenu != null && tableName != null) {
			if (actionMenu.equals("close"))
				if (dl.isShowMenu())
					dl.close();
			if (actionMenu.equals("open"))
				dl.open();
			if (tableName.equals("school")) {
				radio_school.setChecked(true);
			}
		}
		if (openpost != null && openpost.equals("y")) {
			layoutAddMenuClick(dl);
		}
	}

	private String message = "";
	private String extras = "";

	private class RefreshUIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			type = intent.getIntExtra("type", 0);
			if (type == 1) {
				radiogroup_menu.check(R.id.radio_msg);
			} else if (type == 2) {
				FirstSpService.init(DefaultActivity.this);
				if (FirstSpService.getString().equals("1")) {
					FirstLoginDialog.getInstance().createDialog(
							DefaultActivity.this);
					FirstLoginDialog.getInstance()
							.setDate(
									FirstSpService.getString("exp").replace(
											".0", ""),
									FirstSpService.getString("money").replace(
											".0", ""));
					FirstSpService.saveString("0");
				}
			} else if (type == 3) {
				// 刷新红点
				setMessageCount();
			}
		}
	}

	// 获取聊天和消息数量
	private void setMessageCount() {
		new Thread() {
			public void run() {
				ChatMessageUtil mChatMessageUtil = new ChatMessageUtil(
						DefaultActivity.this);
				int messageCount = mChatMessageUtil.getMessageCount();
				MessageUtil mMessageUtil = new MessageUtil(
						DefaultActivity.this);
				int messageCounts = mMessageUtil.getMessageCount();

				int sum = messageCount + messageCounts;

				android.os.Message msg = android.os.Message.obtain(handler);
				msg.what = 1;
				msg.arg1 = sum;
				msg.sendToTarget();
			}
		}.start();
	}

	private View.OnClickListener loginListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			gotoLoginActivity();
		}
	};
	private View.OnClickListener regListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(DefaultActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			DefaultActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	};

}
