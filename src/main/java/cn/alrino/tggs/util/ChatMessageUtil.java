/*
 * Stores the message page's chat list in the chat table of message.db, scoped to the user id read
 * from UserSpService, and keeps each row's tutorship in separate tutorShip, user and teacher
 * tables. To write, a ChatModel's NewTutorShipListModel becomes a Gson tree split into string
 * columns. To read, the tree is rebuilt from those tables and mapped back to the model. Public
 * methods are synchronized and each opens and closes its own database, so calls on one instance
 * never overlap.
 */
package cn.alrino.tggs.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.alrino.tggs.bean.ChatModel;
import cn.alrino.tggs.bean.NewTutorShipListModel;
import cn.alrino.tggs.db.MessageSqliteOpenHelper;
import cn.alrino.tggs.sp.UserSpService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页聊天列表的存取(message.db的chat表)。当前用户(SP userId)的module 0行只有一行:
 * 辅导消息,count为未读数,其辅导(tutorShip、user、teacher表)按pid存在tutorId列;
 * 其他module每个voip账号一行。每个方法自己打开和关闭数据库。
 */
public class ChatMessageUtil {
	/**
	 * Each name serves as both a JSON field of the serialized model and a table column, since
	 * toValues and toJson use the same name for both.
	 */
	private static final String[] TUTORSHIP_COLUMNS = { "duration", "subject", "isAssessd", "pid", "pic",
			"grades", "time", "title", "userId", "tutorshipStatus", "status" };
	private static final String[] USER_COLUMNS = { "grades", "headUrl", "voipAccount", "subject", "username",
			"userType", "name" };
	private static final String[] TEACHER_COLUMNS = { "grades", "tutorshipTotal", "headUrl", "voipAccount",
			"subject", "username", "praised", "name" };

	private SQLiteOpenHelper helper;

	public ChatMessageUtil(Context context) {
		helper = new MessageSqliteOpenHelper(context);
		// Initialized here so userId() can read the stored user id.
		UserSpService.init(context);
	}

	private String userId() {
		String userId = UserSpService.getStirng("userId");
		// An empty string stands in for a missing id because SQLiteDatabase rejects null selection
		// arguments.
		return userId == null ? "" : userId;
	}

	/**
	 * 当前用户的聊天列表,最近更新的在前
	 */
	public synchronized List<ChatModel> getChatModelList() {
		List<ChatModel> list = new ArrayList<ChatModel>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// updateChatDate deletes and reinserts a row on every save, so the most recently saved
		// chat has the highest _id and comes first.
		Cursor c = db.query("chat", null, "userId=?", new String[] { userId() }, null, null, "_id desc");
		while (c.moveToNext()) {
			ChatModel info = new ChatModel(c.getInt(c.getColumnIndex("module")), c.getString(c.getColumnIndex("userId")),
					c.getString(c.getColumnIndex("headUrl")), c.getString(c.getColumnIndex("nickName")),
					c.getString(c.getColumnIndex("teacherName")), c.getInt(c.getColumnIndex("count")),
					c.getString(c.getColumnIndex("voipAccount")), c.getString(c.getColumnIndex("time")),
					c.getString(c.getColumnIndex("type")), c.getString(c.getColumnIndex("fromed")),
					c.getString(c.getColumnIndex("kind")), c.getString(c.getColumnIndex("tutorId")),
					c.getString(c.getColumnIndex("content")), c.getString(c.getColumnIndex("pid")));
			// The tutorship is rebuilt only for rows with a tutor id, using the same open database
			// before it is closed below.
			if (!TextUtils.isEmpty(info.getTutorId())) {
				info.setmNewTutorShipListModel(queryTutorShip(db, info.getTutorId()));
			}
			list.add(info);
		}
		c.close();
		db.close();
		return list;
	}

	/**
	 * 保存一条聊天:替换当前用户的辅导行(module 0)或同一voip账号的行,并保存其辅导
	 */
	public synchronized void updateChatDate(ChatModel info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String tutorId = info.getTutorId();
		NewTutorShipListModel tutorShip = info.getmNewTutorShipListModel();
		// The tutorship is saved before the chat row. If the chat has no tutor id, the tutorship's
		// pid is used, so the row links to what was just saved.
		if (tutorShip != null) {
			saveTutorShip(db, tutorShip);
			if (TextUtils.isEmpty(tutorId)) {
				tutorId = tutorShip.getPid();
			}
		}
		if (info.getModule() == 0) {
			// Removing every module 0 row for the user keeps the single tutorship row rule: a new
			// tutorship message replaces the previous one.
			db.delete("chat", "userId=? and module=0", new String[] { userId() });
		} else {
			// Other modules keep one row per module and voip account.
			db.delete("chat", "userId=? and module=? and voipAccount=?",
					new String[] { userId(), info.getModule() + "", info.getVoipAccount() + "" });
		}
		ContentValues values = new ContentValues();
		values.put("module", info.getModule());
		values.put("userId", userId());
		values.put("headUrl", info.getHeadUrl());
		values.put("count", info.getCount());
		values.put("voipAccount", info.getVoipAccount());
		values.put("nickName", info.getNickName());
		values.put("time", info.getTime());
		values.put("fromed", info.getFrom());
		values.put("teacherName", info.getTeacherName());
		values.put("content", info.getContent());
		values.put("kind", info.getKind());
		values.put("tutorId", tutorId);
		values.put("pid", info.getPid());
		values.put("type", info.getType());
		// The new row gets a fresh _id, which moves the chat to the top. Example: A has _id 5 and
		// B has 6; saving A again deletes 5 and inserts 7, so A now lists before B.
		db.insert("chat", null, values);
		db.close();
	}

	/**
	 * 当前用户辅导消息的未读数
	 */
	public synchronized int getTurshipCount() {
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("chat", new String[] { "count" }, "userId=? and module=0", new String[] { userId() },
				null, null, null);
		// Reads only the first row, relying on the single module 0 row; no row gives 0.
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		db.close();
		return count;
	}

	/**
	 * 辅导消息标为已读(未读数清零)
	 */
	public synchronized void updateTurshipCount() {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("count", 0);
		// Only the tutorship row is cleared; other chats keep their counts.
		db.update("chat", values, "userId=? and module=0", new String[] { userId() });
		db.close();
	}

	/**
	 * 当前用户全部聊天的未读数之和
	 */
	public synchronized int getMessageCount() {
		int count = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("chat", new String[] { "count" }, "userId=?", new String[] { userId() }, null, null,
				null);
		// The sum includes the module 0 row. For example, counts 2, 3 and 0 give 5.
		while (c.moveToNext()) {
			count += c.getInt(0);
		}
		c.close();
		db.close();
		return count;
	}

	private void saveTutorShip(SQLiteDatabase db, NewTutorShipListModel model) {
		// Serializing through JsonUtils makes the columns follow the model's JSON field names; the
		// nested user and teacher objects go to their own tables.
		JsonObject o = JsonParser.parseString(JsonUtils.toJson(model)).getAsJsonObject();
		JsonObject user = o.has("user") ? o.getAsJsonObject("user") : null;
		JsonObject teacher = o.has("teacher") ? o.getAsJsonObject("teacher") : null;
		ContentValues values = toValues(o, TUTORSHIP_COLUMNS);
		// tutorShip keeps only the two voip accounts; the full records are linked through them.
		values.put("fVoip", user != null ? string(user, "voipAccount") : null);
		values.put("tVoip", teacher != null ? string(teacher, "voipAccount") : null);
		// Deleting before inserting keeps one tutorShip row per pid.
		db.delete("tutorShip", "pid=?", new String[] { model.getPid() + "" });
		db.insert("tutorShip", null, values);
		saveByVoip(db, "user", user, USER_COLUMNS);
		saveByVoip(db, "teacher", teacher, TEACHER_COLUMNS);
	}

	private void saveByVoip(SQLiteDatabase db, String table, JsonObject o, String[] columns) {
		// An object without a voip account is not stored. A stored row is shared by every
		// tutorship that points at that account, so the last save wins.
		String voip = o != null ? string(o, "voipAccount") : null;
		if (voip != null) {
			db.delete(table, "voipAccount=?", new String[] { voip });
			db.insert(table, null, toValues(o, columns));
		}
	}

	private NewTutorShipListModel queryTutorShip(SQLiteDatabase db, String pid) {
		// With several rows for a pid, the newest one is used.
		Cursor c = db.query("tutorShip", null, "pid=?", new String[] { pid }, null, null, "_id desc");
		if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		// All columns are read before the cursor is closed.
		JsonObject o = toJson(c, TUTORSHIP_COLUMNS);
		String fVoip = c.getString(c.getColumnIndex("fVoip"));
		String tVoip = c.getString(c.getColumnIndex("tVoip"));
		c.close();
		JsonObject user = queryByVoip(db, "user", fVoip, USER_COLUMNS);
		// A missing linked row leaves the key out of the JSON instead of setting it to null.
		if (user != null) {
			o.add("user", user);
		}
		JsonObject teacher = queryByVoip(db, "teacher", tVoip, TEACHER_COLUMNS);
		if (teacher != null) {
			o.add("teacher", teacher);
		}
		return JsonUtils.fromJson(o.toString(), NewTutorShipListModel.class);
	}

	private JsonObject queryByVoip(SQLiteDatabase db, String table, String voip, String[] columns) {
		if (voip == null) {
			return null;
		}
		Cursor c = db.query(table, null, "voipAccount=?", new String[] { voip }, null, null, "_id desc");
		// The newest row for the account, or null if there is none.
		JsonObject o = c.moveToFirst() ? toJson(c, columns) : null;
		c.close();
		return o;
	}

	private static ContentValues toValues(JsonObject o, String[] columns) {
		ContentValues values = new ContentValues();
		for (String col : columns) {
			// A null value is stored as SQL NULL.
			values.put(col, string(o, col));
		}
		return values;
	}

	private static JsonObject toJson(Cursor c, String[] columns) {
		JsonObject o = new JsonObject();
		for (String col : columns) {
			String value = c.getString(c.getColumnIndex(col));
			// Null columns are left out instead of being written as JSON null.
			if (value != null) {
				o.addProperty(col, value);
			}
		}
		return o;
	}

	private static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		// Returns null for a missing key, a JSON null, an object or an array. Numbers and booleans
		// come back as text, so 3 becomes "3" and true becomes "true".
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}
}
