package cn.alrino.tggs.bean;

/**
 * 动态与家校消息的示例行
 */
public class DynamicAndHomeSchoolModel extends MessageModel {
    private String action;
    private String commentContent;
    private String dateText;

    public void setAction(String action) {
        this.action = action;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setDate(String date) {
        this.dateText = date;
    }
}
