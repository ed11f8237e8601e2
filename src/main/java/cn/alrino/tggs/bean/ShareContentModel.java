/*
 * Content to share: title, text, optional link and a picture held as Object. The two constructors
 * differ in whether url is set and in how pic is typed.
 */
package cn.alrino.tggs.bean;

/**
 * 分享的内容; pic 为图片地址或图片资源 id
 */
public class ShareContentModel {
    private String title;
    private String content;
    private String url;
    /**
     * May hold a String or a boxed Integer, so readers must check the type with instanceof before
     * using it.
     */
    private Object pic;

    /**
     * Leaves url null until setUrl is called.
     */
    public ShareContentModel(String title, String content, Object pic) {
        this.title = title;
        this.content = content;
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getPic() {
        return pic;
    }

    /**
     * The int picture is boxed to Integer through the three-argument constructor, then url is
     * filled in.
     */
    public ShareContentModel(String title, String content, String url, int pic) {
        this(title, content, (Object) pic);
        this.url = url;
    }
}
