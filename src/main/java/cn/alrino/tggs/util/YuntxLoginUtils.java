/*
 * Fetches the cloud-communication account for the logged-in user and stores it in the user
 * preferences. getCloudCommInfo posts the stored token to Config.GET_CLOUDCOMMINFO, and the reply
 * decides whether the one listener held by this shared instance hears success or failure. On
 * success the result is saved under "cloudCommInfo" before the listener is told.
 */
package cn.alrino.tggs.util;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.sp.UserSpService;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 从服务器获取容联云账号（voipAccount、voipPwd），存入用户SP的 cloudCommInfo
 */
public class YuntxLoginUtils {

	public interface YunTxLoginInfoListener {
		void onGetInfoSuccess();

		void onGetInfoFailed();
	}

	private static YuntxLoginUtils instance;
	/**
	 * There is one listener for the whole process; setListener replaces any earlier listener, and
	 * null is allowed.
	 */
	private YunTxLoginInfoListener listener;

	public static YuntxLoginUtils getInstance() {
		if (instance == null) {
			instance = new YuntxLoginUtils();
		}
		return instance;
	}

	public void setListener(YunTxLoginInfoListener listener) {
		this.listener = listener;
	}

	public void getCloudCommInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserSpService.getStirng("token"));
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.send(HttpRequest.HttpMethod.POST, Config.GET_CLOUDCOMMINFO, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResultModel result = JsonUtils.fromJson(responseInfo.result, ResultModel.class);
				// A reply counts as success only if it parses, has a status equal to
				// Config.Status_Code_Ok and carries a result; any other reply, and any network
				// failure, reports failure.
				if (result != null && result.getStatus() == Config.Status_Code_Ok && result.getResult() != null) {
					// The value is saved before onGetInfoSuccess is called, so the listener can
					// already read it.
					UserSpService.putStirng("cloudCommInfo", result.getResult().toString());
					if (listener != null) {
						listener.onGetInfoSuccess();
					}
				} else if (listener != null) {
					listener.onGetInfoFailed();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (listener != null) {
					listener.onGetInfoFailed();
				}
			}
		});
	}
}
