/*
 * Creates the SQLite file message.db on first open with six tables: messages, badge counts, chat
 * entries, tutoring records and two user-profile tables. Every table gets an autoincrement _id
 * key, and the other columns are text, integer or number. Nothing here reads or writes rows.
 */
package cn.alrino.tggs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageSqliteOpenHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the schema version. The framework calls onCreate only when the
     * database file does not exist yet, and calls onUpgrade only when this number rises above the
     * stored one.
     */
    private static int version = 1;
    private static String DBName = "message.db";

    public MessageSqliteOpenHelper(Context context) {
	super(context, DBName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	// 存储每次角标信息
	db.execSQL("create table message(_id integer primary key autoincrement,userId text,workId text,pid text,replyId text,headUrl text,reply text,content text,type integer,msgId text,module integer,date text,name text,pic text,dynamicId text,i text)");
	// 存储角标
	db.execSQL("create table count(_id integer primary key autoincrement,pid text,module text,count integer,dynamicId text,userId text)");
	// 聊天
	db.execSQL("create table chat(_id integer primary key autoincrement,module integer,userId text,headUrl text,count integer,voipAccount text,nickName text,time number,fromed text,teacherName text,content text,kind text,tutorId text,pid text,type text)");
	// 成绩提高列表
	db.execSQL("create table tutorShip(_id integer primary key autoincrement,fVoip text,duration text,subject text,isAssessd integer,pid text,pic text,grades text,time number,title text,userId text,tutorshipStatus integer,tVoip text,status integer)");
	// 我的学生
	db.execSQL("create table user(_id integer primary key autoincrement,grades text,headUrl text,voipAccount text,subject text,username text,userType text,name text)");
	// 我的老师
	db.execSQL("create table teacher(_id integer primary key autoincrement,grades text,tutorshipTotal text,headUrl text,voipAccount text,subject text,username text,praised text,name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
