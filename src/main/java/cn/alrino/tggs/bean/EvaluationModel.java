/*
 * Read-only record of one tutoring review: the reviewer's head image and name, a long time, the
 * text, an int type, and the tutorship id and review id.
 */
package cn.alrino.tggs.bean;

/**
 * 辅导评价
 */
public class EvaluationModel {
    private String headUrl;
    private String name;
    /**
     * A long value, unlike the String time fields in MessageModel and ChatModel.
     */
    private long time;
    private String content;
    private int type;
    private String tutorshipId;
    private String pid;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getTutorshipId() {
        return tutorshipId;
    }

    public String getPid() {
        return pid;
    }
}
