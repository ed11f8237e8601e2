/*
 * Holds one saved favourite entry: author and class details, content text, an image url, ids and a
 * list of mentioned-user models. Apart from that list, every value is a String with no parsing or
 * checks. It is Serializable, so a write succeeds only if the atUserModel objects in the list are
 * serializable too.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;
import java.util.List;

public class MyFavoriteModel implements Serializable{
	/**
	 * Fixed serialization id; changing it makes previously written instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4018809047012115809L;
	private String userType;
    private String nickname;
	private String nameClass;
	private String userName;
	/**
	 * Capitalized field name: reflection sees "Content", while its getContent and setContent
	 * accessors give bean-style tools the property "content".
	 */
	private String Content;
	private String schoolName;
	private String className;
	private String postTime;
	private String userFlag;
	/**
	 * Also capitalized, and reached through getImgUrl and setImgUrl in the same way as Content.
	 */
	private String ImgUrl;
	private String dynamicId;
	private String isMainteacher;
	private String gradename;
	private String userIco;
	private String itemId;

	/**
	 * Reached through setUserList and getUserList rather than accessors named after the field; the
	 * setter stores the list it is given.
	 */
	private List<atUserModel> atUser;
	public void setUserList(List<atUserModel> atuser){
		this.atUser=atuser;
	}
	public List<atUserModel> getUserList(){
		return atUser;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNameClass() {
		return nameClass;
	}
	public void setNameClass(String nameClass) {
		this.nameClass = nameClass;
	}
	public String getGradename() {
		return gradename;
	}
	public void setGradename(String gradename) {
		this.gradename = gradename;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
	public String getIsMainteacher() {
		return isMainteacher;
	}
	public void setIsMainteacher(String isMainteacher) {
		this.isMainteacher = isMainteacher;
	}
	public String getUserIco() {
		return userIco;
	}
	public void setUserIco(String userIco) {
		this.userIco = userIco;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContent() {
		return Content;
	}
	/**
	 * Assigns without "this." because the parameter differs from the field in case, so nothing is
	 * shadowed.
	 */
	public void setContent(String content) {
		Content = content;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getPostTime() {
		return postTime;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	public String getUserFlag() {
		return userFlag;
	}
	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	
	
}
