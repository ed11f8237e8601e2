/*
 * Share link with a settable URL and a code field that has no setter, so code comes only from
 * deserialization.
 */
package cn.alrino.tggs.bean;

/**
 * 分享链接 (及邀请码)
 */
public class ShareUrlModel {
    private String shareUrl;
    private String code;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCode() {
        return code;
    }
}
