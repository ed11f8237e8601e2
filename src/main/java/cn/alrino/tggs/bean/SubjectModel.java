/*
 * Serializable subject entry that can hold a code and name, a separate subjectCode and
 * subjectName, and a checked flag for selection lists. Only check can change after construction.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 科目
 */
public class SubjectModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;
    private String subjectCode;
    private String subjectName;
    private boolean check;

    /**
     * Leaves all fields null and check false, for deserialization.
     */
    public SubjectModel() {
    }

    /**
     * Sets only subjectCode and subjectName; code and name stay null, so getCode and getName
     * return null for objects built this way.
     */
    public SubjectModel(String subjectCode, String subjectName) {
        this.subjectCode = subjectCode;
        this.subjectName = subjectName;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
