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

    public SubjectModel() {
    }

    public SubjectModel(String subjectCode, String subjectName) {
        this.subjectCode = subjectCode;
        this.subjectName = subjectName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
