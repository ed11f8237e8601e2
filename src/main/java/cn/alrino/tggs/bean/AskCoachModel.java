/*
 * Data holder for one student's help request: who posted it, the subject and grade, when it was
 * posted, its text, a user type, a VoIP account and a list of strings for images. Every field
 * except the image list is a String. username and userid can be written here but have no getter in
 * this class, so code reading this object cannot get them back through it.
 */
package cn.alrino.tggs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生的求助 (辅导请求)
 */
public class AskCoachModel {
    private String username;
    private String truename;
    private String userIco;
    private String userid;
    private String id;
    private String subjectname;
    private String grades;
    private String posttime;
    /**
     * A String holding text, unrelated to android.content.Context despite the name.
     */
    private String context;
    private String userType;
    private String voipAccount;
    /**
     * Starts empty, so a request without images gives an empty list rather than null, unless
     * setImglist is called with null.
     */
    private List<String> imglist = new ArrayList<String>();

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUserIco() {
        return userIco;
    }

    public void setUserIco(String userIco) {
        this.userIco = userIco;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }
}
