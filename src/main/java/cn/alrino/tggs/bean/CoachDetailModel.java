/*
 * Read-only detail of one tutoring session together with the rating left for it, nested as Assess.
 * The outer object holds the tutor's profile, income and tags, a long begin time and a text time.
 * Assess holds the reviewer, the review time, the text, a type and three integer scores. Neither
 * class has setters.
 */
package cn.alrino.tggs.bean;

/**
 * 辅导详情; assess 为学生的评价
 */
public class CoachDetailModel {
    private String headUrl;
    private String name;
    private String income;
    private String userType;
    private String tags;
    private String subjectTags;
    /**
     * beginTime is a long and time is a String, so they are two separate representations; nothing
     * here derives one from the other.
     */
    private long beginTime;
    private String time;
    /**
     * A String kept apart from the assess object; no code here keeps the two consistent.
     */
    private String assessd;
    /**
     * Null when no Assess object was ever assigned, so check it before reading its fields.
     */
    private Assess assess;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getIncome() {
        return income;
    }

    public String getUserType() {
        return userType;
    }

    public String getTags() {
        return tags;
    }

    public String getSubjectTags() {
        return subjectTags;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getTime() {
        return time;
    }

    public String getAssessd() {
        return assessd;
    }

    public Assess getAssess() {
        return assess;
    }

    public static class Assess {
        private String headUrl;
        private String name;
        private long assessTime;
        private String content;
        private int type;
        /**
         * The three scores are plain ints, and no range is enforced here.
         */
        private int effectiveness;
        private int professionals;
        private int serviceAttitude;

        public String getHeadUrl() {
            return headUrl;
        }

        public String getName() {
            return name;
        }

        public long getAssessTime() {
            return assessTime;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public int getEffectiveness() {
            return effectiveness;
        }

        public int getProfessionals() {
            return professionals;
        }

        public int getServiceAttitude() {
            return serviceAttitude;
        }
    }
}
