/*
 * Serializable push message with ids, author data, content, type, module and a long date. The
 * sixteen-argument constructor fills most fields. status, time, publishTime, exp and money are
 * left at their defaults and have getters only. Just userId, content, date and name have setters.
 * DynamicAndHomeSchoolModel overrides getType and getName and calls setDate.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 推送消息 (保存在 message 表)
 */
public class MessageModel implements Serializable {
    /**
     * Fixed, so older serialized messages stay readable when fields are added or removed.
     */
    private static final long serialVersionUID = 1L;
    /**
     * No getter, so this value is readable only inside this class.
     */
    private int _id;
    private String userId;
    private String workId;
    private String pid;
    private String replyId;
    private String headUrl;
    private String reply;
    private String content;
    /**
     * Subclasses can override getType, so read the type through the getter, not this field, when a
     * subclass may be involved.
     */
    private int type;
    private String msgId;
    private int module;
    /**
     * Set by the constructor or by setDate. time is a separate String and publishTime a separate
     * long, and nothing here keeps the three in step.
     */
    private long date;
    private String name;
    private String pic;
    private String dynamicId;
    private String i;
    private String status;
    private String time;
    private long publishTime;
    private String exp;
    private String money;

    /**
     * Leaves every field at its default: null, 0 or 0L.
     */
    public MessageModel() {
    }

    /**
     * Many neighbouring parameters share a type, so argument order must match this list exactly; a
     * swap compiles and stores values in the wrong fields.
     */
    public MessageModel(int _id, String userId, String workId, String pid, String replyId,
            String headUrl, String reply, String content, int type, String msgId, int module,
            long date, String name, String pic, String dynamicId, String i) {
        this._id = _id;
        this.userId = userId;
        this.workId = workId;
        this.pid = pid;
        this.replyId = replyId;
        this.headUrl = headUrl;
        this.reply = reply;
        this.content = content;
        this.type = type;
        this.msgId = msgId;
        this.module = module;
        this.date = date;
        this.name = name;
        this.pic = pic;
        this.dynamicId = dynamicId;
        this.i = i;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWorkId() {
        return workId;
    }

    public String getPid() {
        return pid;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getReply() {
        return reply;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getModule() {
        return module;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Subclasses may override this; DynamicAndHomeSchoolModel appends its action text to the value
     * returned here.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getI() {
        return i;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getExp() {
        return exp;
    }

    public String getMoney() {
        return money;
    }
}
