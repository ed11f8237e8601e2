/*
 * Serializable holder for one tutoring record in a list, with a nested serializable User type for
 * the student side. It has no constructor logic and no setters, so its fields are filled only by
 * code that writes private fields directly, such as reflection-based JSON deserialization or Java
 * serialization. Each getter returns the stored value or reference as is.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 我的伴学: 一次辅导; user 为学生, teacher 为老师
 */
public class NewTutorShipListModel implements Serializable {
    /**
     * Fixing the version at 1 lets Java deserialization accept streams written before a compatible
     * field change instead of throwing InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String pid;
    private int status;
    private int tutorshipStatus;
    private String pic;
    private String title;
    private String grades;
    private String subject;
    private long time;
    /**
     * The getter returns this same User reference, so changes made through it show up in this
     * record.
     */
    private User user;
    private Teacher teacher;

    public String getPid() {
        return pid;
    }

    public int getStatus() {
        return status;
    }

    public int getTutorshipStatus() {
        return tutorshipStatus;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getGrades() {
        return grades;
    }

    public String getSubject() {
        return subject;
    }

    public long getTime() {
        return time;
    }

    public User getUser() {
        return user;
    }

    /**
     * Must be Serializable too, because serializing the outer record also writes its user field
     * and a non-serializable field would throw NotSerializableException.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        private String voipAccount;
        private String name;
        private String headUrl;

        public String getVoipAccount() {
            return voipAccount;
        }

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }
    }
}
