/*
 * Student details for a tutoring session as strings; values are set through setters, and only
 * grades can be read back through a getter.
 */
package cn.alrino.tggs.bean;

/**
 * 辅导中的学生信息
 */
public class TutorShipUserInfoModel {
    private String grades;
    private String headUrl;
    private String name;
    private String subject;
    private String userType;

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
