/*
 * Mutable class entry under a grade, with a display name, a grade id and a code, each a String
 * with a getter and a setter.
 */
package cn.alrino.tggs.bean;

/**
 * 年级的班级
 */
public class ChooseClassModel {
    private String gradename;
    private String gradeid;
    /**
     * Stored separately from gradeid; nothing here ties the two together.
     */
    private String code;

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getGradeid() {
        return gradeid;
    }

    public void setGradeid(String gradeid) {
        this.gradeid = gradeid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
