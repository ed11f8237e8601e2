/*
 * Shows one conversation, fetched from the SDK chat manager, as plain text rows in a list, and
 * sends typed text to the contact. Arguments give the peer's id, display name and FROM value;
 * "history" hides the input area. Each send completion rebuilds the list from the SDK. Names come
 * from ContactsCache, falling back to the passed name for the peer and to "我" for everything else.
 */
package cn.alrino.tggs.im.common.ui.chatting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.alrino.tggs.R;
import cn.alrino.tggs.control.TopControl;
import cn.alrino.tggs.im.common.core.ContactsCache;
import cn.alrino.tggs.im.common.ui.contact.ECContacts;
import cn.alrino.tggs.im.common.utils.ToastUtil;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 与一个联系人的聊天：显示会话消息，发送文字消息；"history" 模式只显示记录
 */
public class ChattingFragment extends Fragment implements ECChatManager.OnSendMessageListener {

	/** 参数：对方voip账号 */
	public static final String CONTACT_ID = "contactid";
	/** 参数：对方名称 */
	public static final String CONTACT_USER = "username";
	/** 参数：来源或辅导状态（"tutorship"、"chat"、"history"、"1"…） */
	public static final String FROM = "from";

	/** 聊天界面是否打开 */
	public static boolean isCreat = false;

	private String mContactId;
	private String mUserName;
	private String mFrom;
	private EditText mText;
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreat = true;
		// Missing arguments give an empty Bundle, so the fields become null instead of failing.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		mContactId = args.getString(CONTACT_ID);
		mUserName = args.getString(CONTACT_USER);
		mFrom = args.getString(FROM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chatting_fragment, container, false);
		((TopControl) view.findViewById(R.id.chatting_top)).setTitleText(mUserName);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.chatting_list)).setAdapter(mAdapter);
		mText = (EditText) view.findViewById(R.id.chatting_text);
		view.findViewById(R.id.chatting_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		if ("history".equals(mFrom)) {
			view.findViewById(R.id.chatting_input).setVisibility(View.GONE);
		}
		// Fills the list once at creation; after that only send completions refresh it.
		refresh();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isCreat = false;
	}

	private void send() {
		String text = mText.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// The input is cleared before the result is known; on failure onSendMessageComplete puts
		// the text back.
		mText.setText("");
		ECDevice.getECChatManager().sendMessage(new ECMessage(mContactId, text), this);
	}

	@Override
	public void onSendMessageComplete(ECMessage message) {
		// The callback can arrive after the fragment has left its activity, when the views and
		// adapter are no longer shown.
		if (!isAdded()) {
			return;
		}
		if (message.getStatus() == ECMessage.Status.FAILED) {
			ToastUtil.showMessage("发送失败");
			mText.setText(message.getText());
		}
		refresh();
	}

	private void refresh() {
		// Rebuilds the whole list each time, one "name：text" row per message.
		mAdapter.clear();
		for (ECMessage m : ECDevice.getECChatManager().getMessages(mContactId)) {
			mAdapter.add(getName(m.getFrom()) + "：" + m.getText());
		}
	}

	private String getName(String voip) {
		ECContacts contact = ContactsCache.getInstance().getContact(voip);
		// An uncached sender equal to the peer shows the name passed in, or the raw id if there is
		// none.
		if (contact == null && voip != null && voip.equals(mContactId)) {
			return mUserName != null ? mUserName : voip;
		}
		// Any other uncached sender, normally the current user, is shown as "我". For example, with
		// an empty cache, the peer's messages get the passed name and the user's own get "我".
		return contact == null ? "我" : contact.getNickname();
	}
}
