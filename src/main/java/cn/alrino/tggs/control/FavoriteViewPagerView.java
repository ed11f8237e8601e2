/*
 * Loads a user's favorites of one type from the server into a pull-to-refresh list, and lets a
 * long press remove an entry. loadData builds the request and hands it to a BasePresenter with
 * this object as the view, which calls back into bindData, showFailure or onTokenInvalidation.
 * Pull-down and pull-up both reuse loadData with the adapter's min or max id, and set actioin,
 * which is passed to the adapter's SetData together with the next page. A long press opens the
 * shared MultiDialog; clickButton then posts the removal and, on success, drops the row from the
 * adapter. Type "2" skips loading and shows the empty placeholder.
 */
package cn.alrino.tggs.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.activity.DynamicInfoActivity;
import cn.alrino.tggs.activity.FavoriteActivity;
import cn.alrino.tggs.adapter.MyFavoriteAdapter;
import cn.alrino.tggs.bean.MyFavoriteModel;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.business.FavoriteBusiness;
import cn.alrino.tggs.dialog.MultiDialog;
import cn.alrino.tggs.dialog.PublicDialog;
import cn.alrino.tggs.interfaces.IButtonClickListener;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.presenter.BasePresenter;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.L;
import cn.alrino.tggs.constant.Config;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

/**
 * 我的供求 我的收藏
 */
public class FavoriteViewPagerView implements OnRefreshListener2<ListView>,
		IBaseView, IButtonClickListener {
	private FavoriteActivity act;
	private Context ct;
	private PullToRefreshListView listview;
	private LinearLayout llNull;
	private MyFavoriteAdapter FavoriteAdapter;
	private View view;

	private BasePresenter basePresenter;
	private ArrayList<MyFavoriteModel> listarray;
	/**
	 * This value goes to SetData with every page after the first: it is 0 after a pull-down and -1
	 * after a pull-up. It starts at -1.
	 */
	private int actioin = -1;
	private String typeKey;
	private PublicDialog publicDialog;

	public FavoriteViewPagerView(FavoriteActivity act, String type) {

		this.act = act;
		this.ct = act;
		publicDialog = new PublicDialog(act);
		view = this.act.getLayoutInflater().inflate(
				R.layout.favorite_list_layout, null);
		llNull = (LinearLayout) view.findViewById(R.id.ll_null);
		listview = (PullToRefreshListView) view.findViewById(R.id.listivew_item);
		typeKey = type;
		listview.setMode(Mode.BOTH);
		listview.setOnRefreshListener(this);
		// Type "2" never calls loadData, so only the placeholder is shown until a pull triggers a
		// request.
		if (!typeKey.equals("2")) {
			loadData("0", "0");
		} else {
			listview.setVisibility(View.GONE);
			llNull.setVisibility(View.VISIBLE);
		}

		// 点击事件监听
		listview.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The click position counts one row ahead of the adapter, so arg2 - 1 is
						// used as the adapter index: the first data row arrives as 1 and maps to
						// 0.
						String pid = FavoriteAdapter.GetPid(arg2 - 1);
						L.w("pid=" + pid);
						Intent intent = new Intent(ct, DynamicInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pid", pid);
						intent.putExtras(bundle);
						ct.startActivity(intent);
					}

				});

		// 长按点击监听
		listview.getRefreshableView().setOnItemLongClickListener(
				new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// The raw list position arg2 is given to the dialog, and clickButton
						// treats its type argument as that position, subtracting one. Returning
						// true consumes the long press, so no item click follows it.
						MultiDialog.getInstance().creatRequestDialog(
								ct, ct.getString(R.string.sure_del_favorite),
								ct.getString(R.string.esc_del_favorite),
								ct.getString(R.string.sure_del), arg2);
						MultiDialog.getInstance().setiButtonClickListener(
								FavoriteViewPagerView.this);
						return true;
					}
				});
	}

	public View getView() {
		return view;
	}

	/**
	 * 加载数据
	 */
	public void loadData(String sinceId, String maxId) {
		// The constructor passes "0" for both ids, and each pull handler fills in one of them from
		// the adapter. Every call creates a new BasePresenter, and each page asks for 20 rows.
		String token = UserSpService.getStirng("token");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("sinceId", sinceId);
		params.addQueryStringParameter("maxId", maxId);
		params.addQueryStringParameter("size", "20");
		params.addQueryStringParameter("type", typeKey);
		PresenterOption option = new PresenterOption();
		option.setRequestUrl(Config.GET_FAVORITE);
		option.setParams(params);
		option.setBusiness(new FavoriteBusiness());
		option.setView(this);
		basePresenter = new BasePresenter(option);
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
		// Ends the refresh indicator so the list can be pulled again after a failed request.
		listview.onRefreshComplete();
	}

	@Override
	public void getRequestCode(int code) {

	}

	@Override
	public void bindData(Object object) {
		// A non-empty page creates the adapter on the first result and merges into it after that.
		// An empty or null page keeps the list visible if rows already exist; otherwise it shows
		// the placeholder, with the under-construction image and text for type "2".
		if (object != null && ((ArrayList<?>) object).size() > 0) {
			if (FavoriteAdapter == null) {
				listarray = (ArrayList<MyFavoriteModel>) object;
				FavoriteAdapter = new MyFavoriteAdapter(act, listarray);
				listview.setAdapter(FavoriteAdapter);
			} else {
				FavoriteAdapter.SetData(actioin, (ArrayList<MyFavoriteModel>) object);
			}
			listview.setVisibility(View.VISIBLE);
			llNull.setVisibility(View.GONE);
		} else if (FavoriteAdapter != null && FavoriteAdapter.getCount() > 0)
		{
			listview.setVisibility(View.VISIBLE);
			llNull.setVisibility(View.GONE);
		}
		else {
			listview.setVisibility(View.GONE);
			llNull.setVisibility(View.VISIBLE);
			if (typeKey.equals("2")) {
				((ImageView)(llNull.findViewById(R.id.error_img))).setImageResource(R.drawable.creating);
				((TextView)(llNull.findViewById(R.id.error_info))).setText("正在建设中...");
			}
			
		}
		listview.onRefreshComplete();
	}

	@Override
	public void onTokenInvalidation() {
		act.onTokenInvalidation();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down sends the adapter's min id as sinceId. With no adapter there is no id to
		// anchor on, so the refresh is simply closed.
		actioin = 0;
		if (FavoriteAdapter != null) {
			loadData(FavoriteAdapter.getMinId(), "0");
		} else {
			listview.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up sends the adapter's max id as maxId instead, paging from the other end of the
		// list.
		actioin = -1;
		if (FavoriteAdapter != null) {
			loadData("0", FavoriteAdapter.getMaxId());
		} else {
			listview.onRefreshComplete();
		}
	}

	@Override
	public void clickButton(int direction, int type) {
		// Direction 0 confirms removal of the row at type - 1, and direction 1 cancels. Both close
		// the dialog.
		switch (direction) {
		case 0:
			addFavorite(FavoriteAdapter.GetPid(type - 1), "2", type - 1);
			MultiDialog.getInstance().dimissDialog();
			break;
		case 1:
			MultiDialog.getInstance().dimissDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * 删除收藏
	 */
	private void addFavorite(String pid, String favoriteType, final int pos) {

		// It is called only from clickButton with favoriteType "2". The request goes straight
		// through HttpUtils, not the presenter, using the Config.Out_time timeout.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("type", favoriteType);
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpMethod.POST, Config.ADD_FAVORITE, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						publicDialog.showRequestDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						publicDialog.dismiss();
						publicDialog.showHint(arg1,
								R.drawable.error_icon);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						publicDialog.dismiss();
						ResultModel result = JsonUtils.fromJson(
								responseInfo.result, ResultModel.class);
						// Only a status equal to Config.Status_Code_Ok removes the row at pos. A
						// token failure prompts a re-login, and any other status shows the
						// server's message with the error icon.
						if (result.getStatus() == Config.Status_Code_Ok) {
							publicDialog.showHint(result.getMessage(),
									R.drawable.complete_icon);
							FavoriteAdapter.removeItem(pos);
						} else if (result.getStatus() == Config.Status_Token_Fail) {
							publicDialog.reLogin();
						} else {
							publicDialog.showHint(result.getMessage(),
									R.drawable.error_icon);
						}
					}
				});

	}

}
