/*
 * Account data for the signed-in user, filled by deserialization and read through getters. Only
 * token can be replaced afterwards, through setToken. Most values are strings, a few counters are
 * ints, and five structured values are left as raw JsonElement for callers to parse. Readers must
 * handle each field being null or 0 when the server omits it.
 */
package cn.alrino.tggs.bean;

import com.google.gson.JsonElement;

/**
 * 用户; JSON 值的字段保存为 JSON 文字
 */
public class UserModel {
    /**
     * The one field with a setter, so a new token can be stored without rebuilding the model.
     */
    private String token;
    /**
     * signFlag and signNum are ints and read 0 when absent.
     */
    private int signFlag;
    private int signNum;
    private String address;
    /**
     * Raw JSON left unparsed; check isJsonObject, isJsonArray or isJsonNull, and Java null, before
     * converting.
     */
    private JsonElement gradeConcern;
    private String flag;
    private int follower;
    private int following;
    /**
     * A String here, while the home page models keep gender as an int, so values from the two
     * cannot be compared directly.
     */
    private String gender;
    private String mobile;
    private String birth;
    private String levelName;
    private String levelCode;
    private String jobTitle;
    private String pic;
    private String cerUrl;
    private String cardUrl;
    /**
     * An int type code, 0 when absent.
     */
    private int type;
    private String inviteCode;
    private String name;
    private String nickname;
    private String username;
    private String userId;
    /**
     * Flags such as firstExp, authStatus, reAuth, firstMoney, firstLogin and isOpenTutor are
     * strings; compare them with equals, for example "1".equals(value), because == compares
     * references.
     */
    private String firstExp;
    private String authStatus;
    private String reAuth;
    private String ggsNumber;
    /**
     * expertSubjects, expertGrades, defaultClass and cloudCommInfo are raw JsonElement values;
     * their shape depends on the server, so inspect the element kind first.
     */
    private JsonElement expertSubjects;
    private JsonElement expertGrades;
    private String firstMoney;
    private String firstLogin;
    private JsonElement defaultClass;
    private String schoolName;
    private String schoolId;
    private String teachTime;
    private String introduction;
    private String isOpenTutor;
    private JsonElement cloudCommInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getAddress() {
        return address;
    }

    public JsonElement getGradeConcern() {
        return gradeConcern;
    }

    public String getFlag() {
        return flag;
    }

    public int getFollower() {
        return follower;
    }

    public int getFollowing() {
        return following;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBirth() {
        return birth;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getPic() {
        return pic;
    }

    public String getCerUrl() {
        return cerUrl;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public int getType() {
        return type;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstExp() {
        return firstExp;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getReAuth() {
        return reAuth;
    }

    public String getGgsNumber() {
        return ggsNumber;
    }

    public JsonElement getExpertSubjects() {
        return expertSubjects;
    }

    public JsonElement getExpertGrades() {
        return expertGrades;
    }

    public String getFirstMoney() {
        return firstMoney;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public JsonElement getDefaultClass() {
        return defaultClass;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getTeachTime() {
        return teachTime;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIsOpenTutor() {
        return isOpenTutor;
    }

    public JsonElement getCloudCommInfo() {
        return cloudCommInfo;
    }
}
