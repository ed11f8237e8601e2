/*
 * Serializable record of one class member: an int type and identity, a user name, a user id, a
 * name card, a head image string and tags. Only userId and nameCard have setters, so they are the
 * only fields that code here can change after creation.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 班级成员
 */
public class ClassInformationDetialModel implements Serializable {
    /**
     * Fixed, so older serialized instances stay readable when fields are added or removed.
     */
    private static final long serialVersionUID = 1L;
    private int type;
    private int identity;
    private String username;
    private String userId;
    private String nameCard;
    private String headUrl;
    private String tags;

    public int getType() {
        return type;
    }

    public int getIdentity() {
        return identity;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getTags() {
        return tags;
    }
}
