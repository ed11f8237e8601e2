/*
 * One row of a ranking list, or the current user's own rank, with every field stored as a String.
 * Getters and setters let rows be filled by deserialization or built by hand.
 */
package cn.alrino.tggs.bean;

/**
 * 排行榜的一行 (或我的排名)
 */
public class RankListModel {
    private String nickname;
    private String pic;
    /**
     * Kept as text, so any arithmetic or numeric sort needs parsing first.
     */
    private String expBalance;
    private String username;
    private String name;
    private String code;
    private String userId;
    /**
     * As a String, ranks compare as text: "10" sorts before "9", so parse to int before comparing
     * positions.
     */
    private String order;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getExpBalance() {
        return expBalance;
    }

    public void setExpBalance(String expBalance) {
        this.expBalance = expBalance;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
