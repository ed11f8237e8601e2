/*
 * One unfinished tutoring entry with avatar, name, time text and an integer status, read through
 * getters.
 */
package cn.alrino.tggs.bean;

/**
 * 未完成的辅导
 */
public class UnFinishTutorshipListModel {
    private String headUrl;
    private String name;
    private String time;
    private int tutorshipStatus;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getTutorshipStatus() {
        return tutorshipStatus;
    }
}
