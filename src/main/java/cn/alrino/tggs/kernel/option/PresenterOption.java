/*
 * Mutable holder for the four inputs a BasePresenter needs: the business handler, the view, the
 * request parameters and the request URL.
 */
package cn.alrino.tggs.kernel.option;

import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.kernel.views.IBaseView;

import com.lidroid.xutils.http.RequestParams;

/**
 * 通用参数管理类
 */
public class PresenterOption {
	/**业务逻辑类**/
	private IBaseBusiness business;
	/**通用视图类**/
	private IBaseView view;
	/**通用请求参数类**/
	private RequestParams params;
	/**请求地址**/
	private String requestUrl;
	/**获取业务处理逻辑处理类**/
	public IBaseBusiness getBusiness() {
		return business;
	}
	/**更改业务处理逻辑处理类**/
	public void setBusiness(IBaseBusiness business) {
		// BasePresenter copies these fields only in its constructor or setOption, so setter calls
		// made afterwards do not reach a presenter that is already configured.
		this.business = business;
	}
	/**获取view接口**/
	public IBaseView getView() {
		return view;
	}
	/**更改view接口**/
	public void setView(IBaseView view) {
		this.view = view;
	}
	/**获取请求参数**/
	public RequestParams getParams() {
		return params;
	}
	/**修改请求参数**/
	public void setParams(RequestParams params) {
		this.params = params;
	}
	/**获取请求地址**/
	public String getRequestUrl() {
		return requestUrl;
	}
	/**修改请求地址**/
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}	
}
