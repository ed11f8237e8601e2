/*
 * Pairs a comment count with raw JSON for the comments; the count is not derived from that data.
 */
package cn.alrino.tggs.bean;

import com.google.gson.JsonElement;

/**
 * 评论列表: 评论数和评论 (JSON)
 */
public class DataCountModel {
    private int commentCount;
    private JsonElement data;

    public int getCommentCount() {
        return commentCount;
    }

    public JsonElement getData() {
        return data;
    }
}
