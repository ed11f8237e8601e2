/*
 * One finished tutoring record with id, duration, end time, assessed flag, avatar and name, read
 * through getters.
 */
package cn.alrino.tggs.bean;

/**
 * 已完成的辅导
 */
public class TutorshipListModel {
    private String pid;
    private String duration;
    private String endTime;
    /**
     * Spelled as it stands; an int flag that reads 0 when absent.
     */
    private int isAssessd;
    private String headUrl;
    private String name;

    public String getPid() {
        return pid;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsAssessd() {
        return isAssessd;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }
}
