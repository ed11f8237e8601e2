/*
 * Holds one teacher profile used when filtering teachers: ratings, tags, tutoring time, contact
 * ids and notes. It is Serializable. Accessors pass values through unchanged, except getPraised,
 * which turns the stored praise text into a rounded whole-number string or falls back to "0".
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 筛选老师model
 *
 * */
public class ReserveTutorshipModel implements Serializable {
	private int assessPerson; //响应热爱度
	private double effectiveness;//计划响应率
	private String headUrl;//头像
	private int isFollow;//是否允许传播动态
	private String jobTitle;
	private String memo;//签名
	private String name;//姓名
	private String praised;//好评率
	private double professionals;//专业能力
	private int seniority;//年资
	private double serviceAttitude;//服务态度
	private String subjectTags;//科目标签
	private String tags;//年级标签
	private int tutorTime;//辅导时长
	private String userId;//id
	private String username;//手机号
	/**
	 * Held separately from memo and read and written the same plain way.
	 */
	private String tutorshipMemo;

	public String getTutorshipMemo() {
		return tutorshipMemo;
	}

	public void setTutorshipMemo(String tutorshipMemo) {
		this.tutorshipMemo = tutorshipMemo;
	}

	public void setAssessPerson(int assessPerson) {
		this.assessPerson = assessPerson;
	}
	public int getAssessPerson() {
		return assessPerson;
	}
	public void setEffectiveness(double effectiveness) {
		this.effectiveness = effectiveness;
	}
	public double getEffectiveness() {
		return effectiveness;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	public int getIsFollow() {
		return isFollow;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getMemo() {
		return memo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	/**
	 * Stores the raw text; rounding happens only when getPraised reads it, so the field keeps
	 * decimals.
	 */
	public void setPraised(String praised) {
		this.praised = praised;
	}
	/**
	 * Rounds half up to zero decimal places, so "95.5" gives "96" and "95.49" gives "95". Null
	 * makes the BigDecimal constructor throw NullPointerException, and text such as "95%" throws
	 * NumberFormatException; both are caught, leaving "0".
	 */
	public String getPraised() {
		String result="0";
		try {
			   // Ties round away from zero, so "-2.5" gives "-3"; toString at scale 0 gives plain
			   // digits with no decimal point.
			   result=new BigDecimal(praised).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
		}catch(Exception e){
			//empty code
		}
		return result;
	}
	public void setProfessionals(double professionals) {
		this.professionals = professionals;
	}
	public double getProfessionals() {
		return professionals;
	}
	public void setSeniority(int seniority) {
		this.seniority = seniority;
	}
	public int getSeniority() {
		return seniority;
	}
	public void setServiceAttitude(double serviceAttitude) {
		this.serviceAttitude = serviceAttitude;
	}
	public double getServiceAttitude() {
		return serviceAttitude;
	}
	public void setSubjectTags(String subjectTags) {
		this.subjectTags = subjectTags;
	}
	public String getSubjectTags() {
		return subjectTags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getTags() {
		return tags;
	}
	public void setTutorTime(int tutorTime) {
		this.tutorTime = tutorTime;
	}
	public int getTutorTime() {
		return tutorTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
}
