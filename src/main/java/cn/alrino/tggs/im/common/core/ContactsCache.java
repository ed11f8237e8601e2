/*
 * Caches contacts by voip account in memory as a lazily created singleton, filled from the
 * contacts table by load.
 */
package cn.alrino.tggs.im.common.core;

import java.util.HashMap;
import java.util.Map;

import cn.alrino.tggs.im.common.storage.ContactSqlManager;
import cn.alrino.tggs.im.common.ui.contact.ECContacts;

/**
 * 联系人内存缓存（voip账号 → 联系人）
 */
public class ContactsCache {

	private static ContactsCache instance;
	private final Map<String, ECContacts> contacts = new HashMap<String, ECContacts>();

	public static ContactsCache getInstance() {
		if (instance == null) {
			instance = new ContactsCache();
		}
		return instance;
	}

	/** 从联系人表载入 */
	public void load() {
		// load replaces the whole map with the table's rows; a later row with the same id
		// overwrites an earlier one.
		contacts.clear();
		for (ECContacts c : ContactSqlManager.getContacts()) {
			contacts.put(c.getContactid(), c);
		}
	}

	public ECContacts getContact(String contactid) {
		// Returns null for an unknown id, and for every id before load has run.
		return contacts.get(contactid);
	}
}
