package cn.alrino.tggs.kernel.views;

/**
 * 通用请求类的通用视图类
 */
public interface IBaseView {
	
	/**显示失败信息**/
	public void showFailure(String text);
	/**隐藏提示语句**/
	public void hideLoading();
	/**显示提示语句**/
	public void showLoading();
	/**设置获取数据的请求码**/
	public void getRequestCode(int requestCode);
	/**界面绑数据**/
	public void bindData(Object data);
	/**登录验证失败**/
	public void onTokenInvalidation();
}
