/*
 * Serializable description of one local image: its parent folder name, size, display name, path, a
 * checked flag and an optional TuSdkResult.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;
import org.lasque.tusdk.core.TuSdkResult;

/**
 * 本地图片; result 是编辑后的图片
 */
public class ImageModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String parentName;
    public long size;
    public String displayName;
    public String path;
    /**
     * The five-argument constructor sets this flag; the no-argument constructor leaves it false.
     */
    public boolean isChecked;
    /**
     * Left null by both constructors; only a direct assignment to the field sets it.
     */
    public TuSdkResult result;

    public ImageModel() {
    }

    public ImageModel(String parentName, long size, String displayName, String path,
            boolean isChecked) {
        this.parentName = parentName;
        this.size = size;
        this.displayName = displayName;
        this.path = path;
        this.isChecked = isChecked;
    }
}
