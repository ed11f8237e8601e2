/*
 * Mutable list entry with a running flag, an icon address, a title, a post time string and a memo.
 */
package cn.alrino.tggs.bean;

/**
 * 教练证的一项
 */
public class MyCoachModel {
    /**
     * Defaults to false; the accessor pair isRuning and setRuning follows the field's spelling.
     */
    private boolean runing;
    private String icoUrl;
    private String title;
    private String postTime;
    private String memo;

    public boolean isRuning() {
        return runing;
    }

    public void setRuning(boolean runing) {
        this.runing = runing;
    }

    /**
     * icoUrl can be set but has no getter in this class.
     */
    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
