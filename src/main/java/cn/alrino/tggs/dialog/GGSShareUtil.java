/*
 * shareDynamic dims the activity window, fills a five-entry platform list and shows
 * SharePopupWindow at the bottom. While info is null, a tap POSTs token, pid and type to the
 * share-URL endpoint, and the callback stores the parsed result in info. Later taps reuse info. On
 * both paths the URL goes into the content model, the popup's ShareUtil receives the mission code,
 * and clickPostion shares to the platform for the tapped index and dismisses. The popup's dismiss
 * listener restores full window alpha.
 */
package cn.alrino.tggs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrino.tggs.R;
import cn.alrino.tggs.app.AppManager;
import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.bean.ShareContentModel;
import cn.alrino.tggs.bean.ShareModel;
import cn.alrino.tggs.bean.ShareUrlModel;
import cn.alrino.tggs.sp.UserSpService;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.ShareUtil;
import cn.alrino.tggs.constant.Config;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享辅助类
 */
public class GGSShareUtil {
	private SharePopupWindow pop;
	private Activity act;
	private Dialog mDialog;
	private ShareContentModel shareContentModel;
	/**
	 * Static, so it is shared by every instance; each shareDynamic clears and refills it.
	 */
	private static List<Object> data = new ArrayList<Object>();
	private ShareUtil mShareUtil;
	private int type;
	private String pid;
	private String mission_code;
	/**
	 * Static toast reused across calls; each hint swaps in a freshly inflated view.
	 */
	private static Toast toast;
	/**
	 * Once fetched, it stays set on this object, so every later tap, including taps after another
	 * shareDynamic call, skips the request.
	 */
	public ShareUrlModel info;

	public GGSShareUtil(Activity act) {
		super();
		this.act = act;
	}

	public void shareDynamic(View view, String title, final String content,
			final Object pic, int type, String pid, String misscode) {
		this.type = type;
		this.pid = pid;
		mission_code = misscode;
		backgroundAlpha(0.5f);
		// Entry order must match clickPostion: 0 WEIXIN, 1 QQ, 2 WEIXIN_CIRCLE, 3 QZONE, 4 SINA.
		data.clear();
		data.add(new ShareModel(act.getResources().getDrawable(
				R.drawable.share_wchat), act.getString(R.string.share_wchat)));
		data.add(new ShareModel(act.getResources().getDrawable(
				R.drawable.share_qq), act.getString(R.string.share_qq)));
		data.add(new ShareModel(act.getResources().getDrawable(
				R.drawable.share_wx_circle), act
				.getString(R.string.share_circle_friend)));
		data.add(new ShareModel(act.getResources().getDrawable(
				R.drawable.share_qzone), act.getString(R.string.share_qzone)));
		data.add(new ShareModel(act.getResources().getDrawable(
				R.drawable.share_weibo), act.getString(R.string.share_weibo)));

		shareContentModel = new ShareContentModel(title, content, pic);

		pop = new SharePopupWindow(act, data);
		pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position travels with the request so the share can continue when the
				// response arrives.
				if (info == null) {
					getShareUrl(position);
				} else {
					shareContentModel.setUrl(info.getShareUrl());
					pop.setShareContentModel(shareContentModel);
					mShareUtil = pop.getmShareUtil();
					mShareUtil.mission_code = mission_code;
					clickPostion(position);
				}
			}
		});
		pop.setOnDismissListener(new menuDismissListener());
		pop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public class menuDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	public void backgroundAlpha(float bgAlpha) {
		// Adds FLAG_DIM_BEHIND on every call and sets window alpha; 0.5 dims to half, and 1
		// restores it.
		android.view.WindowManager.LayoutParams lp = act.getWindow()
				.getAttributes();
		act.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.alpha = bgAlpha; // 0.0-1.0
		act.getWindow().setAttributes(lp);
	}

	private void getShareUrl(final int position) {
		RequestParams params = new RequestParams();
		// UserSpService is initialised before reading the token it stores.
		UserSpService.init(act);
		params.addQueryStringParameter("token",
				UserSpService.getStirng("token"));
		params.addQueryStringParameter("pid", pid);
		params.addQueryStringParameter("type", type + "");
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(Config.Cache_time);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_SHARE_URL, params,
				new CallBack(position));
	}

	private class CallBack extends RequestCallBack<String> {
		private int position;

		public CallBack(int position) {
			this.position = position;
		}

		@Override
		public void onStart() {
			showRequestDialog();
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// The loading dialog from onStart is closed on both failure and success before any
			// hint shows.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			showHint(
					act.getResources()
							.getString(R.string.no_connect),
					R.drawable.error_icon);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			ResultModel result = JsonUtils.fromJson(responseInfo.result,
					ResultModel.class);
			// OK parses the result into ShareUrlModel and shares. A token failure shows a re-login
			// hint and finishes the activity of act's class. Any other status shows the server
			// message.
			if (Config.Status_Code_Ok == result.getStatus()) {
				info = JsonUtils.fromJson(result.getResult().toString(),
						ShareUrlModel.class);
				shareContentModel.setUrl(info.getShareUrl());
				pop.setShareContentModel(shareContentModel);
				mShareUtil = pop.getmShareUtil();
				mShareUtil.mission_code = mission_code;
				clickPostion(position);
			} else if (result.getStatus() == Config.Status_Token_Fail) {
				showHint("请重新登陆", R.drawable.error_icon);
				AppManager.getAppManager().finishActivity(act.getClass());
			} else {
				showHint(result.getMessage(),
						R.drawable.error_icon);
			}
		}
	}

	protected void showRequestDialog() {
		mDialog = LoadDialog.creatRequestDialog(act);
	}

	protected void showHint(String hintStr, int res) {
		View view = LayoutInflater.from(act.getApplicationContext()).inflate(R.layout.toast_normal,
				null);
		TextView txtInfo = (TextView) view.findViewById(R.id.txt_info);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.toast_icon);
		ivIcon.setImageResource(res);
		txtInfo.setText(hintStr);
		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		} else {
			toast = new Toast(act.getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		}
	}

	private void clickPostion(int position) {
		// removePlatform runs before every share. Positions outside 0–4 share nothing, but the
		// popup is still dismissed.
		mShareUtil.removePlatform();
		switch (position) {
		case 0:
			mShareUtil.performShare(SHARE_MEDIA.WEIXIN);
			break;
		case 1:
			mShareUtil.performShare(SHARE_MEDIA.QQ);
			break;
		case 2:
			mShareUtil.performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case 3:
			mShareUtil.performShare(SHARE_MEDIA.QZONE);
			break;
		case 4:
			mShareUtil.performShare(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
		pop.dismiss();
	}

}
