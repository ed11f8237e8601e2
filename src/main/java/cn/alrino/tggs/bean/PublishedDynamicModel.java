/*
 * Mutable, serializable draft of a post before it is sent: content, mentioned user ids, source id,
 * local picture list and several integer flags. While pictures upload, each finished upload's pid
 * is appended through setUploadImgPid, building uploadImgDone in the order the calls arrive. The
 * whole draft is one object that can be serialized with its upload progress.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待发布的帖子; uploadImgDone 为已上传图片的 pid
 */
public class PublishedDynamicModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String token;
    private int type;
    private int top;
    private String content;
    private String atUserIds;
    private String sourceId;
    /**
     * Starts as null, unlike uploadImgDone, so callers must set it before reading from it.
     */
    private List<String> picList;
    private int msgType;
    private int postState;
    /**
     * Created non-null so setUploadImgPid can append without any earlier setup call.
     */
    private ArrayList<String> uploadImgDone = new ArrayList<String>();

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(String atUserIds) {
        this.atUserIds = atUserIds;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getPostState() {
        return postState;
    }

    public void setPostState(int postState) {
        this.postState = postState;
    }

    public ArrayList<String> getUploadImgDone() {
        return uploadImgDone;
    }

    /**
     * Replaces the list wholesale; passing null would make the next setUploadImgPid throw a
     * NullPointerException.
     */
    public void setUploadImgDone(ArrayList<String> uploadImgDone) {
        this.uploadImgDone = uploadImgDone;
    }

    /**
     * Appends without checking, so calling it twice with the same pid stores it twice; list size
     * equals the number of calls since the last replacement.
     */
    public void setUploadImgPid(String pid) {
        uploadImgDone.add(pid);
    }
}
