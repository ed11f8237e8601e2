/*
 * Holds one homework or task entry: teacher details, subject, content, images, sign-in counts and
 * times, and a status code. It implements Serializable with a fixed version id of 1. Every
 * accessor is plain: getters return and setters replace values with no checks or derived results.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkModel implements Serializable{
    /**
     * Fixed at 1; changing it makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String headUrl;
    private int classTeacher;
    //学科首字母
    private String subjectCode;
    /**
     * Has no initializer, so it is null until setImgUrl runs; callers that loop over it need a
     * null check.
     */
    private List<String> imgUrl;
    //发布任务时间
    private long releaseTime;
    //学科 老师标签
    private String subject;
    private int signStatus;
    private String content;
    /**
     * A long, so ids beyond the int range fit.
     */
    private long workId;
    private int commentCount;
    //学时
    private int avgDuration;
    //年级,科目标签
    private String teacherTags;
    //已签到人数
    private int signedCount;
    //老师昵称
    private String nickname;
    //结束时间
    private long endTime;
    //签到时间
    private String signedStr;

    /**
     * The username accessors appear before the field declaration; this placement does not change
     * behaviour.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;

    /**
     * Held apart from signStatus; both are plain ints that default to 0 and accept any value.
     */
    private int status;

    public int getClassTeacher() {
        return classTeacher;
    }

    public void setClassTeacher(int classTeacher) {
        this.classTeacher = classTeacher;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Returned exactly as set; releaseTime and endTime are longs, and no unit conversion happens
     * in this class.
     */
    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getAvgDuration() {
        return avgDuration;
    }

    public void setAvgDuration(int avgDuration) {
        this.avgDuration = avgDuration;
    }

    public String getTeacherTags() {
        return teacherTags;
    }

    public void setTeacherTags(String teacherTags) {
        this.teacherTags = teacherTags;
    }

    public int getSignedCount() {
        return signedCount;
    }

    public void setSignedCount(int signedCount) {
        this.signedCount = signedCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSignedStr() {
        return signedStr;
    }

    public void setSignedStr(String signedStr) {
        this.signedStr = signedStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static, so it reads the serialization id without an instance; it always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

}
