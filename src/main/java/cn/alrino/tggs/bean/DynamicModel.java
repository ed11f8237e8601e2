/*
 * Carries one feed post: author details, text, images, comment and praise counts, sharing data and
 * pin flags. It is Serializable, so instances can be written and restored whole through Java
 * serialization. Values arrive through the long constructor or setters. listType, isCollection and
 * atuser are outside that constructor and change only through their setters, or directly for the
 * public atuser. Each pin flag has two readers that return the same field.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 * 
 */
public class DynamicModel implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances written with the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8184165776378846467L;
private String code;
private String headurl;
private String time;
private String tag;
private String content;

/**
 * Starts as an empty list so readers can iterate at once, but setImglist and the long constructor
 * can replace it with null.
 */
private List<String> imglist= new ArrayList<String>();

private int commentCount;
private int praiseCount=0;

/**
 * A Boolean object with three states: true, false or null, which is the default; unboxing a null
 * value into a boolean throws NullPointerException.
 */
private Boolean isPraise;
private String nickname;
private String username;
String listType;

public String getListType() {
    return listType;
}

public void setListType(String listType) {
    this.listType = listType;
}

private String userType;

public String getUserType() {
    return userType;
}

public void setUserType(String userType) {
    this.userType = userType;
}

private String nameClass;

/**
 * Public and also reachable through accessors; starts empty, and the long constructor leaves it
 * untouched.
 */
public List<atUserModel>atuser=new ArrayList<atUserModel>();

public List<atUserModel> getAtuser() {
    return atuser;
}

public void setAtuser(List<atUserModel> atuser) {
    this.atuser = atuser;
}

public String getNameClass() {
    return nameClass;
}

public void setNameClass(String nameClass) {
    this.nameClass = nameClass;
}

private String shareUrl;

public String getShareUrl() {
    return shareUrl;
}

public void setShareUrl(String shareUrl) {
    this.shareUrl = shareUrl;
}

private int isTeacher;

private int isCollection;
public int getIsCollection() {
    return isCollection;
}

public void setIsCollection(int isCollection) {
    this.isCollection = isCollection;
}



    private String shareDesc;
    public String getShareDesc() {
        return shareDesc;
    }


    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public int getIsTeacher() {
    return isTeacher;
}

public void setIsTeacher(int isTeacher) {
    this.isTeacher = isTeacher;
}

private String praiseStr;

public String getPraiseStr() {
    return praiseStr;
}

public void setPraiseStr(String praiseStr) {
    this.praiseStr = praiseStr;
}

/**
 * isPosting defaults to 0 and both pin flags default to false when the no-argument constructor is
 * used.
 */
private int isPosting=0;

private boolean isTop=false;

    private boolean isTopSchoolMsg=false;

    public boolean isTop() {
        return isTop;
    }

    public boolean isTopSchoolMsg() {
        return isTopSchoolMsg;
    }

    public int getIsPosting() {
    return isPosting;
}

public void setIsPosting(int isPosting) {
    this.isPosting = isPosting;
}

    /**
     * Second reader of isTop returning the same value as isTop(); the matching setter is setTop.
     */
    public boolean getisTop() {
        return isTop;
    }


    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean getisTopSchoolMsg() {
        return isTopSchoolMsg;
    }


    public void setTopSchoolMsg(boolean topSchoolMsg) {
        isTopSchoolMsg = topSchoolMsg;
    }


    public String getCode() {
	return code;
}

public void setCode(String code) {
	this.code = code;
}

public String getHeadurl() {
	return headurl;
}

public void setHeadurl(String headurl) {
	this.headurl = headurl;
}

public String getTime() {
	return time;
}

public void setTime(String time) {
	this.time = time;
}

public String getTag() {
	return tag;
}

public void setTag(String tag) {
	this.tag = tag;
}

public String getContent() {
	return content;
}

public void setContent(String content) {
	this.content = content;
}

public List<String> getImglist() {
	return imglist;
}

public void setImglist(List<String> imglist) {
	this.imglist = imglist;
}

public int getCommentCount() {
	return commentCount;
}

public void setCommentCount(int commentCount) {
	this.commentCount = commentCount;
}

public int getPraiseCount() {
	return praiseCount;
}

public void setPraiseCount(int praiseCount) {
	this.praiseCount = praiseCount;
}

public Boolean getIsPraise() {
	return isPraise;
}

public void setIsPraise(Boolean isPraise) {
	this.isPraise = isPraise;
}

public String getNickname() {
	return nickname;
}

public void setNickname(String nickname) {
	this.nickname = nickname;
}

public String getUsername() {
	return username;
}

public void setUsername(String username) {
	this.username = username;
}

/**
 * Leaves every field at its declared default: empty lists, zero counts, false flags and null
 * elsewhere.
 */
public DynamicModel() {

}
/**
 * Takes twenty positional arguments, many of them adjacent Strings, so the order must match
 * exactly: nickname comes third and userType fourth, before time. It stores the given list
 * reference as imglist and does not set listType, isCollection or atuser.
 */
public DynamicModel(String code, String headurl, String nickname,String userType,
		String time, String tag, String content,
		List<String> imglist, int commentCount, int praiseCount,
		String username, Boolean isPraise,String nameClass,String shareUrl,int isTeacher,String shareDesc,String praiseStr,int isPosting,boolean isTop,boolean isTopSchoolMsg
		) {
	super();
	this.code = code;
	this.headurl = headurl;
	this.nickname = nickname;
	this.time = time;
	this.tag = tag;
	this.content = content;
	this.imglist =imglist;
	this.commentCount = commentCount;
	this.praiseCount = praiseCount;
	this.userType=userType;
	this.username = username;
	this.isPraise = isPraise;
	this.nameClass=nameClass;
	this.shareUrl=shareUrl;
	this.isTeacher=isTeacher;
	this.shareDesc=shareDesc;
	this.praiseStr=praiseStr;
	this.isPosting = isPosting;
        this.isTop=isTop;
        this.isTopSchoolMsg=isTopSchoolMsg;
}






}
