package cn.alrino.tggs.interfaces;

/**
 * Fragment加载数据的接口
 */

public interface FragmentLoadDataInterface{

    /**为控件绑定数据**/
	void bindData(Object object);
}
