package cn.alrino.tggs.bean;

import com.google.gson.JsonElement;

/**
 * 服务器返回的外层数据: status 1 成功, -1 token 失效; result 是原样的 JSON 值
 */
public class ResultModel {
    private int status;
    private String message;
    private JsonElement result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getResult() {
        return result;
    }
}
