/*
 * Profile data for a student or parent home page, filled by deserialization and read through
 * getters. Only fans has a setter, so the follower count can be changed locally without replacing
 * the whole object. Integer flags such as isFollow, gender and userType read 0 when absent.
 */
package cn.alrino.tggs.bean;

import com.google.gson.JsonElement;

/**
 * 学生 (家长) 主页; join 为加入的学校 (JSON)
 */
public class StudentHomeModel {
    private String name;
    private String ggsNumber;
    private String headUrl;
    private int fans;
    private int follow;
    private int userType;
    private int gender;
    private String address;
    private String gradeConern;
    /**
     * An int flag rather than a boolean, so checks compare against a number.
     */
    private int isFollow;
    private String username;
    private String voipAccount;
    /**
     * Kept as an unparsed JsonElement; it may be an object, an array, JsonNull or Java null, so
     * readers must check which before converting it.
     */
    private JsonElement join;

    public String getName() {
        return name;
    }

    public String getGgsNumber() {
        return ggsNumber;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollow() {
        return follow;
    }

    public int getUserType() {
        return userType;
    }

    public int getGender() {
        return gender;
    }

    public String getAddress() {
        return address;
    }

    public String getGradeConern() {
        return gradeConern;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getUsername() {
        return username;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public JsonElement getJoin() {
        return join;
    }
}
