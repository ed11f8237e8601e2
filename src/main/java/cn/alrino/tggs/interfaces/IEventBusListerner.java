package cn.alrino.tggs.interfaces;

import cn.alrino.tggs.bean.EventBusModel;

/**
 * EventBus监听器,为了接收数据用的
 */
public interface IEventBusListerner {

    /**主线程获取EventBus发送过来的信息**/
	public void onEventMainThread(EventBusModel eventBusModel);
}
