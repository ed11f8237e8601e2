/*
 * Mutable entry for one region level or school, with string code, name and pid plus integer level,
 * type and end values. The setters let callers build entries by hand as well as receive them from
 * deserialization. Integer fields read 0 when never set.
 */
package cn.alrino.tggs.bean;

/**
 * 地区 (省, 市, 区县) 或学校
 */
public class ProvinceAndCityModel {
    private String code;
    private String name;
    private String pid;
    private int level;
    private int type;
    private int end;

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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
