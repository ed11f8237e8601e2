/*
 * Profile data for a teacher home page, filled by deserialization and read through getters. Counts
 * such as fans and follow are ints, while most descriptive values, including seniority, tutorship
 * and praised, are strings. Only fans has a setter, so the follower count can be updated locally
 * without reloading the profile.
 */
package cn.alrino.tggs.bean;

/**
 * 老师主页
 */
public class TeacherHomeModel {
    private String headUrl;
    private String name;
    private String ggsNumber;
    private int fans;
    private int follow;
    private int gender;
    private String jobTitle;
    private String seniority;
    private String subjects;
    private String location;
    private String tutorship;
    /**
     * The only double here, so it can carry fractions such as 1.5; format it before display to
     * avoid long decimal tails.
     */
    private double tutorshipTime;
    private String tutorshipPerson;
    private String praised;
    private String memo;
    /**
     * An int flag compared against a number, reading 0 when absent.
     */
    private int isFollow;
    private String username;
    private String voipAccount;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getGgsNumber() {
        return ggsNumber;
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

    public int getGender() {
        return gender;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getSeniority() {
        return seniority;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getLocation() {
        return location;
    }

    public String getTutorship() {
        return tutorship;
    }

    public double getTutorshipTime() {
        return tutorshipTime;
    }

    public String getTutorshipPerson() {
        return tutorshipPerson;
    }

    public String getPraised() {
        return praised;
    }

    public String getMemo() {
        return memo;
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
}
