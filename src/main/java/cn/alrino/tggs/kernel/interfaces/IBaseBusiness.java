package cn.alrino.tggs.kernel.interfaces;

import cn.alrino.tggs.bean.ResultModel;

/**
 * 通用数据请求接口
 */
public interface IBaseBusiness {
	/**获取请求码**/
	public int getRequestCode();
	/**获取状态码**/
	public int getStatus();
	/**处理返回结果**/
	public void handlerBusiness(ResultModel result, int status);
	/**获取数据**/
	public Object getData();
}
