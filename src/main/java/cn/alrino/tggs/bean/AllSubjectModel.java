/*
 * Grade level with an id and the subjects under it. The constructor is the only code here that
 * sets these values, since there are no setters.
 */
package cn.alrino.tggs.bean;

import java.util.List;

/**
 * 学段及其科目
 */
public class AllSubjectModel {
    private String gradeName;
    private String pid;
    private List<SubjectModel> subject;

    public AllSubjectModel() {
    }

    public AllSubjectModel(String gradeName, String pid, List<SubjectModel> subject) {
        this.gradeName = gradeName;
        this.pid = pid;
        // The list is stored as passed, so later changes to it are visible through getSubject.
        this.subject = subject;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getPid() {
        return pid;
    }

    public List<SubjectModel> getSubject() {
        return subject;
    }
}
