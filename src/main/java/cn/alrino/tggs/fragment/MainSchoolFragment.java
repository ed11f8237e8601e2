/*
 * Shows one of two feeds in a pull-to-refresh list: the class feed through class_adapter or the
 * school feed through school_adapter, chosen by the global UpLoadService.dynamicType ("1" or "2").
 * A broadcast receiver, registered in onCreate and removed in onDestroy, handles app events in two
 * ways: some change the adapters at once (posting placeholders, deletions, praise and comment
 * counts), while others only set static flags that onResume later acts on. Loading goes from
 * reLoadData to LoadServerClassData or LoadServerSchoolData, which build the query and hand it to
 * a BasePresenter. The presenter reports back through this view's bindData or showFailure. The
 * static ClassReFresh value is shared by all of these: it sets which paging id is sent and how
 * bindData merges the rows it gets back. onAttach must set ct before onCreate builds the adapters,
 * and onCreate must run before onCreateView attaches them.
 */
package cn.alrino.tggs.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.adapter.ClassFragmentAdapter;
import cn.alrino.tggs.adapter.SchoolFragmentAdapter;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.bean.DynamicModel;
import cn.alrino.tggs.business.DynamicItemBusiness;
import cn.alrino.tggs.dialog.Add_Class_LayoutView;
import cn.alrino.tggs.dialog.PublicDialog;
import cn.alrino.tggs.interfaces.IAttentionClickListener;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.service.UpLoadService;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.CacheUtil;
import cn.alrino.tggs.util.L;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class MainSchoolFragment extends Fragment implements
		IAttentionClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IBaseView {
	/**
	 * Set by the ADDNEWCLASS broadcast, read in onResume and cleared in onPause; it is static, so
	 * every instance shares it.
	 */
	public static boolean addClass = false;

	private ClassFragmentAdapter class_adapter;
	private SchoolFragmentAdapter school_adapter;
	private PullToRefreshListView listview;
	private Context ct;
	private View view;
	private LinearLayout show_other_view;
	private BasePresenter basePresenter;
	/**
	 * Set by the CHANGECLASS broadcast. onResume reloads the current feed while it is set, and
	 * only onPause clears it.
	 */
	public static boolean changeClass = false;
	public static boolean isPostDynamic = false;
	public static final int CHOOES_SCHOOL = 0;
	/**
	 * loginRefresh, exitClass and exitLogin are handled as one group in onResume, which clears all
	 * three together once it has acted on them.
	 */
	public static boolean loginRefresh = false;
	public static boolean exitClass = false;
	public static boolean exitLogin = false;
	// 是否更新列表信息
	public static boolean UpdateItemUi = false;
	// 刷新方式
	private static String ClassReFresh = "down";
	/**
	 * Dispatches on the action string. Most branches choose the adapter by the current
	 * UpLoadService.dynamicType, but the praise and comment updates choose it by the intent's own
	 * "type" extra.
	 */
	public BroadcastReceiver classResulmeUI = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionServer = intent.getAction();
			if (actionServer.equals("com.hbcc.tggs.action.ADDNEWCLASS")) {
				addClass = true;
			} else if (actionServer
					.equals("com.hbcc.tggs.action.CHANGECLASS")) {
				L.e("收到广播");
				changeClass = true;
			} else if (actionServer
					.equals("com.hbcc.oggs.action.POSTDYNAMIC")) {
				// A placeholder item marked isPosting=1 is added only when that feed already has a
				// cache entry ("publicClassCircle" or "publicSchoolCircle"); otherwise nothing is
				// shown while the post uploads.
				if (UpLoadService.dynamicType.equals("1")
						&& checkClassCache()) {
					DynamicModel posttest = new DynamicModel();
					posttest.setIsPosting(1);
					class_adapter.AddPostThreadItem(posttest);
				} else if (UpLoadService.dynamicType
						.equals("2") && checkSchoolCache()) {
					DynamicModel posttest = new DynamicModel();
					posttest.setIsPosting(1);
					school_adapter.AddPostThreadItem(posttest);
				}
			} else if (actionServer
					.equals("com.hbcc.oggs.action.POSTDYNAMIC_COMPLETE")) {
				// Setting "up" before reLoadData(false) makes the request send sinceId, so only
				// items newer than the list are fetched. The placeholder at the "postion" extra
				// (default 0) is removed first.
				ClassReFresh = "up";
				int postion = intent.getIntExtra("postion", 0);
				if (UpLoadService.dynamicType.equals("1")) {
					class_adapter.delListItemCacheView(postion);
				} else if (UpLoadService.dynamicType
						.equals("2")) {
					school_adapter.delListItemCacheView(postion);
				}

				reLoadData(false);
			} else if (actionServer
					.equals("com.hbcc.oggs.action.POSTDYNAMIC_FAIL")) {
				intent.getIntExtra("postion", -1);
				// After a failed post, the active adapter reloads its content from its cache file.
				if (UpLoadService.dynamicType.equals("1")) {
					class_adapter.LoadCacheFile();
				} else if (UpLoadService.dynamicType
						.equals("2")) {
					school_adapter.LoadCacheFile();
				}
			} else if (actionServer
					.equals("com.hbcc.oggs.action.LOGIN_REFRESH")) {
				loginRefresh = true;
			} else if (actionServer
					.equals("com.hbcc.oggs.action.USER_EXIT_CLASS")) {
				exitClass = true;

			} else if (actionServer
					.equals("com.hbcc.oggs.action.USER_LOGOUT")) {
				exitLogin = true;
			} else if (actionServer
					.equals("com.hbcc.oggs.action.USER_UPDATE_ITEM")) {
				UpdateItemUi = true;
			} else if (actionServer
					.equals("com.hbcc.oggs.action.USER_DELETE_ITEM")) {
				// Deletion needs a "pid" extra; without one the broadcast is ignored.
				String tmpPid = intent.getStringExtra("pid");
				if (tmpPid != null) {
					if (UpLoadService.dynamicType.equals("1")) {
						class_adapter.deleteItem(tmpPid);
					} else if (UpLoadService.dynamicType
							.equals("2")) {
						school_adapter.deleteItem(tmpPid);
					}
				}
			} else if (actionServer
					.equals("com.hbcc.oggs.action.USER_PRESSARGENN_UPDATE")) {
				// The count moves by one toward the new state and never drops below zero: count 3
				// with press=true becomes 4; count 0 with press=false goes to -1 and is reset to
				// 0. An empty pid skips the update.
				String chooseType = intent.getStringExtra("type");
				String tmpPostion = intent.getStringExtra("pid");
				boolean press = intent.getBooleanExtra("press", false);
				if (chooseType.equals("1") && !tmpPostion.equals("")) {
					DynamicModel tmpModel = class_adapter.getModel(tmpPostion);
					if (tmpModel != null) {
						tmpModel.setIsPraise(press);
						int pressCount = tmpModel.getPraiseCount();
						if (press) {
							pressCount++;
						} else {
							pressCount--;
							if (pressCount <= 0) {
								pressCount = 0;
							}
						}
						tmpModel.setPraiseCount(pressCount);
						class_adapter.notifyDataSetChanged();
					}

				} else if (chooseType.equals("2") && !tmpPostion.equals("")) {
					DynamicModel tmpModel = school_adapter
							.getModel(tmpPostion);
					if (tmpModel != null) {
						tmpModel.setIsPraise(press);
						int pressCount = tmpModel.getPraiseCount();
						if (press) {
							pressCount++;
						} else {
							pressCount--;
							if (pressCount <= 0) {
								pressCount = 0;
							}
						}
						tmpModel.setPraiseCount(pressCount);
						school_adapter.notifyDataSetChanged();
					}

				}

			} else if (actionServer
					.equals("com.hbcc.oggs.action.USER_COMMENT_UPDATE")) {
				String chooseType = intent.getStringExtra("type");
				String tmpPostion = intent.getStringExtra("pid");
				// The count extra is stored as sent, and it is -1 when absent. Any type other than
				// "1" updates the school adapter.
				int tmpCount = intent.getIntExtra("count", -1);

				if (chooseType.equals("1")) {
					DynamicModel tmpModel = class_adapter.getModel(tmpPostion);
					if (tmpModel != null) {
						tmpModel.setCommentCount(tmpCount);
						class_adapter.notifyDataSetChanged();
					}
				} else {
					DynamicModel tmpModel = school_adapter
							.getModel(tmpPostion);
					if (tmpModel != null) {
						tmpModel.setCommentCount(tmpCount);
						school_adapter.notifyDataSetChanged();
					}
				}
			}

		}
	};

	/**
	 * Inflates with ct rather than the given inflater. Mode BOTH routes a pull-down to
	 * onPullDownToRefresh and a pull-up to onPullUpToRefresh. With no default class, the add-class
	 * view replaces the list and nothing is loaded.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(ct).inflate(R.layout.main_school_fragment,
				null);
		show_other_view = (LinearLayout) view
				.findViewById(R.id.show_other_view);

		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		if (UpLoadService.dynamicType.equals("1")) {
			listview.setAdapter(class_adapter);
		} else {
			listview.setAdapter(school_adapter);
		}

		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setOnRefreshListener(this);
		if (!CheckisAddGrade()) {
			LoadAddNewClassView();
		} else {
			reLoadData(true);
		}
		return view;
	}

	/**
	 * Hides the list and puts a new add-class layout into show_other_view. removeAllViews stops
	 * repeated calls from stacking copies.
	 */
	private void LoadAddNewClassView() {
		listview.setVisibility(View.GONE);
		Add_Class_LayoutView class_layoutview = new Add_Class_LayoutView(
				(Activity) ct);
		show_other_view.removeAllViews();
		show_other_view.addView(class_layoutview.getAddClassView());
		show_other_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes LoadAddNewClassView: the list is shown again and the add-class container is hidden.
	 */
	public void ResetView() {
		listview.setVisibility(View.VISIBLE);
		show_other_view.setVisibility(View.GONE);
	}

	/**
	 * Swaps the adapter and updates the global dynamicType, so later broadcasts and bindData go to
	 * the chosen feed. The feed is cleared and reloaded only if it holds three or fewer items:
	 * with 2 items it reloads, with 10 the kept rows are shown.
	 */
	public void ChangeListViewData(int type) {
		if (1 == type) {
			listview.setAdapter(class_adapter);
			UpLoadService.dynamicType = "1";
			if (class_adapter.getCount() <= 3) {
				reLoadData(true);
			}
		} else if (2 == type) {
			listview.setAdapter(school_adapter);
			UpLoadService.dynamicType = "2";
			if (school_adapter.getCount() <= 3) {
				reLoadData(true);
			}
		}
	}

	/**
	 * True when UserSpService holds a default class.
	 */
	private static boolean CheckisAddGrade() {
		return UserSpService.getDefaultClass() != null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	/**
	 * Unregisters the receiver that onCreate registered, so it lives exactly as long as the
	 * fragment.
	 */
	@Override
	public void onDestroy() {

		unRegBroadcast();
		super.onDestroy();
	}

	/**
	 * The receiver stays registered while paused. Clearing these flags here means only broadcasts
	 * that arrive after pausing cause work on the next resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		addClass = false;
		changeClass = false;
	}

	/**
	 * ct is already set by onAttach at this point. The adapters are built here so onCreateView can
	 * attach them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RegBroadcast();
		school_adapter = new SchoolFragmentAdapter((Activity) ct, this);
		class_adapter = new ClassFragmentAdapter((Activity) ct, this);

	}

	/**
	 * Checks are taken in priority order. A new class plus a default class clears the class feed
	 * and reloads. Otherwise changeClass reloads the current feed and is left set. Otherwise any
	 * exit, logout or login flag either shows the add-class view (no default class) or restores
	 * the list and reloads. An addClass without a default class falls through to the later checks.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (CheckisAddGrade() && addClass) {
			ResetView();
			class_adapter.clear();
			reLoadData(true);
			addClass = false;

		} else {
			if(changeClass){
				reLoadData(true);
			}else if (exitClass || exitLogin || loginRefresh) {
				if (!CheckisAddGrade()) {
					LoadAddNewClassView();
					exitClass = false;
					exitLogin = false;
					loginRefresh = false;
				} else {
					ResetView();
					//更新加入的新班级后获取需要加载
					reLoadData(true);
					exitClass = false;
					exitLogin = false;
					loginRefresh = false;
				}
			} 
		}

	}

	/**
	 * Clearing first makes the fetched rows fill an empty list; the paging direction still comes
	 * from ClassReFresh.
	 */
	public void reLoadData(boolean isClearaData) {
		if (UpLoadService.dynamicType.equals("1")) {
			if (isClearaData) {
				class_adapter.clear();
			}
			LoadServerClassData();
		} else {
			if (isClearaData) {
				school_adapter.clear();
			}
			LoadServerSchoolData();
		}

	}

	/**
	 * The actions added here must match the strings tested in onReceive. The receiver is
	 * registered on the host activity ct.
	 */
	public void RegBroadcast() {
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("com.hbcc.tggs.action.ADDNEWCLASS");
		dynamic_filter.addAction("com.hbcc.tggs.action.CHANGECLASS");
		dynamic_filter.addAction("com.hbcc.oggs.action.POSTDYNAMIC");
		dynamic_filter.addAction("com.hbcc.oggs.action.POSTDYNAMIC_COMPLETE");
		dynamic_filter.addAction("com.hbcc.oggs.action.POSTDYNAMIC_FAIL");

		dynamic_filter.addAction("com.hbcc.oggs.action.LOGIN_REFRESH");
		dynamic_filter.addAction("com.hbcc.oggs.action.USER_EXIT_CLASS");
		dynamic_filter.addAction("com.hbcc.oggs.action.USER_LOGOUT");
		dynamic_filter.addAction("com.hbcc.oggs.action.USER_UPDATE_ITEM");
		dynamic_filter.addAction("com.hbcc.oggs.action.USER_DELETE_ITEM");
		dynamic_filter.addAction("com.hbcc.oggs.action.USER_PRESSARGENN_UPDATE");
		dynamic_filter.addAction("com.hbcc.oggs.action.USER_COMMENT_UPDATE");
		ct.registerReceiver(classResulmeUI, dynamic_filter);
	}

	public void unRegBroadcast() {
		ct.unregisterReceiver(classResulmeUI);

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	/**
	 * Every other method reaches the activity through ct, so this must run first.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ct = activity;
	}

	/**
	 * On failure, only the refresh indicator is stopped; the list keeps its rows.
	 */
	@Override
	public void showFailure(String msg) {

		listview.onRefreshComplete();

	}

	@Override
	public void getRequestCode(int code) {

	}

	/**
	 * Called by the presenter with the parsed list. For "up" the top messages are removed and the
	 * new rows are inserted at getisTopCount(). Otherwise the rows go at getLiastDatCount(). A
	 * null result is skipped for the class feed.
	 */
	@Override
	public void bindData(Object object) {
		L.w("object is null = " + object);
		listview.onRefreshComplete();
		if (UpLoadService.dynamicType.equals("1")) {
			if (object != null) {
				if (ClassReFresh.equals("up")) {
					class_adapter.reMoveTopMsg();
					class_adapter.SetListData(class_adapter.getisTopCount(),
							(List) object);
				} else {
					class_adapter.SetListData(class_adapter.getLiastDatCount(),
							(List) object);
				}
			}
		} else if (UpLoadService.dynamicType.equals("2")) {
			if (ClassReFresh.equals("up")) {
				school_adapter.reMoveTopMsg();
				school_adapter.SetListData(school_adapter.getisTopCount(),
						(List) object);
			} else {
				school_adapter.SetListData(school_adapter.getLiastDatCount(),
						(List) object);
			}
		}
	}

	/**
	 * Shows the re-login dialog, then asks AppManager to finish the activity registered under this
	 * class.
	 */
	@Override
	public void onTokenInvalidation() {
		// 跳转到重新登录界面
		new PublicDialog((Activity) ct).reLogin();
		AppManager.getAppManager().finishActivity(MainSchoolFragment.class);

	}

	/**
	 * Sends the token plus sinceId when refreshing "up", or maxId otherwise, plus classId. Each
	 * call replaces basePresenter with a new one whose view is this fragment, so results come back
	 * through bindData or showFailure.
	 */
	public void LoadServerClassData() {
		String token = UserSpService.getStirng("token");
		L.w("token is null = " + (token == null));
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("token", token);
		if (ClassReFresh.equals("up")) {
			L.e("sinceId=" + class_adapter.getSinceId());
			params.addQueryStringParameter("sinceId",
					class_adapter.getSinceId());
		} else {
			L.e("maxId=" + class_adapter.getMaxId());
			params.addQueryStringParameter("maxId",
					class_adapter.getMaxId());
		}

		L.e("classId=" + class_adapter.getClassId());
		params.addQueryStringParameter("classId",
				class_adapter.getClassId());

		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.SCHOOL_DYNAMIC_LIST);
		option.setParams(params);
		option.setBusiness(new DynamicItemBusiness());
		option.setView(this);
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();

	}

	/**
	 * Same flow as LoadServerClassData, with the school adapter's ids and Config.SCHOOL_LIST.
	 */
	public void LoadServerSchoolData() {
		String token = UserSpService.getStirng("token");
		L.w("token is null = " + (token == null));
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		if (ClassReFresh.equals("up")) {
			L.e("sinceId=" + school_adapter.getSinceId());
			params.addQueryStringParameter("sinceId",
					school_adapter.getSinceId());
		} else {
			L.e("maxId=" + school_adapter.getMaxId());
			params.addQueryStringParameter("maxId",
					school_adapter.getMaxId());
		}

		L.e("classId=" + school_adapter.getClassId());
		params.addQueryStringParameter("classId",
				school_adapter.getClassId());

		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.SCHOOL_LIST);
		option.setParams(params);
		option.setBusiness(new DynamicItemBusiness());
		option.setView(this);
		basePresenter = new BasePresenter(option);
		basePresenter.getDataFromWebServer();
	}

	/**
	 * Neither pull direction clears the adapter; bindData merges the result into the existing
	 * rows.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ClassReFresh = "up";
		reLoadData(false);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		ClassReFresh = "down";
		reLoadData(false);

	}

	@Override
	public void OnAttentionClick(int pos) {

	}

	/**
	 * Lets outside callers stop the list's refresh indicator.
	 */
	public void closeListFootView() {
		listview.onRefreshComplete();
	}

	/**
	 * Gates the posting placeholder for the class feed in onReceive.
	 */
	private boolean checkClassCache() {
		return CacheUtil.hasCache("publicClassCircle");
	}

	private boolean checkSchoolCache() {
		return CacheUtil.hasCache("publicSchoolCircle");
	}

}
