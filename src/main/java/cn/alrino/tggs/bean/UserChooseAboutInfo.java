/*
 * Serializable record of the school, grade and class a user picks while joining a class, holding
 * names, ids and codes. Setters fill it step by step as each choice is made, and the whole
 * selection can be stored or passed as one object.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 加入班级时选择的学校, 年级和班级
 */
public class UserChooseAboutInfo implements Serializable {
    /**
     * Fixed version so serialized selections still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String schoolName;
    private String schoolId;
    /**
     * schoolCode, className and classCode have setters only, so these three can be filled in but
     * not read back through this class.
     */
    private String schoolCode;
    private String gradeName;
    private String gradeCode;
    private String classId;
    private String className;
    private String classCode;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }
}
