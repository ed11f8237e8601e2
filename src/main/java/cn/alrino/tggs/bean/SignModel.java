/*
 * One person's homework sign-in: avatar URL, class name, tags, creation time as a long and
 * duration as a String, readable only through getters.
 */
package cn.alrino.tggs.bean;

/**
 * 作业签到的人
 */
public class SignModel {
    private String headUrl;
    private String nameClass;
    private String tags;
    private long timeCreated;
    private String duration;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNameClass() {
        return nameClass;
    }

    public String getTags() {
        return tags;
    }

    public long getTimeCreated() {
        return timeCreated;
    }

    public String getDuration() {
        return duration;
    }
}
