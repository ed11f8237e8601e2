/*
 * Shows one post in full: its author, text, images and praise summary, with a paged comment list
 * below. The post comes either as a serialized extra in the launching intent or, when only a pid
 * is given, from a server request that builds the model and then runs InitData again. Comments are
 * fetched by getCommentList using the sinceId/maxId cursors, which the pull-to-refresh callbacks
 * and onActivityResult set before each call. Praise, reply, report, delete, favorite and share
 * each send their own POST through HttpUtils and then update views or broadcast the change. The
 * model, the datas list and selectIndex are shared across these callbacks.
 */
package cn.alrino.tggs.activity;

import android.annotation.SuppressLint;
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
import cn.alrino.tggs.application.MainApplication;
import cn.alrino.tggs.base.BaseActivity;
import cn.alrino.tggs.bean.CommentModel;
import cn.alrino.tggs.bean.DataCountModel;
import cn.alrino.tggs.bean.DynamicModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.atUserModel;
import cn.alrino.tggs.broadcast.SendBoradCast;
import cn.alrino.tggs.control.EmojiTextView;
import cn.alrino.tggs.control.NoScrollListView;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.control.WrapperGridView;
import cn.alrino.tggs.dialog.BottomMultiDialog;
import cn.alrino.tggs.dialog.GGSShareUtil;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.FieldEmoji;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class DynamicInfoActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	@ViewInject(R.id.top_control)
	private TopControl topcontrol;

	@ViewInject(R.id.txt_top)
	private TextView txt_top;

	@ViewInject(R.id.txt_time)
	private TextView txtTime;

	@ViewInject(R.id.txt_tag)
	private TextView txtTag;

	@ViewInject(R.id.txt_name)
	private TextView txtName;

	@ViewInject(R.id.is_classteacher)
	private TextView is_classteacher;

	@ViewInject(R.id.txt_context)
	private EmojiTextView txtContext;

	@ViewInject(R.id.img_head)
	private ImageView imgHead;

	@ViewInject(R.id.pic_gridview)
	private WrapperGridView wrapperGridView;

	@ViewInject(R.id.sv_dynamic)
	private PullToRefreshScrollView sv_dynamic;

	/**
	 * Feeds the post's image grid; it is created only after the post model is known, in InitData.
	 */
	private HomeWorkGvPicAdapter adapter;

	@ViewInject(R.id.lv_item)
	private NoScrollListView lv_item;

	// 评论Adapter
	private CommentAdapter cadapter;

	@ViewInject(R.id.ll_null)
	private LinearLayout llNull;

	// 是否已点赞
	private Boolean isPraise;

	@ViewInject(R.id.txt_send_praise)
	private TextView txtSendPraise;

	// 点赞详细
	@ViewInject(R.id.tv_praise_info)
	private TextView tvPraiseInfo;

	@ViewInject(R.id.tv_comment_name)
	private TextView tvCommentName;

	// 存放动态消息
	private DynamicModel model = null;

	/**
	 * Comment rows in display order: a first load replaces them, a pull-up appends, and a
	 * pull-down inserts new rows at the front; the comment adapter is built over this list.
	 */
	private List<CommentModel> datas = new ArrayList<CommentModel>();

	private boolean updateui = false;

	/**
	 * Read from the intent in InitData but not used elsewhere in this class.
	 */
	private int ItemPostion = -1;

	@ViewInject(R.id.gv_viewstub)
	private ViewStub gv_viewstub;

	// 当前点击回复的位置
	private int selectIndex;

	/**
	 * Pull-down cursor: the pid of the newest loaded comment when asking for newer ones, otherwise
	 * "0".
	 */
	private String sinceId = "0";

	/**
	 * Pull-up cursor: the pid of the oldest loaded comment when asking for older ones, otherwise
	 * "0"; both cursors at "0" means a fresh first page.
	 */
	private String maxId = "0";

	@ViewInject(R.id.ll_main)
	private LinearLayout ll_main;

	/**
	 * Post id from the intent, used only when no serialized model was passed.
	 */
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_info);
		// Injection must run after setContentView so the annotated fields resolve against the
		// inflated layout; every field use below depends on it.
		ViewUtils.inject(this);

		mPageName = getString(R.string.title_activity_dynamic_info);

		topcontrol.setTitleText(getString(R.string.title_activity_dynamic_info));
		topcontrol.setIvBackVisibility(View.VISIBLE);
		topcontrol.setIvRightVisibility(View.VISIBLE);
		topcontrol.setIvRightIcon(R.drawable.more_icon);
		topcontrol.setIvRightClick(moreListener);

		// Fills the header or starts the fetch by pid; it needs the injected views, so it must
		// follow ViewUtils.inject.
		InitData();

		sv_dynamic.setOnRefreshListener(this);

		lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Stores the tapped position before the menu opens, because the reply, delete and
				// report listeners run later and read the comment through selectIndex.
				selectIndex = position;
				// The current user's own comment gets reply and delete in the bottom menu; anyone
				// else's gets reply and report.
				if(cadapter.data.get(position).getUsername().equals(UserSpService.getStirng("username"))){
					showBottomDialog(ll_main);
					menuWindow.setFunone("回复", commentListener);
					menuWindow.setFuntwo("删除", deleteListener);
				}else{
					showBottomDialog(ll_main);
					menuWindow.setFunone("回复", commentListener);
					menuWindow.setFuntwo("举报", reportListener);
				}
			}

		});

	}

	@ViewInject(R.id.txt_send_comment)
	private TextView txtSendComment;

	/**
	 * Runs twice when the post is opened by pid: the first call has no model and starts
	 * usePidGetModelInfo, whose success handler fills model and calls this again to take the else
	 * branch.
	 */
	private void InitData() {
		// The guard keeps the model built from the pid response from being overwritten by the
		// absent serialized extra on the second call.
		if (model == null) {
			model = (DynamicModel) getIntent().getSerializableExtra("item");
		}
		// getExtras() is dereferenced directly, so the activity expects the launching intent to
		// carry an extras bundle.
		updateui = getIntent().getExtras().getBoolean("updateui", false);
		ItemPostion = getIntent().getExtras().getInt("ItemPostion", -1);
		pid = getIntent().getExtras().getString("pid");
		if (model == null && pid != null) {
			// 通过PID获取动态详细
			usePidGetModelInfo();
		} else {
			// isPraise is a Boolean and is unboxed at the "if (isPraise)" check below and in the
			// praise click handler, so the model must supply a non-null value.
			isPraise = model.getIsPraise();

			// 是否推荐
			boolean isTop = model.getisTop();
			if (isTop == true) {
				txt_top.setVisibility(View.VISIBLE);
				txt_top.setText(model.getContent());
			} else {
				txt_top.setVisibility(View.GONE);
			}
			// BOTH lets a pull-down fetch newer comments and a pull-up fetch older ones.
			sv_dynamic.setMode(PullToRefreshBase.Mode.BOTH);

			adapter = new HomeWorkGvPicAdapter(this);
			adapter.setData(model.getImglist());
			// Making the stub visible inflates its layout; the grid it holds only exists in the
			// view tree after that, so it is looked up again here instead of relying on the
			// injected field.
			gv_viewstub.setVisibility(View.VISIBLE);
			wrapperGridView = (WrapperGridView) findViewById(R.id.pic_gridview);

			wrapperGridView.hasScrollBar = true;
			wrapperGridView.setAdapter(adapter);
			wrapperGridView.updateColumns(3);

			// The praise listener passed here is attached by the adapter to each comment's praise
			// view and calls praise2 with that view's tags.
			cadapter = new CommentAdapter(this, datas, praiseClick);
			lv_item.setAdapter(cadapter);

			// 点击查看大图
			adapter.setClickListener(new HomeWorkAdapter.photoOnClickListener() {

				@Override
				public void OnPhotoClick(int pos) {
					Intent intent = new Intent(DynamicInfoActivity.this,
							PhotoBrowseActivity.class);
					// The opened image browser gets the full URL list and the tapped index, so it
					// can start at that image and page through the others.
					intent.putStringArrayListExtra("photoUrl",
							(ArrayList<String>) model.getImglist());
					intent.putExtra("pos", pos);
					startActivity(intent);
				}
			});

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.small_famale)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(100)).build();

			ImageLoader.getInstance().displayImage(
					model.getHeadurl() + "@!24w-24h", imgHead,
					MainApplication.getInstance().getOptionsDefultCircle());

			// nameClass is the display name used for the author here and in the share title.
			txtName.setText(model.getNameClass());

			// 用户标签
			if (model.getUserType() != null) {
				if (model.getUserType().equals("1")) {
					txtTag.setText("家长");
					txtTag.setBackgroundResource(R.drawable.subject_text_bgcolor_bzr);
					txtTag.setVisibility(View.GONE);
				} else if (model.getUserType().equals("2")) {
					txtTag.setText(model.getTag());
					txtTag.setBackgroundResource(R.drawable.subject_text_bgcolor_yw);
					txtTag.setVisibility(View.VISIBLE);
				} else if (model.getUserType().equals("3")) {
					txtTag.setText("学生");
					txtTag.setBackgroundResource(R.drawable.subject_text_bgcolor_bzr);
					txtTag.setVisibility(View.GONE);
				}

			}
			// 是否为班级老师
			if (UpLoadService.dynamicType.equals("1")
					&& model.getIsTeacher() == 1) {
				is_classteacher.setVisibility(View.VISIBLE);
			} else {
				is_classteacher.setVisibility(View.GONE);
			}
			if (UpLoadService.dynamicType.equals("2")) {
				txtTag.setVisibility(View.GONE);
			}

			// 动态发表时间
			if (model.getTime() != null) {
				// The stored time is a decimal string, parsed to a long and then formatted by
				// DateUtil for display; a null time shows a fixed placeholder instead.
				long times = new Long(model.getTime());
				String time = DateUtil.FormatBBSTime(DateUtil.toTime(times));
				txtTime.setText(time);
			} else {
				txtTime.setText("未知");
			}

			// 正文替换
			String ReplaceImg = FieldEmoji.getResource(model.getContent());
			String ReplaceUrl = FieldEmoji.formatUrl(ReplaceImg);
			String ReplaceUserName = FieldEmoji.formatUsername(ReplaceUrl,
					model.getAtuser());

			txtContext.setEmojiText(ReplaceUserName);

			tvCommentName.setText("评论 " + model.getCommentCount());

			// Praise summary rule: 0 gives a "no praise yet" text, 1 gives "<names> 赞过", more than
			// 1 gives "<names> 等N人点赞", so a count of 3 shows "<names> 等3人点赞"; a negative count
			// leaves the text unchanged.
			if (model.getPraiseCount() == 0) {
				tvPraiseInfo.setText("暂无人点赞");
			} else if (model.getPraiseCount() == 1) {
				tvPraiseInfo.setText(model.getPraiseStr() + " 赞过");
			} else if (model.getPraiseCount() > 1) {
				tvPraiseInfo.setText(model.getPraiseStr() + " 等"
						+ model.getPraiseCount() + "人点赞");
			}

			// Only the praised state needs an icon change here, since the layout's default is used
			// for the unpraised state.
			if (isPraise) {
				Drawable leftIcon = getResources().getDrawable(
						R.drawable.icon_school_agree_pressed);
				leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
						leftIcon.getMinimumHeight());
				txtSendPraise.setCompoundDrawables(leftIcon, null, null, null);

			}

			// The comment list is requested only once the model exists, because the request uses
			// the post's code as its pid.
			getCommentList();
		}
	}

	/**
	 * Loads one page of comments for the current post using the sinceId/maxId pair set by the
	 * caller; the response also carries the total comment count, which updates the heading and is
	 * broadcast to other screens.
	 */
	private void getCommentList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", String.valueOf(model.getCode()));
		params.addQueryStringParameter("sinceId", sinceId);
		params.addQueryStringParameter("maxId", maxId);
		HttpUtils http = new HttpUtils(Config.Out_time);
		// GET responses may be served from xUtils' cache for 10 seconds.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_D_COMMENT_LIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The blocking progress dialog only appears when nothing is loaded yet, so
						// pull refreshes rely on the pull-to-refresh indicator instead.
						if (datas.size() == 0)
							showRequestDialog();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						// The refresh indicator is closed on every response, including ones that
						// carry an error status.
						sv_dynamic.onRefreshComplete();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							DataCountModel data = JsonUtils
									.fromJson(result.getResult().toString(),
											DataCountModel.class);

							tvCommentName.setText("评论 "
									+ data.getCommentCount());
							// Broadcasts the fresh comment count together with the post's list
							// type and code, so any listening screen can update its own copy of
							// the post.
							SendBoradCast
									.SendBroadcast_PostAction(
											DynamicInfoActivity.this,
											"com.hbcc.oggs.action.USER_COMMENT_UPDATE",
											model.getListType(),
											model.getCode(),
											data.getCommentCount());

							List<CommentModel> cdataList = (List<CommentModel>) JsonUtils.fromJson(data.getData().toString(),new TypeToken<List<CommentModel>>(){}.getType());
							// Three cases follow from the cursors: both "0" means a first page
							// that replaces the list, maxId set means older comments appended at
							// the end, and sinceId set means newer comments inserted at the front.
							if ("0".equals(sinceId)) {
								// 初始化数据或者是上拉加载
								if (cdataList == null
										|| cdataList.size() == 0) {
									// An empty first page shows the empty view; an empty older
									// page only reports that nothing more is left.
									if ("0".equals(maxId)) {
										// 首次加载就没有数据
										llNull.setVisibility(View.VISIBLE);
									} else {
										llNull.setVisibility(View.GONE);
										showHint("没有更多评论啦",
												R.drawable.complete_icon);
									}

								} else {
									if ("0".equals(maxId)) {
										datas.clear();
										datas.addAll(cdataList);
										// When the screen was opened from a comment action, the
										// scroll view is first reset to the top, before the
										// delayed scroll below moves it down to the comments.
										if (getIntent().getBooleanExtra("isClickComment",false)){
											sv_dynamic.getRefreshableView().scrollTo(0, 0);
										}
									} else {
										datas.addAll(cdataList);
									}
									llNull.setVisibility(View.GONE);
								}
							} else {
								// Pulling down with sinceId set: new comments go in front, so
								// fetched rows [c7, c6] ahead of [c5, c4] give [c7, c6, c5, c4].
								datas.addAll(0, cdataList);// 下拉刷新
								llNull.setVisibility(View.GONE);
							}

							cadapter.notifyDataSetChanged();
							// The scroll position is only adjusted after a first page, never after
							// paging.
							if("0".equals(sinceId)&&"0".equals(maxId)){
								if (getIntent().getBooleanExtra("isClickComment",false)){
									// The 100 ms delay lets the list lay out its new rows before
									// scrolling; the target is ll_main's height plus 105 dp when
									// the post is marked top or 60 dp otherwise, converted to
									// pixels.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											ScreenUtil sutil = new ScreenUtil();
											int height = 0;
											if (model.getisTop()){
												height = 105;
											}else{
												height = 60;
											}
											sv_dynamic.getRefreshableView().scrollTo(0, ll_main.getHeight()+sutil.dip2px(DynamicInfoActivity.this,height));
										}
									}, 100 );
								}else{
									new Handler().postDelayed(new Runnable() {
										public void run() {
											sv_dynamic.getRefreshableView().scrollTo(0, 0);
										}
									}, 100 );
								}
							}


						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else {
							showHint(result.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						sv_dynamic.onRefreshComplete();
						// On a network error the empty view appears only if no comments were
						// loaded before, so rows already on screen stay visible.
						if (datas.isEmpty()) {
							llNull.setVisibility(View.VISIBLE);
						}
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	// 不论是否点赞都跳转至赞列表
	@OnClick(R.id.rl_praise_info)
	private void rlPraiseInfotClick(View view) {
		// Every action below returns early while the model is still being fetched by pid.
		if (model == null) {
			return;
		}
		Intent intent = new Intent(this, PraiseListActivity.class);
		intent.putExtra("pid", String.valueOf(model.getCode()));
		startActivity(intent);
	}

	@OnClick(R.id.txt_send_comment)
	private void txtSendCommentClick(View v) {
		if (model == null) {
			return;
		}
		// Request code 1 is shared with the reply flow; onActivityResult reloads the comments for
		// either.
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("pid", model.getCode());
		intent.putExtra("type", "1");
		intent.putExtra("source", 1);
		startActivityForResult(intent, 1);
	}

	// 点赞
	@OnClick(R.id.txt_send_praise)
	@SuppressWarnings("deprecation")
	private void txtSendPraiseClick(View v) {
		if (model == null) {
			return;
		}
		// The icon and isPraise flip at once, before the server answers; praise's failure handler
		// sets them back. An already praised post sends praised "2", otherwise "1".
		if (isPraise) {
			// The null TextView tells praise that this is the post's own button, so it updates the
			// post summary and skips the per-comment counter logic.
			praise(model.getCode(), "1", "2", null);
			Drawable leftIcon = getResources().getDrawable(
					R.drawable.icon_school_agree_normal);
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
					leftIcon.getMinimumHeight());
			txtSendPraise.setCompoundDrawables(leftIcon, null, null, null);

			isPraise = false;
		} else {
			praise(model.getCode(), "1", "1", null);
			Drawable leftIcon = getResources().getDrawable(
					R.drawable.icon_school_agree_pressed);
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
					leftIcon.getMinimumHeight());
			txtSendPraise.setCompoundDrawables(leftIcon, null, null, null);

			isPraise = true;
		}
	}

	// 点赞评论点赞监听
	private View.OnClickListener praiseClick = new View.OnClickListener() {

		public void onClick(View arg0) {
			praise2(((TextView) arg0).getTag(R.id.tag_one).toString(), "2",
					((TextView) arg0).getTag(R.id.tag_two).toString(),
					(TextView) arg0);
		}
	};

	// 点击回复监听
	private View.OnClickListener commentListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			menuWindow.dismiss();
			Intent intent = new Intent(DynamicInfoActivity.this,
					CommentActivity.class);

			// The name shown in the reply screen is the nickname when dynamicType is "2" and the
			// name with class otherwise.
			if (UpLoadService.dynamicType.equals("2")) {
				intent.putExtra("name", cadapter.data.get(selectIndex)
						.getNickname());
			} else {
				intent.putExtra("name", cadapter.data.get(selectIndex)
						.getNameClass());
			}

			// The reply targets the selected comment's pid with type "2", while a reply to the
			// post itself uses the post code with type "1".
			intent.putExtra("pid", cadapter.data.get(selectIndex).getPid());
			intent.putExtra("type", "2");
			intent.putExtra("source", 1);
			startActivityForResult(intent, 1);
		}
	};

	private View.OnClickListener reportListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			menuWindow.dismiss();
			// Type "2" reports a comment; the post-level report from the more menu uses type "1".
			report(cadapter.data.get(selectIndex).getPid(), "2");
		}
	};
	private View.OnClickListener deleteListener = new View.OnClickListener() {

		public void onClick(View arg0) {
			menuWindow.dismiss();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token",
					UserSpService.getStirng("token"));
			params.addQueryStringParameter("pid", cadapter.data.get(selectIndex)
					.getPid());
			HttpUtils http = new HttpUtils(Config.Out_time);// 设置数据加载超时10秒
			http.send(HttpRequest.HttpMethod.POST, Config.DEL_D_COMMENT, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ResultModel result = JsonUtils
									.fromJson(responseInfo.result,
											ResultModel.class);
							if (result.getStatus() == Config.Status_Code_Ok) {
								showHint("删除成功", R.drawable.complete_icon);
								// The row is removed only after the server confirms, using the
								// index saved when the menu opened.
								cadapter.data.remove(selectIndex);
								cadapter.notifyDataSetChanged();
							} else if (result.getStatus() == Config.Status_Token_Fail) {
								reLogin();
							} else {
								showHint(result.getMessage(),
										R.drawable.error_icon);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showHint(getString(R.string.no_connect),
									R.drawable.error_icon);
						}
					});

		}
	};

	/**
	 * Opens a three-item bottom menu: favorite and share always, then delete for the post's own
	 * author or report for anyone else.
	 */
	private View.OnClickListener moreListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (model == null) {
				return;
			}
			// Dims the window behind the menu while it is open.
			backgroundAlpha(0.5f);
			List<Object> data = new ArrayList<Object>();
			data.add("收藏");
			data.add("分享");
			if (model.getUsername().equals(
					UserSpService.getStirng("username"))) {
				data.add("删除");
			} else {
				data.add("举报");
			}
			final BottomMultiDialog dialog = new BottomMultiDialog(
					DynamicInfoActivity.this, data);
			dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					dialog.dismiss();
					switch (position) {
					case 0:
						// Menu positions map to the list built above: 0 favorite, 1 share, 2
						// delete or report.
						addFavorite(model.getCode(), "1");
						break;
					case 1:
						if (model != null) {
							String ShareTitle = "分享" + model.getNameClass()
									+ "的校内帖";
							String ShareContent = model.getContent();
							// Share text keeps only the first 9 characters of posts 10 or more
							// characters long, so a 12-character post shares 9 and a 9-character
							// post is sent whole.
							if (ShareContent.length() >= 10) {
								ShareContent = ShareContent.substring(0, 9);
							}

							GGSShareUtil shareUtil = new GGSShareUtil(
									DynamicInfoActivity.this);
							shareUtil.shareDynamic(v, ShareTitle,
									ShareContent,
									model.getImglist().size() != 0 ? model
											.getImglist().get(0)
											: R.drawable.share_bg, 1, model
											.getCode(),
									"TASK_SHARE_STICKERS");
						}
						break;
					case 2:
						// The same ownership test as when the menu was built, so position 2
						// performs the action whose label was shown.
						if (model.getUsername().equals(
								UserSpService.getStirng("username"))) {
							delDynamic();
						} else {
							report(model.getCode(), "1");
						}
						break;
					default:
						break;
					}

					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new menuDismissListener());
			dialog.showAtLocation(ll_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	};

	/**
	 * Sends a complaint for a post or comment id; the server's message is shown as the result
	 * either way.
	 */
	private void report(String sourceId, String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("sourceId", sourceId);
		params.addQueryStringParameter("type", type);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.COMPLAIN, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							showHint(result.getMessage(),
									R.drawable.complete_icon);
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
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

	/**
	 * Changes the praise state of the post itself: praised "1" adds a praise and "2" removes it.
	 * On success the summary line is rebuilt from the returned post data and the new state is
	 * broadcast with the post's list type and code.
	 */
	private void praise(String sourceId, String type, String praised,
			final TextView tv) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("sourceId", sourceId);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("praised", praised);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.PRAISE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {

							DynamicModel dModel = JsonUtils
									.fromJson(result.getResult().toString(),
											DynamicModel.class);
							if (dModel.getPraiseCount() == 0) {
								tvPraiseInfo.setText("暂无人点赞");
							} else if (dModel.getPraiseCount() == 1) {
								tvPraiseInfo.setText(dModel.getPraiseStr()
										+ " 赞过");
							} else if (dModel.getPraiseCount() > 1) {
								tvPraiseInfo.setText(dModel.getPraiseStr()
										+ " 等" + dModel.getPraiseCount()
										+ "人点赞");
							}
							showHint(result.getMessage(),
									R.drawable.complete_icon);

							// The broadcast flag is false for a removal ("2") and true otherwise.
							if (praised.equals("2")) {
								// 取消点赞
								SendBoradCast
										.SendBroadcast_PostAction(
												DynamicInfoActivity.this,
												"com.hbcc.oggs.action.USER_PRESSARGENN_UPDATE",
												model.getListType(),
												model.getCode(), false);

							} else {
								// 点赞
								SendBoradCast
										.SendBroadcast_PostAction(
												DynamicInfoActivity.this,
												"com.hbcc.oggs.action.USER_PRESSARGENN_UPDATE",
												model.getListType(),
												model.getCode(), true);

							}

							// Only reached when a TextView is passed; the post's own button passes
							// null, so this counter block never runs from txtSendPraiseClick.
							if (tv != null) {

								if (tv.getTag(R.id.tag_two).equals("2")) {
									Drawable iconnormal = getResources()
											.getDrawable(
													R.drawable.icon_school_agree_normal);
									iconnormal.setBounds(
											0,
											0,
											iconnormal.getMinimumWidth(),
											iconnormal.getMinimumHeight());
									tv.setCompoundDrawables(iconnormal, null,
											null, null);
									tv.setTag(R.id.tag_two, "1");
									tv.setText(String.valueOf(Integer
											.parseInt(tv.getText().toString()) - 1));

								} else {
									Drawable iconpressed = getResources()
											.getDrawable(
													R.drawable.icon_school_agree_pressed);

									iconpressed.setBounds(
											0,
											0,
											iconpressed.getMinimumWidth(),
											iconpressed.getMinimumHeight());
									tv.setCompoundDrawables(iconpressed, null,
											null, null);
									tv.setText(String.valueOf(Integer
											.parseInt(tv.getText().toString()) + 1));
									tv.setTag(R.id.tag_two, "2");

								}

							}

						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else {
							showHint(result.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The post button was flipped before the request, so on failure it is set
						// back: a failed removal ("2") returns to praised and a failed add to not
						// praised. Comment views were not changed yet and need no undo.
						if (tv == null) {
							isPraise = praised.equals("2");
							Drawable leftIcon = getResources().getDrawable(
									isPraise ? R.drawable.icon_school_agree_pressed
											: R.drawable.icon_school_agree_normal);
							leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(),
									leftIcon.getMinimumHeight());
							txtSendPraise.setCompoundDrawables(leftIcon, null, null, null);
						}
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	/**
	 * Changes the praise state of one comment: the comment's view is updated only after success,
	 * and the adapter's stored row is changed through ChangeListData so redraws keep the new
	 * state.
	 */
	private void praise2(String sourceId, String type, String praised,
			final TextView tv) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("sourceId", sourceId);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("praised", praised);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.PRAISE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							showHint(result.getMessage(),
									R.drawable.complete_icon);

							if (tv != null) {

								// Tag "2" marks a praised comment, so success turns it off: the
								// icon goes normal, the tag becomes "1" and the number drops by
								// one, so "3" becomes "2"; otherwise it turns on and "3" becomes
								// "4".
								if (tv.getTag(R.id.tag_two).equals("2")) {
									Drawable iconnormal = getResources()
											.getDrawable(
													R.drawable.icon_school_agree_normal);
									iconnormal.setBounds(
											0,
											0,
											iconnormal.getMinimumWidth(),
											iconnormal.getMinimumHeight());
									tv.setCompoundDrawables(iconnormal, null,
											null, null);
									tv.setTag(R.id.tag_two, "1");
									tv.setText(String.valueOf(Integer
											.parseInt(tv.getText().toString()) - 1));

								} else {
									Drawable iconpressed = getResources()
											.getDrawable(
													R.drawable.icon_school_agree_pressed);

									iconpressed.setBounds(
											0,
											0,
											iconpressed.getMinimumWidth(),
											iconpressed.getMinimumHeight());
									tv.setCompoundDrawables(iconpressed, null,
											null, null);
									// The count is parsed from the view's current text, so that
									// text must be a plain integer.
									tv.setText(String.valueOf(Integer
											.parseInt(tv.getText().toString()) + 1));
									tv.setTag(R.id.tag_two, "2");

								}

							}
							// praised is the value sent to the server, before this view's tag was
							// flipped above.
							cadapter.ChangeListData(sourceId, Integer.parseInt(praised));

						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else {
							showHint(result.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	// 删除动态
	private void delDynamic() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", model.getCode());
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.DEL_DYNAMIC, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							// 广播删除信息
							SendBoradCast.SendBroadcast_PostAction(
									DynamicInfoActivity.this,
									"com.hbcc.oggs.action.USER_DELETE_ITEM",
									model.getCode());
							showHint("删除成功", R.drawable.complete_icon);
							finish();
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than 0 (RESULT_CANCELED) from the comment screen clears both cursors
		// and reloads the first page, which also scrolls as on first load.
		if (requestCode == 1 && resultCode != 0) {// 评论说说回来调用接口
			sinceId = "0";
			maxId = "0";
			getCommentList();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

		// 下拉刷新
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// The pull header's last-updated label shows the current date and time.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The newest loaded comment's pid becomes sinceId; with no comments, get(0) throws and
		// both cursors fall back to "0", which reloads the first page.
		try {
			maxId = "0";
			sinceId = datas.get(0).getPid();
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		getCommentList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 上拉加载
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The oldest loaded comment's pid becomes maxId; an empty list throws here too and leads
		// to a fresh first-page load.
		try {
			maxId = datas.get(datas.size() - 1).getPid();
			sinceId = "0";
		} catch (Exception e) {
			maxId = "0";
			sinceId = "0";
		}
		getCommentList();
	}

	// 通过pid获取动态详细
	private void usePidGetModelInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_DYNAMIC_PID, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (datas.size() == 0)
							showRequestDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						if (result.getStatus() == Config.Status_Code_Ok) {
							// model is assigned before parsing, so a JSONException part way
							// through leaves a partly filled model and InitData still runs with
							// it.
							String jsonResult = result.getResult().toString();
							try {
								JSONObject object = new JSONObject(jsonResult);
								model = new DynamicModel();
								model.setCode(object.optString("pid"));
								model.setNickname(object.optString("nickname"));
								model.setUsername(object.optString("username"));
								model.setTag(object.optString("userTags"));
								model.setHeadurl(object.optString("headUrl"));
								model.setNameClass(object
										.optString("nameClass"));
								model.setContent(object.optString("content"));
								model.setTime(object.optString("publishTime"));
								model.setCommentCount(object
										.optInt("commentCount"));
								model.setPraiseCount(object
										.optInt("praiseCount"));
								if (object.optInt("praised") == 1) {
									model.setIsPraise(true);
								} else {
									model.setIsPraise(false);
								}
								model.setPraiseStr(object
										.optString("praiseStr"));
								model.setShareUrl(object.optString("shareUrl"));
								model.setShareDesc(object
										.optString("shareDesc"));
								model.setIsTeacher(object
										.optInt("classTeacher"));
								model.setIsCollection(object
										.optInt("isCollection"));
								model.setUserType(object.optString("userType"));
								if (object.optInt("top") == 1) {
									model.setTop(true);
								} else {
									model.setTop(false);
								}
								model.setListType(object.optInt("type") + "");
								JSONArray imgArray = object
										.getJSONArray("imgUrls");
								final List<String> imglist = new ArrayList<String>();
								if (imgArray.length() != 0) {
									for (int j = 0; j < imgArray.length(); j++) {
										String TmpImg = imgArray.getJSONObject(
												j).getString("url");
										imglist.add(TmpImg);
									}
									model.setImglist(imglist);
								}

								JSONArray atusersArray = object
										.getJSONArray("atUsers");
								if (atusersArray.length() > 0) {
									List<atUserModel> tmpAtuser = new ArrayList<atUserModel>();
									for (int u = 0; u < atusersArray.length(); u++) {
										JSONObject atuserModel = atusersArray
												.getJSONObject(u);
										atUserModel tmpUser = new atUserModel();
										tmpUser.setUserid(atuserModel
												.getString("userId"));
										tmpUser.setUsername(atuserModel
												.getString("userName"));
										tmpUser.setUserType(atuserModel
												.getString("userType"));
										tmpAtuser.add(tmpUser);
									}
									model.setAtuser(tmpAtuser);
								}
							} catch (JSONException e) {
							}
							InitData();

						} else if (result.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else if (result.getStatus() == 0) {
							showHint(result.getMessage(), R.drawable.error_icon);
							finish();
						} else {
							showHint(result.getMessage(), R.drawable.error_icon);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						sv_dynamic.onRefreshComplete();
						// On network failure the empty view is shown and the model stays null, so
						// the action handlers above return early.
						llNull.setVisibility(View.VISIBLE);
						showHint(getString(R.string.no_connect),
								R.drawable.error_icon);
					}
				});
	}

	// 收藏动态
	private void addFavorite(String pid, String favoriteType) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("type", favoriteType);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.ADD_FAVORITE, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						showHint(msg, R.drawable.error_icon);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						mDialog.dismiss();
						// This local ResultModel hides the activity's model field inside the
						// callback.
						ResultModel model = JsonUtils.fromJson(
								result.result, ResultModel.class);
						if (model.getStatus() == Config.Status_Code_Ok) {
							showHint(model.getMessage(),
									R.drawable.complete_icon);
						} else if (model.getStatus() == Config.Status_Token_Fail) {
							reLogin();
						} else {
							showHint(model.getMessage(), R.drawable.error_icon);
						}
					}
				});
	}
}
