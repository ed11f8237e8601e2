/*
 * Fetches the user's tutorship list from the server and shows it in a pull-to-refresh list.
 * onCreate starts a POST request that carries the stored token and a fixed type value. The
 * callback shows a request dialog while the request runs, dismisses it on success or failure, and
 * shows a no-connection toast on failure. On an OK status it parses the result field into
 * UnFinishTutorshipListModel objects, keeps them in data, and binds a new adapter to the list view
 * looked up in onActivityCreated. The adapter fills each row with a rounded avatar, the name, a
 * formatted time and a status label.
 */
package cn.alrino.tggs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.UnFinishTutorshipListModel;
import cn.alrino.tggs.holder.ViewHolder;
import cn.alrino.tggs.im.common.ui.TabFragment;
import cn.alrino.tggs.im.common.utils.ToastUtil;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.DateUtil;
import cn.alrino.tggs.util.ImageUtils;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.constant.Config;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class UnFinishTutorshipListFragment extends TabFragment {

	/**
	 * Sent as the "type" query parameter of the list request.
	 */
	private final String FINISH_TYPE = "1";

	/**
	 * Tutorship status that getView labels as a request sent by the other party.
	 */
	private final int THE_OTHER_SEND_STATUS = 4;

	private PullToRefreshListView lv_tutorship;

	/**
	 * Replaced as a whole on each OK response, and the same list is handed to the new adapter.
	 */
	private List<UnFinishTutorshipListModel> data;

	@Override
	protected void onReleaseTabUI() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_unfinish_tutor_list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_tutorship = (PullToRefreshListView) findViewById(R.id.lv_tutorship);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getUnFinishTutorshipList();
	}

	private void getUnFinishTutorshipList() {
		UserSpService.init(getActivity());
		// The service is initialised with the activity before the stored token is read.
		String token = UserSpService.getStirng("token");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", token);
		params.addQueryStringParameter("type", FINISH_TYPE);
		HttpUtils http = new HttpUtils(Config.Out_time);
		// Cache expiry is 1000 * 10 = 10 000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 10);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_TUTORSHIP_STATUS_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showRequestDialog();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// The dialog may be null or already closed, so it is checked before dismissing.
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ToastUtil.showMessage(R.string.no_connect);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (null != mDialog && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				// Only Config.Status_Code_Ok fills the list; any other status dismisses the dialog
				// and leaves data and the list unchanged, with no message.
				if (result.getStatus() == Config.Status_Code_Ok) {
					System.out.println(result.getResult().toString());
					// The result field is turned back into text with toString and parsed again
					// with a TypeToken to get a typed list.
					data = (List<UnFinishTutorshipListModel>) JsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<UnFinishTutorshipListModel>>() {
					}.getType());
					UnFinishTutorshipListAdapter adapter = new UnFinishTutorshipListAdapter(getActivity(), data);
					lv_tutorship.setAdapter(adapter);
				}
			}
		});
	}

	private class UnFinishTutorshipListAdapter extends BaseAdapter {

		private Context context;

		private LayoutInflater inflater;

		private List<UnFinishTutorshipListModel> data;

		public UnFinishTutorshipListAdapter(Context context, List<UnFinishTutorshipListModel> data) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list with zero rows.
			return null == data ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null == data ? 0 : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// A new row is inflated only when no recycled view is passed in; otherwise the old
				// row is refilled below.
				convertView = inflater.inflate(R.layout.unfinish_tutor_list_item, null);
			}

			// Rounded display with radius 100, the man_64 drawable for an empty URL, and memory
			// and disc caching.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.man_64).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(100)).build();

			ImageView avatar_iv = (ImageView) ViewHolder.get(convertView, R.id.avatar_iv);
			TextView nickname_tv = (TextView) ViewHolder.get(convertView, R.id.nickname_tv);
			TextView update_time_tv = (TextView) ViewHolder.get(convertView, R.id.update_time_tv);
			TextView tv_tutor_status = (TextView) ViewHolder.get(convertView, R.id.tv_tutor_status);

			ImageUtils.mImageLoader.displayImage(data.get(position).getHeadUrl(), avatar_iv, options);
			nickname_tv.setText(data.get(position).getName());
			// getTime must parse as a long, or Long.valueOf throws NumberFormatException; the
			// millis are formatted as "yyyy-MM-dd HH:mm:ss" and then passed to FormatBBSTime for
			// the shown text.
			String time = DateUtil.toTime(Long.valueOf(data.get(position).getTime()), "yyyy-MM-dd HH:mm:ss");
			update_time_tv.setText(DateUtil.FormatBBSTime(time));

			// Status 2 shows "tutoring not started" and status 4 shows "the other party sent a
			// tutoring request"; any other status sets no text here.
			switch (data.get(position).getTutorshipStatus()) {
			case 2:
				tv_tutor_status.setText("辅导未开始");
				break;
			
			case THE_OTHER_SEND_STATUS:
				tv_tutor_status.setText("对方发来辅导请求");
				break;
			}
			return convertView;
		}
	}

	@Override
	protected void onTabFragmentClick() {
	}
}
