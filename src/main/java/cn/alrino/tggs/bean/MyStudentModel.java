/*
 * Read-only student entry with a user name, a head image, a name, and two tutorship figures kept
 * as Strings.
 */
package cn.alrino.tggs.bean;

/**
 * 我的学生
 */
public class MyStudentModel {
    private String username;
    private String headUrl;
    private String name;
    /**
     * The count and the total are text, so comparing or summing them needs parsing first.
     */
    private String tutorshipCount;
    private String tutorshipTotal;

    public String getUsername() {
        return username;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getTutorshipCount() {
        return tutorshipCount;
    }

    public String getTutorshipTotal() {
        return tutorshipTotal;
    }
}
