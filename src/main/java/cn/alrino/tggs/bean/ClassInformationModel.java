/*
 * Groups members of one kind: an int type shared by the group and the list of member records in
 * it.
 */
package cn.alrino.tggs.bean;

import java.util.List;

/**
 * 班级成员的一组 (type 为分组)
 */
public class ClassInformationModel {
    private int type;
    /**
     * Null until setEntity is called; the list is stored as passed.
     */
    private List<ClassInformationDetialModel> entity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ClassInformationDetialModel> getEntity() {
        return entity;
    }

    public void setEntity(List<ClassInformationDetialModel> entity) {
        this.entity = entity;
    }
}
