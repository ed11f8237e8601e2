/*
 * One school row with code, name, school type, numeric pid and a color type. Setters allow
 * building rows by hand, such as the special row the class comment describes.
 */
package cn.alrino.tggs.bean;

/**
 * 学校; colorType 1 为 "添加学校" 一行
 */
public class SchoolModel {
    private String code;
    private String name;
    private int schoolType;
    /**
     * A long here, so an unset pid reads 0 rather than null.
     */
    private long pid;
    /**
     * Defaults to 0 when never set, which is any value other than the special 1.
     */
    private int colorType;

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

    public void setSchoolType(int schoolType) {
        this.schoolType = schoolType;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }
}
