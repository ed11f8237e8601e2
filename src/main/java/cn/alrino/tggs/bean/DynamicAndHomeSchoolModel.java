/*
 * Extends MessageModel and changes what two reads return: getType ignores the stored type, and
 * getName appends text set through this class's own setters. setDate(String) parses a
 * Chinese-locale date string and passes the millisecond value to the inherited long setter.
 */
package cn.alrino.tggs.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 动态与家校消息的示例行:名字行为 名字+动作(+"："+评论),按类型4显示,日期文本如"1990年12月6日 下午7:45"
 */
public class DynamicAndHomeSchoolModel extends MessageModel {
    private String action;
    private String commentContent;

    public void setAction(String action) {
        this.action = action;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setDate(String date) {
        try {
            // In the pattern, a is the am/pm marker under the China locale and h is a 1 to 12
            // hour. On a parse failure the exception is swallowed, and the previous date stays
            // unchanged.
            setDate(new SimpleDateFormat("yyyy年M月d日 ah:mm", Locale.CHINA).parse(date).getTime());
        } catch (ParseException e) {
        }
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public String getName() {
        // A null commentContent adds nothing; otherwise a full-width colon separates it from the
        // action. For example, name A, action liked and comment good give Aliked：good.
        return super.getName() + action + (commentContent == null ? "" : "：" + commentContent);
    }
}
