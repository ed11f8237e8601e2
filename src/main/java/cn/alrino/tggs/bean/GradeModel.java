/*
 * Grade entry with a read-only code and name and a check flag that code can toggle.
 */
package cn.alrino.tggs.bean;

/**
 * 年级 (学段)
 */
public class GradeModel {
    private String code;
    private String name;
    /**
     * Defaults to false, so a new entry starts unchecked.
     */
    private boolean check;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
