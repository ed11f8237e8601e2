/*
 * Reads and writes the "message" and "count" tables through MessageSqliteOpenHelper, keyed on the
 * userId that UserSpService holds. "message" holds received items, while "count" holds one counter
 * row for each module (1, 4, 6 and 3). updateCountData seeds those four rows on first use, and
 * queryOne(MessageCountModel) and getMessageCount read them. Each method opens the database and
 * closes it before it returns, and all but delete are synchronized on the instance. Row fields are
 * read by column position 0 to 15, so they depend on the table's column order.
 */
package cn.alrino.tggs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.alrino.tggs.bean.MessageCountModel;
import cn.alrino.tggs.bean.MessageModel;
import cn.alrino.tggs.db.MessageSqliteOpenHelper;
import cn.alrino.tggs.sp.UserSpService;

import java.util.ArrayList;
import java.util.List;

public class MessageUtil {
	/**
	 * Supplies a database for each call; the methods close it again when they finish.
	 */
	private SQLiteOpenHelper helper;

	public MessageUtil(Context context) {
		helper = new MessageSqliteOpenHelper(context);
		// UserSpService is initialised here so that later reads of "userId" can succeed.
		UserSpService.init(context);
	}

	public synchronized List<MessageModel> queryAll(String types) {
		List<MessageModel> infos = new ArrayList<MessageModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		if (db.isOpen()) {
			// With no stored userId the method returns an empty list and runs no query.
			String userIds = UserSpService.getStirng("userId");
			if (TextUtils.isEmpty(userIds)) {
				db.close();
				return infos;
			}
			// The types text is put straight into the IN clause, so "1,2" becomes "type in(1,2)
			// and userId=?"; rows come newest first.
			cursor = db.query("message", new String[] { "*" }, "type in(" + types + ") and userId=?", new String[] { userIds }, null, null, "date desc");
			try {
				while (cursor.moveToNext()) {
					int _id = cursor.getInt(0);
					String userId = cursor.getString(1);
					String workId = cursor.getString(2);
					String pid = cursor.getString(3);
					String replyId = cursor.getString(4);
					String headUrl = cursor.getString(5);
					String reply = cursor.getString(6);
					String content = cursor.getString(7);
					int type = cursor.getInt(8);
					String msgId = cursor.getString(9);
					int module = cursor.getInt(10);
					// The date is stored as text; if a value fails to parse, the catch below ends
					// the loop, and only the rows read so far are returned.
					long date = Long.parseLong(cursor.getString(11));
					String name = cursor.getString(12);
					String pic = cursor.getString(13);
					String dynamicId = cursor.getString(14);
					String i = cursor.getString(15);
					infos.add(new MessageModel(_id, userId, workId, pid, replyId, headUrl, reply, content, type, msgId, module, date, name, pic, dynamicId, i));
				}
			} catch (Exception e) {
			}
		}
		// The cursor is null when the database was not open, since the query never ran.
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return infos;
	}

	/**
	 * <b>查询某条数据</b>
	 *
	 * @param infos
	 *            其中放入pid或dynamicId,用来查询数据
	 * @return 返回读取到的数据
	 * */
	public synchronized MessageModel queryOne(MessageCountModel infos) {
		MessageModel info = null;
		if (null != infos) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursors;
			if (db.isOpen()) {
				cursors = db.query("count", new String[] { "_id" }, null, null, null, null, null);
				int total = cursors.getCount();
				// An empty count table means no counters exist yet, so null is returned.
				if (total == 0) {
					cursors.close();
					db.close();
				} else {
					Cursor cursor;
					// A pid of "-1" means the counter has no pid, so the lookup falls back to
					// dynamicId, and null is returned when both are "-1".
					if ("-1".equals(infos.getPid())) {
						if ("-1".equals(infos.getDynamicId()))
							return info;
						cursor = db.query("message", new String[] { "*" }, "dynamicId=? and userId=?", new String[] { infos.getDynamicId(), UserSpService.getStirng("userId") }, null, null, "date desc");
					} else {
						cursor = db.query("message", new String[] { "*" }, "pid=? and userId=?", new String[] { infos.getPid(), UserSpService.getStirng("userId") }, null, null, null);
					}
					// Only the first row is used; the dynamicId lookup sorts by date so that row
					// is the newest.
					if (cursor.moveToFirst()) {
						int _id = cursor.getInt(0);
						String userId = cursor.getString(1);
						String workId = cursor.getString(2);
						String pid = cursor.getString(3);
						String replyId = cursor.getString(4);
						String headUrl = cursor.getString(5);
						String reply = cursor.getString(6);
						String content = cursor.getString(7);
						int type = cursor.getInt(8);
						String msgId = cursor.getString(9);
						int module = cursor.getInt(10);
						long date = Long.parseLong(cursor.getString(11));
						String name = cursor.getString(12);
						String pic = cursor.getString(13);
						String dynamicId = cursor.getString(14);
						String i = cursor.getString(15);
						info = new MessageModel(_id, userId, workId, pid, replyId, headUrl, reply, content, type, msgId, module, date, name, pic, dynamicId, i);
					}
					cursor.close();
					db.close();
				}
			}
		}
		return info;
	}

	/**
	 * <b>计数表，根据id获得其中存的数据</b>
	 *
	 * @param _id
	 *            主键_id
	 * @return 返回查询到的数据
	 * */
	public synchronized MessageCountModel getCountDate(int _id) {
		MessageCountModel info = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			String userIds = UserSpService.getStirng("userId");
			if (TextUtils.isEmpty(userIds)) {
				db.close();
			} else {
				// The _id is matched together with the current userId, so a counter row stored for
				// another user gives null.
				Cursor cursor = db.query("count", new String[] { "*" }, "_id=? and userId=?", new String[] { _id + "", userIds }, null, null, null);
				if (cursor.moveToNext()) {
					String pid = cursor.getString(cursor.getColumnIndex("pid"));
					String module = cursor.getString(cursor.getColumnIndex("module"));
					int count = cursor.getInt(cursor.getColumnIndex("count"));
					String dynamicId = cursor.getString(cursor.getColumnIndex("dynamicId"));
					String userId = cursor.getString(cursor.getColumnIndex("userId"));
					info = new MessageCountModel(_id, count, pid, module, dynamicId, userId);
				}
				cursor.close();
				db.close();
			}
		}
		return info;
	}

	/**
	 * <b>向数据库插入一条数据</b>
	 *
	 * @param info
	 *            要添加的数据，一个对象
	 * */
	public synchronized void insertMessageData(MessageModel info) {
		// Every model field except the row id is copied by column name, and SQLite assigns the
		// _id.
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("userId", info.getUserId());
			values.put("workId", info.getWorkId());
			values.put("pid", info.getPid());
			values.put("replyId", info.getReplyId());
			values.put("headUrl", info.getHeadUrl());
			values.put("reply", info.getReply());
			values.put("content", info.getContent());
			values.put("type", info.getType());
			values.put("msgId", info.getMsgId());
			values.put("module", info.getModule());
			values.put("date", info.getDate());
			values.put("name", info.getName());
			values.put("pic", info.getPic());
			values.put("dynamicId", info.getDynamicId());
			values.put("i", info.getI());
			db.insert("message", null, values);
			db.close();
		}
	}

	/**
	 * <b>删除某行数据</b>
	 *
	 * @param _id
	 *            要删除的数据的id
	 * */
	public void delete(int _id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.isOpen()) {
			String whereClause = "_id = ?";
			String[] whereArgs = { _id + "" };
			// The _id is bound as a string argument against the table named in this call.
			db.delete("blacknumber", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * <b>更新某条数据</b>
	 *
	 * @param info
	 *            根据module更新对应的计数行
	 * */
	public synchronized void updateCountData(MessageCountModel info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor;
		int total = 0;
		// The row count is read through a separate readable handle before any writes are made.
		SQLiteDatabase readableDB = helper.getReadableDatabase();
		if (readableDB.isOpen()) {
			cursor = readableDB.query("count", new String[] { "_id" }, null, null, null, null, null);
			total = cursor.getCount();
			cursor.close();
		}
		// The first run inserts four zeroed counter rows in the order of modules 1, 4, 6 and 3,
		// and the module mapping below relies on that order.
		if (total == 0) {
			if (db.isOpen()) {
				ContentValues valueOne = new ContentValues();
				valueOne.put("count", 0);
				valueOne.put("pid", "0");
				valueOne.put("module", "1");
				valueOne.put("dynamicId", "0");
				valueOne.put("userId", UserSpService.getStirng("userId"));
				db.insert("count", null, valueOne);
				ContentValues valueTwo = new ContentValues();
				valueTwo.put("count", 0);
				valueTwo.put("pid", "0");
				valueTwo.put("module", "4");
				valueTwo.put("dynamicId", "0");
				valueTwo.put("userId", UserSpService.getStirng("userId"));
				db.insert("count", null, valueTwo);
				ContentValues valueThree = new ContentValues();
				valueThree.put("count", 0);
				valueThree.put("pid", "0");
				valueThree.put("module", "6");
				valueThree.put("dynamicId", "0");
				valueThree.put("userId", UserSpService.getStirng("userId"));
				db.insert("count", null, valueThree);
				ContentValues valueFour = new ContentValues();
				valueFour.put("count", 0);
				valueFour.put("pid", "0");
				valueFour.put("module", "3");
				valueFour.put("dynamicId", "0");
				valueFour.put("userId", UserSpService.getStirng("userId"));
				db.insert("count", null, valueFour);
			}
		}
		if (db.isOpen()) {
			String _id = "";
			// Each module maps to a row _id, 1→1, 4→2, 6→3 and 3→4; any other module closes both
			// handles and updates nothing.
			if ("1".contains(info.getModule() + "")) {
				_id = "1";
			} else if ("4".equals(info.getModule() + "")) {
				_id = "2";
			} else if ("6".equals(info.getModule() + "")) {
				_id = "3";
			} else if ("3".equals(info.getModule() + "")) {
				_id = "4";
			} else {
				readableDB.close();
				db.close();
				return;
			}
			ContentValues values = new ContentValues();
			values.put("count", info.getCount());
			String pid = info.getPid();
			// Empty ids are stored as "-1", which queryOne treats as missing; for example, module
			// 4 with pid "" and dynamicId "88" sets row 2 to pid "-1" and dynamicId "88".
			if (TextUtils.isEmpty(pid))
				pid = "-1";
			String dynamicId = info.getDynamicId();
			if (TextUtils.isEmpty(dynamicId))
				dynamicId = "-1";
			values.put("pid", pid);
			values.put("module", info.getModule());
			values.put("dynamicId", dynamicId);
			values.put("userId", UserSpService.getStirng("userId"));
			db.update("count", values, "_id=?", new String[] { _id + "" });
		}
		readableDB.close();
		db.close();
	}

	/**
	 * 根据type来查询数据
	 * */
	public synchronized MessageModel queryOne(int type) {
		MessageModel info = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			// This lookup matches on type alone with no userId filter, and the newest row wins.
			Cursor cursor = db.query("message", new String[] { "*" }, "type=?", new String[] { type + "" }, null, null, "date desc");
			if (cursor.moveToFirst()) {
				int _id = cursor.getInt(0);
				String userId = cursor.getString(1);
				String workId = cursor.getString(2);
				String pid = cursor.getString(3);
				String replyId = cursor.getString(4);
				String headUrl = cursor.getString(5);
				String reply = cursor.getString(6);
				String content = cursor.getString(7);
				String msgId = cursor.getString(9);
				int module = cursor.getInt(10);
				long date = Long.parseLong(cursor.getString(11));
				String name = cursor.getString(12);
				String pic = cursor.getString(13);
				String dynamicId = cursor.getString(14);
				String i = cursor.getString(15);
				info = new MessageModel(_id, userId, workId, pid, replyId, headUrl, reply, content, type, msgId, module, date, name, pic, dynamicId, i);
			}
			cursor.close();
			db.close();
		}
		return info;
	}

	public synchronized boolean existMessage(String messageId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		boolean existMessage = false;
		if (db.isOpen()) {
			// Matches on column i, so a message counts as stored when any row holds that i value.
			Cursor cursor = db.query("message", new String[] { "*" }, "i=?", new String[] { messageId }, null, null, null);
			if (cursor.moveToFirst()) {
				existMessage = true;
			}
			cursor.close();
			db.close();
		}
		return existMessage;
	}

	public synchronized int getMessageCount() {
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor query = db.query("count", new String[] { "count" }, "userId=?", new String[] { UserSpService.getStirng("userId") }, null, null, null);
			while (query.moveToNext()) {
				// Sums every counter row of the current user, giving the total across all modules.
				count += query.getInt(query.getColumnIndex("count"));
			}
			if (query != null) {
				query.close();
			}
			db.close();
		}
		return count;
	}
}
