/*
 * Callback handing the clicked chat entry's ChatModel to a listener.
 */
package cn.alrino.tggs.interfaces;

import cn.alrino.tggs.bean.ChatModel;

/**
 * 聊天进入监听事件
 */
public interface IChatMessageListerner {
	public void itemClick(ChatModel chatModel);
}
