/*
 * Holds one circle's name with its follow and participation counts; the constructor sets all three
 * and setters can replace them later.
 */
package cn.alrino.tggs.bean;

/**
 * 圈子模型
 *
 * */
public class TribeModel {
  private String name;
  private int focusCount;//关注数
  private int participateCount;//参与数
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public int getFocusCount() {
	return focusCount;
}
public void setFocusCount(int focusCount) {
	this.focusCount = focusCount;
}
public int getParticipateCount() {
	return participateCount;
}
public void setParticipateCount(int participateCount) {
	this.participateCount = participateCount;
}
/**
 * No no-argument constructor exists, so every instance starts from these three values.
 */
public TribeModel(String name, int focusCount, int participateCount) {
	this.name = name;
	this.focusCount = focusCount;
	this.participateCount = participateCount;
}
  
  
}
