/*
 * Wraps a single raw JSON value that the caller must parse itself.
 */
package cn.alrino.tggs.bean;

import com.google.gson.JsonElement;

/**
 * 推送的附加字段; userData 为消息 (JSON)
 */
public class MessageFatherModel {
    private JsonElement userData;

    public JsonElement getUserData() {
        return userData;
    }
}
