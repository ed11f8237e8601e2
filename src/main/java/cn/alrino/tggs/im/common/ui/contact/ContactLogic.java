/*
 * Builds and filters ECContacts lists for the contacts table.
 */
package cn.alrino.tggs.im.common.ui.contact;

import android.text.TextUtils;

import java.util.ArrayList;

import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.sp.UserSpService;

/**
 * 通讯录联系人的初始化
 */
public class ContactLogic {

	/** 当前登录的IM用户本人（昵称取自用户信息） */
	public static ArrayList<ECContacts> initContacts() {
		ArrayList<ECContacts> list = new ArrayList<ECContacts>();
		// With no logged-in user the list is empty; otherwise it holds exactly one entry.
		if (CCPAppManager.getClientUser() != null) {
			list.add(new ECContacts(CCPAppManager.getClientUser().getUserId(), UserSpService.getStirng("nickname")));
		}
		return list;
	}

	/** 去掉没有voip账号的联系人，没有昵称的用voip账号代替 */
	public static ArrayList<ECContacts> converContacts(ArrayList<ECContacts> contacts) {
		ArrayList<ECContacts> list = new ArrayList<ECContacts>();
		for (ECContacts c : contacts) {
			if (!TextUtils.isEmpty(c.getContactid())) {
				// The original object is kept when it has a nickname; otherwise a new one uses the
				// id as the nickname. For example, ("1001", "") becomes ("1001", "1001").
				list.add(TextUtils.isEmpty(c.getNickname()) ? new ECContacts(c.getContactid(), c.getContactid()) : c);
			}
		}
		return list;
	}
}
