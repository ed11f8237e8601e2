/*
 * Mutable member entry holding a head image string and a user name, each with a getter and a
 * setter.
 */
package cn.alrino.tggs.bean;

/**
 * 班级成员
 */
public class MembersModel {
    private String headUrl;
    private String username;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
