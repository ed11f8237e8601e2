/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package cn.alrino.tggs.bean;

 public class ActivityNoticeModel {
	 
}
