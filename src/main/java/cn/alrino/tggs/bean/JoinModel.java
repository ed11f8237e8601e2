/*
 * Read-only holder of a single school name, with no setter.
 */
package cn.alrino.tggs.bean;

/**
 * 学生加入的学校
 */
public class JoinModel {
    private String schoolName;

    public String getSchoolName() {
        return schoolName;
    }
}
