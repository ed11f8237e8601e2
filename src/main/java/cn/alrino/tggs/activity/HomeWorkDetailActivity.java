/*
 * Shows one school homework post with its pictures, signing status and a paged comment list, and
 * lets the user comment, praise, reply, delete or report. The post either arrives serialized in
 * the launching intent or is fetched by id from the server. Both paths then fill the header views,
 * attach the picture grid and load the first comment page. Comment paging runs through the shared
 * sinceId and maxId fields: the pull-to-refresh callbacks set them from the first or last loaded
 * comment, and getCommentList merges the response into datas at the front, at the end, or as a
 * fresh list. Every server call here posts the stored token and then branches three ways: success,
 * token failure handled by reLogin, or a hint showing the server message.
 */
package cn.alrino.tggs.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.CommentAdapter;
import cn.alrino.tggs.adapter.HomeWorkAdapter;
import cn.alrino.tggs.adapter.HomeWorkGvPicAdapter;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.CommentModel;
import cn.alrino.tggs.bean.DataCountModel;
import cn.alrino.tggs.bean.HomeWorkModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.control.EmojiTextView;
import cn.alrino.tggs.control.NoScrollListView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.control.WrapperGridView;
import cn.alrino.tggs.dialog.BottomMultiDialog;
import cn.alrino.tggs.dialog.GGSShareUtil;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.FieldEmoji;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.ScreenUtil;
import cn.alrino.tggs.constant.Config;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnRefreshListener2 so the scroll view's pull-down and pull-up gestures arrive in
 * onPullDownToRefresh and onPullUpToRefresh below, and each gesture turns into one comment page
 * request.
 */
public class HomeWorkDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	// 主体
	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.img_head)
	private ImageView imgHead;

	@ViewInject(R.id.txt_name)
	private TextView txtName;
	@ViewInject(R.id.txt_top)
	private TextView txt_top;

	// 帖子内容
	@ViewInject(R.id.txt_context)
	private EmojiTextView txtContext;

	// pic块
	@ViewInject(R.id.pic_gridview)
	private WrapperGridView wrapperGridView;

	// textview
	@ViewInject(R.id.tv_sign_info)
	private TextView tvSignInfo;

	// 最新评论文字
	@ViewInject(R.id.tv_comment_name)
	private TextView tvCommentName;

	// 回复列表
	@ViewInject(R.id.lv_item)
	private NoScrollListView lv_item;

	// time
	@ViewInject(R.id.txt_time)
	private TextView txtTime;
	// signinfo_ing
	@ViewInject(R.id.ll_signinfo_ing)
	private LinearLayout llSigninfo_ing;
	// tv_sign_count_ing
	@ViewInject(R.id.tv_sign_count_ing)
	private TextView tvSignCount_ing;
	// signinfo
	@ViewInject(R.id.ll_signinfo)
	private LinearLayout llSigninfo;
	// tv_sign_count
	@ViewInject(R.id.tv_sign_count)
	private TextView tvSignCount;
	// tv_avgtime
	@ViewInject(R.id.tv_avgtime)
	private TextView tvAvgtime;
	// 作业完成时间
	@ViewInject(R.id.tv_finishSchoolWorkTime)
	private TextView tvFinishSchoolWorkTime;
	// type
	@ViewInject(R.id.tv_type)
	private TextView tvType;
	// degree
	@ViewInject(R.id.tv_degree)
	private TextView tvDegree;

	@ViewInject(R.id.sv_homework)
	private PullToRefreshScrollView svHomework;

	@ViewInject(R.id.gv_viewstub)
	private ViewStub gv_viewstub;
	
	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;
	
	@ViewInject(R.id.ll_null)
	private LinearLayout llNull;

	/**
	 * Built in initActivityData from the post's image URLs and attached to the grid in
	 * initGridData, so initActivityData must run first or the grid is given a null adapter.
	 */
	private HomeWorkGvPicAdapter adapter;
	/**
	 * The post being shown. It stays null until the intent supplies it or getHomeworkDetail
	 * succeeds, which is why the click handlers return early when it is null.
	 */
	private HomeWorkModel hmodel;

	/**
	 * Row position of the last tapped comment. The item click listener sets it, and the reply,
	 * report and delete listeners read it afterwards to pick their comment.
	 */
	private int selectIndex;
	/**
	 * Holds the praise view that was clicked so the asynchronous callback can update it; the
	 * callback reads it when the response arrives, so it acts on the view clicked most recently.
	 */
	private TextView tempTxt;
	private CommentAdapter cadapter;

	private Context context;

	int postionId = 0;

	/**
	 * Loaded comments in display order. The list is handed to CommentAdapter once and from then on
	 * only changed in place through clear and addAll; the field itself is never reassigned.
	 */
	private List<CommentModel> datas = new ArrayList<CommentModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_detail);
		// Injection must come before any use of the annotated view fields, and it also binds the
		// @OnClick methods further down.
		ViewUtils.inject(this);
		mPageName=getString(R.string.title_activity_home_work_detail);
		topcontrol.setTitleText(getString(R.string.title_activity_home_work_detail));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setIvRightVisibility(View.VISIBLE);
		topcontrol.setIvRightIcon(R.drawable.more_icon);
		topcontrol.setIvRightClick(moreListener);
		InitData();
		// Registered after InitData, and initGridData switches the scroll view to Mode.BOTH, so
		// both pull gestures become active once a post is shown.
		svHomework.setOnRefreshListener(this);
		context = this;
	}

	private void InitData() {
		// A model passed in the intent saves a network round trip; without one, the string extra
		// under data is sent as the post id to getHomeworkDetail.
		hmodel = (HomeWorkModel) getIntent().getSerializableExtra("HomeWorkDetail");
		postionId = getIntent().getIntExtra("postionid", -1);
		if (hmodel == null) {
			getHomeworkDetail(getIntent().getStringExtra("data"));
		} else {
			initActivityData();
			initGridData();
			getCommentList();
		}
		// ListView的点击事件
				lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// A comment whose username equals the stored username is the user's own
						// and offers reply and delete; any other comment offers reply and report.
						selectIndex = arg2;
						if (cadapter.data.get(arg2).getUsername().equals(UserSpService.getStirng("username"))) {
							showBottomDialog(ll_main);
							menuWindow.setFunone("回复", commentListener);
							menuWindow.setFuntwo("删除", deleteListener);
						} else {
							showBottomDialog(ll_main);
							menuWindow.setFunone("回复", commentListener);
							menuWindow.setFuntwo("举报", reportListener);
						}
					}
				});
				// The adapter is created after the first comment request has been sent. This works
				// because http.send returns before the response arrives, so the callback that uses
				// cadapter runs later.
				cadapter = new CommentAdapter(this, datas, praiseClick);
				lv_item.setAdapter(cadapter);
	}

	/**
	 * 初始化动态里的gridView
	 */
	private void initGridData() {
		// 给列表赋值
		svHomework.setMode(PullToRefreshBase.Mode.BOTH);
		// Setting a ViewStub to VISIBLE inflates its layout, so the grid is then looked up again
		// with findViewById to get the view that is now in the hierarchy.
		gv_viewstub.setVisibility(View.VISIBLE);
		wrapperGridView = (WrapperGridView) findViewById(R.id.pic_gridview);
		wrapperGridView.hasScrollBar=true;
		wrapperGridView.setAdapter(adapter);
		// Three images per row.
		wrapperGridView.updateColumns(3);
		
	}

	/**
	 * 获得学校作业详细信息
	 * @param pid
	 */
	private void getHomeworkDetail(String pid) {
		// Used only when no serialized model came with the intent; pid is the post id taken from
		// the data extra.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		// 创建httpUtils对象，设置时间
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(10000L);
		http.send(HttpRequest.HttpMethod.POST, Config.HOMEWORK_DETAIL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel model = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
						if (model.getStatus() == Config.Status_Code_Ok) {
							// The result object is turned back into a JSON string and parsed a
							// second time into the typed model, then the same three setup calls
							// run as in the intent path of InitData.
							hmodel = JsonUtils.fromJson(model.getResult().toString(), HomeWorkModel.class);
							initActivityData();
							initGridData();
							getCommentList();
						} else if (model.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else {
							showHint(model.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						showHint(getString(R.string.no_connect), R.drawable.error_icon);
					}
				});

	}

	/**
	 * 回复数据
	 */
	private void getCommentList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		// Skips the request when no post is loaded, since the post id is a required parameter.
		if (hmodel != null) {
			params.addQueryStringParameter("pid", String.valueOf(hmodel.getWorkId()));
			// Both ids at "0" ask for the first page; a non-zero sinceId comes from a pull-down
			// and a non-zero maxId from a pull-up (see the two refresh callbacks).
			params.addQueryStringParameter("sinceId", sinceId);
			params.addQueryStringParameter("maxId", maxId);
			// 访问接口
			HttpUtils http = new HttpUtils(Config.Out_time);
			// 设置缓存时间
			http.configCurrentHttpCacheExpiry(10000L);
			http.send(HttpRequest.HttpMethod.POST, Config.GET_COMMENT_LIST, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							// The loading dialog appears only while the list is empty, so pulls on
							// a filled list rely on the pull-to-refresh indicator instead.
							if (datas.size() == 0) {
								showRequestDialog();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
							// Ends the pull indicator on every response, including ones with a
							// failure status.
							svHomework.onRefreshComplete();
							ResultModel model = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
							if (model.getStatus() == Config.Status_Code_Ok) {
								DataCountModel DataCountModel = JsonUtils.fromJson(model.getResult().toString(),
										DataCountModel.class);
								// The page is nested twice: the result holds a count model, and
								// that model's data field holds the comment array, decoded through
								// a TypeToken for the generic list type.
								List<CommentModel> cdataList = (List<CommentModel>) JsonUtils.fromJson(DataCountModel.getData().toString(),
										new TypeToken<List<CommentModel>>() {
										}.getType());
								// 判断sinceId是否在顶部刷新
								if ("0".equals(sinceId)) {
									// With sinceId at "0" a non-empty page is appended, and it
									// replaces the list first when maxId is also "0". An empty
									// page shows the empty view on a first load, or a "no more"
									// hint on a pull-up.
									if (cdataList != null && cdataList.size() != 0) {
										// 判断maxId是否是底端刷新
										if ("0".equals(maxId)) {
											// A first load, for example after returning from the
											// comment screen, drops the old rows so that reloaded
											// comments are not shown twice.
											datas.clear();
										}
										datas.addAll(cdataList);
										llNull.setVisibility(View.GONE);
									} else {
										// maxId未下拉
										if ("0".equals(maxId)) {
											llNull.setVisibility(View.VISIBLE);
										} else {
											llNull.setVisibility(View.GONE);
											// maxId was non-zero, so this was a pull-up that found
											// nothing older; the rows already shown stay.
											showHint("没有更多评论啦", R.drawable.complete_icon);
										}
									}
								} else {
									// Pull-down result: the new comments go in at index 0, ahead
									// of the one whose pid was sent as sinceId. An empty page
									// leaves the list as it was.
									datas.addAll(0, cdataList);
									llNull.setVisibility(View.GONE);
								}
								cadapter.notifyDataSetChanged();
								// Scrolling happens only after a full first load, never after
								// paging, so a pull-down or pull-up keeps the user's position.
								if ("0".equals(sinceId) && "0".equals(maxId)) {
									// 需要时滚动到评论区
									if(getIntent().getBooleanExtra("isClickComment", false)){
										// The isClickComment extra asks to open on the comment
										// section. The scroll runs 100 ms later so that it follows
										// the adapter change just posted.
										new Handler().postDelayed(new Runnable() {
											
											@Override
											public void run() {
												ScreenUtil sutil = new ScreenUtil();
												// Target offset is the height of ll_main plus 105 dp
												// converted to pixels for this screen's density.
												svHomework.getRefreshableView().scrollTo(0, ll_main.getHeight()+sutil.dip2px(HomeWorkDetailActivity.this, 105));
											}
										}, 100);
									}else{
									// 延时滚动到顶部
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											svHomework.getRefreshableView().scrollTo(0, 0);
										}
									}, 100);
									}
								}
							} else if (model.getStatus() == Config.Status_Token_Fail) {
								reLogin();
							} else {
								showHint(model.getMessage(), R.drawable.error_icon);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
							svHomework.onRefreshComplete();
							// The empty view appears only if nothing was loaded before, so a
							// failed pull keeps the existing comments visible.
							if (datas.isEmpty()) {
								llNull.setVisibility(View.VISIBLE);
							}
							showHint(getString(R.string.no_connect), R.drawable.error_icon);
						}
					});
		}
	}
	/**
	 * 设置题目
	 */
	private void setTitle(){
		//title
		if (hmodel.getSubjectCode().equals("yw")) {
			txt_top.setText("语文作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_yuwen);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("sx")) {
			txt_top.setText("数学作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_shuxue);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("dl")) {
			txt_top.setText("地理作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_dili);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("hx")) {
			txt_top.setText("化学作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_huaxue);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("jsj")) {
			txt_top.setText("计算机作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_jisuanji);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("ls")) {
			txt_top.setText("历史作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_lishi);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("ms")) {
			txt_top.setText("美术作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_meisu);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("sw")) {
			txt_top.setText("生物作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_shengwu);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("ty")) {
			txt_top.setText("体育作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_tiyu);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("wl")) {
			txt_top.setText("物理作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_wuli);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("yy1")) {
			// equals compares whole strings, so "yy1" and "yy" never match each other and the
			// order of these two branches does not matter.
			txt_top.setText("音乐作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_yinyue);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("yy")) {
			txt_top.setText("英语作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_yinyu);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else if (hmodel.getSubjectCode().equals("zz")) {
			txt_top.setText("政治作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_zhengzhi);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		} else {
			// Any subject code not listed above ends up here with the generic label and icon.
			txt_top.setText("其它作业");
			Drawable img_off = getResources().getDrawable(R.drawable.small_qita);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
			txt_top.setCompoundDrawables(img_off, null, null, null);
		}
	}
	/**
	 * Opens the sign list for this post. The tap does nothing while the post is still loading.
	 */
	@OnClick(R.id.ll_signinfo)
	private void rlPraiseInfotClick(View view) {
		// 跳转到签字页面
		Intent intent = new Intent(HomeWorkDetailActivity.this, SignListActivity.class);
		if (hmodel != null) {
			intent.putExtra("pid", String.valueOf(hmodel.getWorkId()));
			startActivity(intent);
		}
	}

	@OnClick(R.id.txt_send_comment)
	private void txtSendCommentClick(View view) {
		if (hmodel == null) {
			return;
		}
		// 跳转到评论页面
		Intent intent = new Intent(HomeWorkDetailActivity.this, CommentActivity.class);
		intent.putExtra("pid", String.valueOf(hmodel.getWorkId()));
		// Type "1" tells CommentActivity to comment on the post itself; the reply listener sends
		// "2" with a comment's pid instead.
		intent.putExtra("type", "1");
		intent.putExtra("source", 2);
		// Request code 1 is shared with the reply flow, so onActivityResult reloads comments after
		// either screen returns.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 更多
	 */
	private View.OnClickListener moreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (hmodel == null) {
				return;
			}
			// Dims the window behind the menu before it opens.
			backgroundAlpha(0.5f);
			final List<Object> data = new ArrayList<Object>();
			data.add("分享");
			// The second entry depends on ownership: delete for the user's own post, report for
			// anyone else's.
			if(hmodel.getUsername().equals(UserSpService.getStirng("username"))){
				data.add("删除");
				}else{
				data.add("举报");
				}
			final BottomMultiDialog dialog = new BottomMultiDialog(HomeWorkDetailActivity.this, data);
			dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
						// The positions match the order of the entries added to data: 0 is share,
						// 1 is delete or report.
						switch (position) {
						case 0:
							//分享
							String ShareTitle="分享"+hmodel.getNickname()+"的家庭作业";
							String ShareContent= hmodel.getContent();
							//截取前9个字
							if(ShareContent.length()>=10){
								ShareContent=ShareContent.substring(0, 9);
							}
							// The share image is the first image URL when the post has any;
							// otherwise the resource id of the default share background is passed,
							// boxed as an Integer.
							new GGSShareUtil(HomeWorkDetailActivity.this).shareDynamic(ll_main,
									ShareTitle,ShareContent,hmodel.getImgUrl().size()!=0?(Serializable) hmodel.getImgUrl().get(0):Integer.valueOf(R.drawable.share_bg),2,String.valueOf(hmodel.getWorkId()),null);
							break;
						case 1:
							//判断是否是删除或举报
							if(hmodel !=null){
							if(hmodel.getUsername().equals(UserSpService.getStirng("username"))){
							// The user's own post is deleted; anyone else's post is reported with
							// type "4", while comments are reported with "3".
							delHomeWork(String.valueOf(hmodel.getWorkId()));
							}else{
							//举报
								report(String.valueOf(hmodel.getWorkId()),"4");
							}
							}
							break;
					}
					dialog.dismiss();
				}
			});
			// 菜单关闭事件
			dialog.setOnDismissListener(new menuDismissListener());
			// Anchored to ll_main at the bottom centre of the screen with no offset.
			dialog.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	};

	/**
	 * 回复回调函数
	 */
	private View.OnClickListener commentListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// 跳转到回复页面
			Intent intent = new Intent(HomeWorkDetailActivity.this, CommentActivity.class);
			// A reply targets the selected comment's pid and passes its name, unlike a post
			// comment, which sends the post's work id.
			intent.putExtra("name", cadapter.data.get(selectIndex).getNameClass());
			intent.putExtra("pid", cadapter.data.get(selectIndex).getPid());
			intent.putExtra("type", "2");
			// 2表示学校作业
			intent.putExtra("source", 2);
			startActivityForResult(intent, 1);
		}
	};

	/**
	 * 举报回调函数
	 */
	private View.OnClickListener reportListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// Reports the selected comment with type "3".
			report(cadapter.data.get(selectIndex).getPid(), "3");
		}
	};

	/**
	 * 删除的调用函数
	 */
	private View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", UserSpService.getStirng("token"));
			// Deletes by the pid of the comment at selectIndex. The row is removed locally only
			// after the server confirms.
			params.addQueryStringParameter("pid", cadapter.data.get(selectIndex).getPid());
			// 创建httpUtils对象，设置时间
			HttpUtils http = new HttpUtils(Config.Out_time);
			http.send(HttpRequest.HttpMethod.POST, Config.DEL_H_COMMENT, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							showRequestDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							mDialog.dismiss();
							ResultModel model = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
							if (model.getStatus() == Config.Status_Code_Ok) {
								showHint("删除成功", R.drawable.complete_icon);
								// Removes by position, relying on selectIndex still pointing at
								// the same row as when the menu was opened.
								cadapter.data.remove(selectIndex);
								cadapter.notifyDataSetChanged();
							} else if (model.getStatus() == Config.Status_Token_Fail) {
								reLogin();
							} else {
								showHint(model.getMessage(), R.drawable.error_icon);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDialog.dismiss();
							showHint(getString(R.string.no_connect), R.drawable.error_icon);
						}
					});
		}
	};

	/**
	 * Paging cursors for getCommentList. "0" means unset, and at most one of the two is non-zero
	 * at a time.
	 */
	private String sinceId = "0";
	private String maxId = "0";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Any non-zero result code from the comment screen triggers a reload. A result code of
			// 0, which is RESULT_CANCELED, leaves the list as it is.
			if (resultCode != 0) {
				sinceId = "0";
				maxId = "0";
				getCommentList();
			}
		}
	}

	/**
	 * scrollView下拉加载最新的评论
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉刷新
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		try {
			maxId = "0";
			// Asks for comments newer than the first one shown. For example, with pids [105, 104,
			// 103] loaded, sinceId becomes 105 and maxId "0".
			sinceId = datas.get(0).getPid();
		} catch (Exception e) {
			maxId = "0";
			// When the list is empty, get(0) throws IndexOutOfBoundsException, so the pull becomes
			// a full first load.
			sinceId = "0";
		}
		getCommentList();
	}

	/**
	 * ScrollView上拉加载去评论
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 上拉刷新
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		try {
			// Asks for comments older than the last one shown. With pids [105, 104, 103], maxId
			// becomes 103; an empty list falls back to a full load as above.
			maxId = datas.get(datas.size() - 1).getPid();
			sinceId = "0";
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		getCommentList();
	}

	// 每条评论中的点赞按钮
	// 评论点赞事件，修改当前数据之后，还需要刷新适配器
	private View.OnClickListener praiseClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			tempTxt = (TextView) arg0;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", UserSpService.getStirng("token"));
			// tag_one holds the comment id and tag_two holds the praise state. CommentAdapter is
			// expected to set both tags on each praise view.
			String sid = tempTxt.getTag(R.id.tag_one).toString();
			params.addQueryStringParameter("sourceId", tempTxt.getTag(R.id.tag_one).toString());
			params.addQueryStringParameter("type", "3");
			// tag为2表示已点赞，传入2取消点赞，否则传入1点赞
			if (tempTxt.getTag(R.id.tag_two).equals("2")) {
				// "2" marks an existing praise, so it is sent to cancel; any other tag value sends
				// "1" to praise.
				params.addQueryStringParameter("praised", "2");
			} else {
				params.addQueryStringParameter("praised", "1");
			}
			// 创建httpUtils对象
			HttpUtils http = new HttpUtils(Config.Out_time);
			http.send(HttpRequest.HttpMethod.POST, Config.PRAISE, params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					showRequestDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mDialog.dismiss();
					ResultModel model = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
					if (model.getStatus() == Config.Status_Code_Ok) {
						// 如果点赞是取消当前的点赞
						if (tempTxt.getTag(R.id.tag_two).equals("2")) {
							// A praise was cancelled: the normal icon returns, the tag goes back
							// to "1", and the shown count drops by one, for example from "5" to
							// "4".
							Drawable img_off = getResources().getDrawable(R.drawable.icon_school_agree_normal);
							img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
							tempTxt.setCompoundDrawables(img_off, null, null, null);
							tempTxt.setTag(R.id.tag_two, "1");
							tempTxt.setText(String.valueOf(Integer.parseInt(tempTxt.getText().toString()) - 1));
							showHint(model.getMessage(), R.drawable.complete_icon);
							// Also updates the adapter's data, so the change survives the row
							// being rebound; 2 is passed for a cancel and 1 for a new praise.
							cadapter.ChangeListData(sid, 2);
						} else {
							Drawable img_off = getResources().getDrawable(R.drawable.icon_school_agree_pressed);
							img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
							tempTxt.setCompoundDrawables(img_off, null, null, null);
							// Parses the displayed count, so the text must hold a plain integer,
							// for example "5" becomes "6".
							tempTxt.setText(String.valueOf(Integer.parseInt(tempTxt.getText().toString()) + 1));
							showHint(model.getMessage(), R.drawable.complete_icon);
							// 修改tag为2
							tempTxt.setTag(R.id.tag_two, "2");
							cadapter.ChangeListData(sid, 1);
						}
					} else if (model.getStatus() == Config.Status_Token_Fail) {
						reLogin();
					} else {
						showHint(model.getMessage(), R.drawable.error_icon);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mDialog.dismiss();
					showHint(getString(R.string.no_connect), R.drawable.error_icon);
				}
			});
		}
	};

	private void initActivityData() {
		// 设置grid内容
		adapter = new HomeWorkGvPicAdapter(this);
		// The same URL list feeds the grid and, on tap, the photo browser, so pos indexes the same
		// images in both.
		adapter.setData(hmodel.getImgUrl());
		adapter.setClickListener(new HomeWorkAdapter.photoOnClickListener() {
			@Override
			public void OnPhotoClick(int pos) {
				Intent intent = new Intent(HomeWorkDetailActivity.this, PhotoBrowseActivity.class);
				// The cast assumes the model's image list is an ArrayList, as
				// putStringArrayListExtra needs one.
				intent.putStringArrayListExtra("photoUrl", (ArrayList<String>) hmodel.getImgUrl());
				intent.putExtra("pos", pos);
				startActivity(intent);
			}
		});
		// 头像显示
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.small_famale).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		// 并且设置默认头像
		ImageUtils.mImageLoader.displayImage(hmodel.getHeadUrl(), imgHead, options);
		// The head image is drawn as a rounded bitmap with radius 100 and falls back to
		// small_famale when the URL is empty.
		txtName.setText(hmodel.getNickname());

		txtTime.setText(DateUtil.FormatBBSTime(DateUtil.toTime(hmodel.getReleaseTime())));
		// 设置内容
		String ReplaceImg = FieldEmoji.getResource(hmodel.getContent());
		String ReplaceUrl = FieldEmoji.formatUrl(ReplaceImg);
		txtContext.setEmojiText(ReplaceUrl);

		// tvSignCount，tvAvgtime，tvSignInfo判断有没有签字
		if (hmodel.getSignedCount() == 0) {
			// With a count of 1 only the signer text is shown. With 3 and signer text "A" the line
			// reads "A 等3人已签字". A negative count sets no text.
			tvSignInfo.setText("暂无人签字");
		} else if (hmodel.getSignedCount() == 1) {
			tvSignInfo.setText(hmodel.getSignedStr() + " 已签字");
		} else if (hmodel.getSignedCount() > 1) {
			tvSignInfo.setText(hmodel.getSignedStr() + " 等" + hmodel.getSignedCount() + "人已签字");
		}
		// 完成时间
		tvFinishSchoolWorkTime.setText(DateUtil.toTime(hmodel.getEndTime(), "MM月dd日 a hh:mm"));
		// The end time above uses the pattern "MM月dd日 a hh:mm", a 12-hour clock with an AM/PM
		// marker.
		tvType.setText(hmodel.getTeacherTags());
		// The degree label appears only when the class teacher flag equals exactly 1.
		if (1 == hmodel.getClassTeacher()) {
			tvDegree.setVisibility(View.VISIBLE);
		} else {
			tvDegree.setVisibility(View.GONE);
		}
		// The count shown comes from the model and is not changed when comments are loaded or
		// deleted here.
		tvCommentName.setText("评论 " + hmodel.getCommentCount());

		// Status 3 and status 1 take priority over the signed count, so a finished or
		// not-yet-started post shows its state even when people have signed.
		if (hmodel.getStatus() == 3) {
			llSigninfo_ing.setVisibility(View.VISIBLE);
			llSigninfo.setVisibility(View.GONE);
			tvSignCount_ing.setText("签字已结束");
			Drawable img_off = getResources().getDrawable(R.drawable.is_qianzi_icon);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
		} else if (hmodel.getStatus() == 1) {
			llSigninfo_ing.setVisibility(View.VISIBLE);
			llSigninfo.setVisibility(View.GONE);
			tvSignCount_ing.setText("签字未开始");
			Drawable img_off = getResources().getDrawable(R.drawable.is_qianzi_icon);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());// 将之对齐，否则显示的不会是理想大小。
		} else if (hmodel.getSignedCount() > 0) {
			llSigninfo.setVisibility(View.VISIBLE);
			llSigninfo_ing.setVisibility(View.GONE);
			tvSignCount.setText("已签人数" + hmodel.getSignedCount() + "人");
			tvAvgtime.setText("平均时长" + hmodel.getAvgDuration() + "分钟");
			tvAvgtime.setVisibility(View.VISIBLE);
		} else {
			// No signers and no special status: shows the "in progress" text.
			llSigninfo_ing.setVisibility(View.VISIBLE);
			llSigninfo.setVisibility(View.GONE);
			tvSignCount_ing.setText("签字进行中");
		}
		// The subject label is set last, once all other header views are filled.
		setTitle();
	}

	/**
	 * 举报
	 * 
	 * @param sourceId
	 *            举报对象的id
	 * @param type
	 *            举报的类型
	 */
	private void report(String sourceId, String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		params.addQueryStringParameter("sourceId", sourceId);
		// The type code tells the server what is being reported; this screen sends "3" for a
		// comment and "4" for a post.
		params.addQueryStringParameter("type", type);
		// 创建httpUtils对象，设置时间
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.COMPLAIN, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				ResultModel model = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				if (model.getStatus() == Config.Status_Code_Ok) {
					showHint(model.getMessage(), R.drawable.complete_icon);
				} else if (model.getStatus() == Config.Status_Token_Fail) {
					reLogin();
				} else {
					showHint(model.getMessage(), R.drawable.error_icon);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				showHint(getString(R.string.no_connect), R.drawable.error_icon);
			}
		});
	}

	/**
	 * 删除
	 * @param sourceId
	 *            作业的id
	 */
	private void delHomeWork(String sourceId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", sourceId);
		// 创建httpUtils对象，设置时间
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.DEL_H_WORK, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showRequestDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mDialog.dismiss();
				ResultModel model = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				if (model.getStatus() == Config.Status_Code_Ok) {
					// After a successful delete, any open HomeWorkActivity is closed and a new one
					// is started, and then this screen finishes.
					AppManager.getAppManager().finishActivity(
							HomeWorkActivity.class);
					Intent intent = new Intent(HomeWorkDetailActivity.this, HomeWorkActivity.class);
					startActivity(intent);
					finish();
					showHint(model.getMessage(), R.drawable.complete_icon);
				} else if (model.getStatus() == Config.Status_Token_Fail) {
					reLogin();
				} else {
					showHint(model.getMessage(), R.drawable.error_icon);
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
