/*
 * Holds a teacher summary as Strings: grades, tutoring count, avatar url, a call account, subject,
 * username, praise figure and name. It is Serializable and is built only through its
 * eight-argument constructor; setters can change any value afterwards.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

public class Teacher implements Serializable{
	private String grades;
	private  String 	tutorshipTotal;
	private  String headUrl;
	private  String voipAccount;
	private  String subject;
	private  String username;
	private  String 	praised;
	private  String 	name;
	public String getGrades() {
		return grades;
	}
	public void setGrades(String grades) {
		this.grades = grades;
	}
	public String getTutorshipTotal() {
		return tutorshipTotal;
	}
	public void setTutorshipTotal(String tutorshipTotal) {
		this.tutorshipTotal = tutorshipTotal;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getVoipAccount() {
		return voipAccount;
	}
	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * Returns the raw text, unlike the rounding getPraised in ReserveTutorshipModel.
	 */
	public String getPraised() {
		return praised;
	}
	public void setPraised(String praised) {
		this.praised = praised;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * All arguments are positional Strings, so swapping two of them, such as username and name,
	 * still compiles but fills the wrong fields. The order is grades, tutorshipTotal, headUrl,
	 * voipAccount, subject, username, praised, name.
	 */
	public Teacher(String grades, String tutorshipTotal, String headUrl, String voipAccount,String subject ,String username,String praised,String name) {
		
		this.grades=grades;
		this.tutorshipTotal=tutorshipTotal;
		this.headUrl=headUrl;
		this.voipAccount=voipAccount;
		this.subject=subject;
        this.username=username;
        this.praised=praised;
        this.name=name;
	}

	  
  
}
