/*
 * Serializable record of one class and its school: the school's code, name, id and picture; the
 * class's code, name and id; the grade's code and name; the school year; the member count; and an
 * isSelect flag. classCode and gradeCode are write-only here, with setters and no getters. Every
 * other field has both a getter and a setter.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 班级 (默认班级)
 */
public class DefaultClassModel implements Serializable {
    /**
     * Fixed, so older serialized instances stay readable when fields are added or removed; missing
     * fields come back with default values.
     */
    private static final long serialVersionUID = 1L;
    private String schoolCode;
    private String schoolName;
    private String schoolId;
    private String schoolPic;
    private String classCode;
    private String className;
    private String classId;
    private String gradeCode;
    private String gradeName;
    private String schoolYear;
    /**
     * Stored as text, so any arithmetic on it needs parsing first.
     */
    private String memberCount;
    /**
     * Defaults to false until setIsSelect(true) is called.
     */
    private boolean isSelect;

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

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

    public String getSchoolPic() {
        return schoolPic;
    }

    public void setSchoolPic(String schoolPic) {
        this.schoolPic = schoolPic;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(String schoolYear) {
        this.schoolYear = schoolYear;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * Named getIsSelect, so bean-style tools see the property as isSelect, which matches the field
     * name.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
