/*
 * Holds two raw Gson JsonElement trees, account and missions, so callers read their structure
 * themselves instead of using typed fields.
 */
package cn.alrino.tggs.bean;

import com.google.gson.JsonElement;

/**
 * 立即辅导 赚任务 ，任务数据
 *
 * */
public class TaskSuperModel {
    private JsonElement account;
    private JsonElement missions;

    public JsonElement getMissions() {
        return missions;
    }

    public void setMissions(JsonElement missions) {
        this.missions = missions;
    }

    public JsonElement getAccount() {
        return account;
    }

    public void setAccount(JsonElement account) {
        this.account = account;
    }
}
