/*
 * Keeps IM contacts (voip id and nickname) in the contacts table of im_contacts.db. It writes in
 * batches and reads every row back. The helper is created on first use from CCPAppManager's
 * context, so that context must be set before either method is called.
 */
package cn.alrino.tggs.im.common.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.alrino.tggs.im.common.CCPAppManager;
import cn.alrino.tggs.im.common.ui.contact.ECContacts;

/**
 * 联系人表（contactid, nickname）
 */
public class ContactSqlManager {

	private static SQLiteOpenHelper helper;

	private static SQLiteDatabase getDb() {
		if (helper == null) {
			// Schema version 1; onUpgrade does nothing, so a version bump would leave the table as
			// it was.
			helper = new SQLiteOpenHelper(CCPAppManager.getContext(), "im_contacts.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE contacts (contactid TEXT PRIMARY KEY, nickname TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// The helper is created once; the database it returns is not closed here and is shared by
		// later calls.
		return helper.getWritableDatabase();
	}

	public static void insertContacts(List<ECContacts> contacts) {
		SQLiteDatabase db = getDb();
		for (ECContacts c : contacts) {
			ContentValues values = new ContentValues();
			values.put("contactid", c.getContactid());
			values.put("nickname", c.getNickname());
			// contactid is the primary key, so CONFLICT_REPLACE overwrites the nickname of an
			// existing contact instead of failing.
			db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public static List<ECContacts> getContacts() {
		List<ECContacts> list = new ArrayList<ECContacts>();
		Cursor cursor = getDb().query("contacts", new String[] { "contactid", "nickname" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			// Column indexes follow the projection order: 0 is contactid, 1 is nickname.
			list.add(new ECContacts(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}
}
