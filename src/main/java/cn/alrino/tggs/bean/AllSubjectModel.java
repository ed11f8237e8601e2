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
        this.subject = subject;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<SubjectModel> getSubject() {
        return subject;
    }

    public void setSubject(List<SubjectModel> subject) {
        this.subject = subject;
    }
}
