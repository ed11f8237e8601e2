/*
 * One conversation row for the message page. The constructor fills fourteen fields at once, and
 * afterwards only the linked NewTutorShipListModel can be changed, through its setter. userId is
 * stored but has no getter here.
 */
package cn.alrino.tggs.bean;

/**
 * 消息页的聊天 (保存在 chat 表); from 为辅导状态
 */
public class ChatModel {
    private int module;
    private String userId;
    private String headUrl;
    private String nickName;
    private String teacherName;
    /**
     * Kept exactly as passed; no check keeps it non-negative.
     */
    private int count;
    private String voipAccount;
    /**
     * Stored as text, so any ordering by time depends on the format the caller supplies.
     */
    private String time;
    private String type;
    private String from;
    private String kind;
    private String tutorId;
    private String content;
    private String pid;
    /**
     * The constructor does not set this field, so it stays null until setmNewTutorShipListModel is
     * called. Readers must check for null.
     */
    private NewTutorShipListModel mNewTutorShipListModel;

    /**
     * Argument order matters. Many neighbouring parameters are Strings, so swapping two of them
     * compiles without error and stores the values in the wrong fields.
     */
    public ChatModel(int module, String userId, String headUrl, String nickName,
            String teacherName, int count, String voipAccount, String time, String type,
            String from, String kind, String tutorId, String content, String pid) {
        this.module = module;
        this.userId = userId;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.teacherName = teacherName;
        this.count = count;
        this.voipAccount = voipAccount;
        this.time = time;
        this.type = type;
        this.from = from;
        this.kind = kind;
        this.tutorId = tutorId;
        this.content = content;
        this.pid = pid;
    }

    public int getModule() {
        return module;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getCount() {
        return count;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getKind() {
        return kind;
    }

    public String getTutorId() {
        return tutorId;
    }

    public String getContent() {
        return content;
    }

    public String getPid() {
        return pid;
    }

    public NewTutorShipListModel getmNewTutorShipListModel() {
        return mNewTutorShipListModel;
    }

    public void setmNewTutorShipListModel(NewTutorShipListModel mNewTutorShipListModel) {
        this.mNewTutorShipListModel = mNewTutorShipListModel;
    }
}
