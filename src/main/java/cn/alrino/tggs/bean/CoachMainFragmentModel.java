/*
 * Holds home screen figures as text; each field is set and read unchanged except the praise
 * figure, which is rounded on read.
 */
package cn.alrino.tggs.bean;

import java.math.BigDecimal;

/**
 * 主页fragment 数据模型
 *
 */
public class CoachMainFragmentModel {
	String open;//在线状态
	/**
	 * Starts as "0" rather than null, so readers get number-like text before any setter runs;
	 * notice likewise starts as "1".
	 */
	String todayCount = "0";//今日
	String todayTime = "0";//今日辅导时长
	String praised;//好评
	String tutorshipTime;//辅导时长
	String tutorshipTotal;//辅导次数
	String notice="1";

	
	public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getTodayCount() {
		return todayCount;
	}

	public void setTodayCount(String todayCount) {
		this.todayCount = todayCount;
	}

	public String getTodayTime() {
		return todayTime;
	}

	public void setTodayTime(String todayTime) {
		this.todayTime = todayTime;
	}

	/**
	 * Parses the text as a BigDecimal and rounds half up to a whole number, so "97.5" gives "98"
	 * and "97.4" gives "97". Null or non-numeric text makes parsing throw, the catch swallows it,
	 * and the result stays "0".
	 */
	public String getPraised() {
        String result = "0";
        try {
            result = new BigDecimal(praised).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        }catch (Exception e){
            //empty catch block
        }

        return result;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

    public String getTutorshipTime() {
        return tutorshipTime;
    }

    public void setTutorshipTime(String tutorshipTime) {
        this.tutorshipTime = tutorshipTime;
    }

    public String getTutorshipTotal() {
        return tutorshipTotal;
    }

    public void setTutorshipTotal(String tutorshipTotal) {
        this.tutorshipTotal = tutorshipTotal;
    }



}
