/*
 * Serializable user mentioned with @, holding user id, username and user type strings; all three
 * have getters and setters and start as null.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * @到的用户
 */
public class atUserModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userid;
    private String username;
    private String userType;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
