/*
 * Turns an xUtils string HTTP response into IBaseView updates: onStart shows loading, onFailure
 * shows a fixed connection error and logs the details, and onSuccess parses the body as JSON into
 * a ResultModel. The status then picks the path: a token failure calls onTokenInvalidation, an OK
 * status passes the result through the IBaseBusiness and then hands its request code and data to
 * the view, and any other status shows the server's message.
 */
package cn.alrino.tggs.kernel.callback;

import cn.alrino.tggs.bean.ResultModel;
import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.kernel.views.IBaseView;
import cn.alrino.tggs.util.JsonUtils;
import cn.alrino.tggs.util.L;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Presenter通用数据请求回调类
 */
public class PresenterRequestCallBack extends RequestCallBack<String> {

	private IBaseView view;
	private IBaseBusiness business;
	
	/**通用模块回掉类构造函数**/
	public PresenterRequestCallBack(IBaseView view, 
			IBaseBusiness business){
		this.view = view;
		this.business = business;
	}
	@Override
	public void onStart() {
		view.showLoading();
	}
	@Override
	public void onFailure(HttpException exception, String msg) {
		view.showFailure("无法连接服务器");
		L.e("请求错误信息:"+msg);
		L.e("服务器错误信息:code="+exception.getExceptionCode());
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		view.hideLoading();
		ResultModel result = JsonUtils.fromJson(responseInfo
				.result, ResultModel.class);
		//获取数据状态
		int status = result.getStatus();
		
        /**鉴定数据请求是否成功**/
        if(result.getStatus() == Config.Status_Token_Fail){//token验证失败
            //给请求类返回一个错误信息
			view.onTokenInvalidation();
		}else if (result.getStatus() == Config.Status_Code_Ok) {//正常返回
			
			// handlerBusiness must run first, because getRequestCode and getData are read from the
			// same business object right after it.
			business.handlerBusiness(result, status);
			//返回请求码
			view.getRequestCode(business.getRequestCode());
			//为界面绑定数据
			view.bindData(business.getData());
		}else{
			view.showFailure(result.getMessage());//其他错误信息
		}
	}

}
