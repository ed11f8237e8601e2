/*
 * Read-only ad entry holding an image address, a link address and a type string; none of them can
 * be set here.
 */
package cn.alrino.tggs.bean;

/**
 * 发现页的广告
 */
public class CommercialModel {
    private String imgUrl;
    private String linkUrl;
    private String type;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getType() {
        return type;
    }
}
