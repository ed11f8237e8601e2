/*
 * Sends one HTTP request built from a PresenterOption and routes the response to a new
 * PresenterRequestCallBack for the configured view and business. The option's fields are copied
 * into the presenter when it is passed to the constructor or to setOption, so the option must be
 * fully filled in before that. Each call creates its own HttpUtils with the configured timeout and
 * cache expiry.
 */
package cn.alrino.tggs.kernel.presenter;

import cn.alrino.tggs.constant.Config;
import cn.alrino.tggs.kernel.callback.PresenterRequestCallBack;
import cn.alrino.tggs.kernel.interfaces.IBaseBusiness;
import cn.alrino.tggs.kernel.option.PresenterOption;
import cn.alrino.tggs.kernel.views.IBaseView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 通用数据加载类
 */
public class BasePresenter {

	private IBaseBusiness business;
	private IBaseView view;
	private String requestUrl;
	private RequestParams params;
	
	/**
	 * Selectors for getDataFromWebServer(int); any other value sends no request at all.
	 */
	public static final int POST = 0;
	public static final int GET = 1;
	
	private PresenterOption option;
		
	public PresenterOption getOption() {
		return option;
	}
	public void setOption(PresenterOption option) {
		this.option = option;
		this.view = option.getView();
		this.params = option.getParams();
		this.requestUrl = option.getRequestUrl();
		this.business = option.getBusiness();
	}
	/**
	 * With this constructor, setOption must be called before sending, otherwise the view, params,
	 * URL and business stay null.
	 */
	public BasePresenter(){
		
	}
	public BasePresenter(PresenterOption option){
		this.option = option;
		this.view = option.getView();
		this.params = option.getParams();
		this.requestUrl = option.getRequestUrl();
		this.business = option.getBusiness();
	}
	/**
	 * 根据用户指定的option配置，将服务器的数据返回，回调类为PresenterRequestCallBack
	 */
	public void getDataFromWebServer(){
		// The no-argument form always sends POST, the same as passing POST below.
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(Config.Cache_time);
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new 
				PresenterRequestCallBack(view, business));
	}
	/**
	 * 以请求类型进行分类，返回所指定的数据
	 */
	public void getDataFromWebServer(int httpType){
		HttpUtils http = new HttpUtils(Config.Out_time);
		http.configCurrentHttpCacheExpiry(Config.Cache_time);
		if(httpType == POST){
			http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new 
					PresenterRequestCallBack(view, business));
		}else if(httpType == GET){
			http.send(HttpRequest.HttpMethod.GET, requestUrl, params, new 
					PresenterRequestCallBack(view, business));
		}
	}
}
