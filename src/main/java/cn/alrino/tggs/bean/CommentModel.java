/*
 * Comment record that adds its own id, author name, time, text, reply fields and praise state to
 * the fields inherited from PraiseModel. Only praiseCount and praised have setters, so they are
 * the only values that code here can update in place.
 */
package cn.alrino.tggs.bean;

/**
 * 评论; 评论人的信息同点赞的人
 */
public class CommentModel extends PraiseModel {
    private String pid;
    private String username;
    private String time;
    private int praiseCount;
    /**
     * An int, not a boolean, so its meaning depends on the value the caller stores.
     */
    private int praised;
    private String content;
    private String replyName;
    private String reply;

    public String getPid() {
        return pid;
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public String getContent() {
        return content;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getReply() {
        return reply;
    }
}
