/*
 * Holds a count of unread push messages for one module, plus ids linking it to a stored row, a
 * post and a user. Three constructors fill different subsets of fields. No no-argument constructor
 * exists, so each instance must start from one of them.
 */
package cn.alrino.tggs.bean;

public class MessageCountModel {
    /**
     * Stays 0 when built with the four-argument constructor, which does not set it.
     */
    private int _id;

    /**
     * 推送未读消息个数
     */
    private int count;

    /**
     * 推送消息 模块id
     */
    private String pid;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    /**
     * 推送消息 模板标中动态id 。（接口中展开推送列表需使用 widget 值  ）  参考 widget 推送模块
     */
    private String dynamicId;


    public int get_id() {
        return _id;
    }


    public void set_id(int _id) {
        this._id = _id;
    }


    public int getCount() {
        return count;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public String getPid() {
        return pid;
    }


    public void setPid(String pid) {
        this.pid = pid;
    }


    public String getModule() {
        return module;
    }


    public void setModule(String module) {
        this.module = module;
    }

    /**
     * 推送消息 模板配置中的 跳转模块  参考 widget 跳转模块     gz_mobile_push_modules
     */
    private String module;

    /**
     * Leaves _id at 0 and userId at null.
     */
    public MessageCountModel(int count, String pid, String module ,String dynamicId) {
        this.count = count;
        this.pid = pid;
        this.module = module;
        this.dynamicId = dynamicId;
    }

    /**
     * The only constructor that sets userId; the others leave it null unless setUserId is called
     * later.
     */
    public MessageCountModel(int _id, int count, String pid, String module, String dynamicId, String userId) {
        this._id = _id;
        this.count = count;
        this.pid = pid;
        this.module = module;
        this.dynamicId = dynamicId;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same as the six-argument form but without userId, which stays null.
     */
    public MessageCountModel(int _id, int count, String pid, String module, String dynamicId) {
        this._id = _id;
        this.count = count;
        this.pid = pid;
        this.module = module;
        this.dynamicId = dynamicId;
    }

    private String userId;



}
