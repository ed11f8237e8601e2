/*
 * Display data for one user who liked something: avatar URL, class name, nickname, user type, tags
 * and identity, all as strings. With no setters, the fields are only filled by deserialization
 * writing private fields.
 */
package cn.alrino.tggs.bean;

/**
 * 点赞的人
 */
public class PraiseModel {
    private String headUrl;
    private String nameClass;
    private String nickname;
    private String userType;
    private String tags;
    private String identity;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNameClass() {
        return nameClass;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserType() {
        return userType;
    }

    public String getTags() {
        return tags;
    }

    public String getIdentity() {
        return identity;
    }
}
