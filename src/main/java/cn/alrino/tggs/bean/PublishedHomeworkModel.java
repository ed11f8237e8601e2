/*
 * Serializable draft of a homework posting: text content, subject and class id strings, and a list
 * of pictures. All four fields have getters and setters and start as null.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 待发布的作业
 */
public class PublishedHomeworkModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private String subjects;
    private String classIds;
    /**
     * Typed as Object, so the list can hold any mix of element types and readers must check each
     * one before casting. The getter hands out the stored list itself, so edits through it change
     * this model.
     */
    private List<Object> picList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public List<Object> getPicList() {
        return picList;
    }

    public void setPicList(List<Object> picList) {
        this.picList = picList;
    }
}
