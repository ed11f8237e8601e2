/*
 * One folder of local images, holding its name, how many images it has, the images themselves and
 * a thumbnail path.
 */
package cn.alrino.tggs.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 一个文件夹里的图片
 */
public class AlbumModel {
    public String folderName;
    public int count;
    /**
     * Starts as an empty list, so an album made with the no-argument constructor can be appended
     * to. The four-argument constructor replaces it with the caller's list.
     */
    public List<ImageModel> sets = new ArrayList<ImageModel>();
    public String thumbnail;

    public AlbumModel() {
    }

    public AlbumModel(String folderName, int count, List<ImageModel> sets, String thumbnail) {
        this.folderName = folderName;
        this.count = count;
        this.sets = sets;
        this.thumbnail = thumbnail;
    }
}
