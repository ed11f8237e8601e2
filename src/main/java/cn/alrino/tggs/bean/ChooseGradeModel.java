/*
 * Grade entry of a school with a name, an id, an int type and a year string. year has a getter but
 * no setter, so code in this class never assigns it.
 */
package cn.alrino.tggs.bean;

/**
 * 学校的年级; setGradeint 与 getGradeid 是同一个年级编码
 */
public class ChooseGradeModel {
    private String gradeName;
    private String gradeid;
    /**
     * Defaults to 0 until setType is called.
     */
    private int type;
    private String year;

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeid() {
        return gradeid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setGradeint(String gradeid) {
        this.gradeid = gradeid;
    }
}
