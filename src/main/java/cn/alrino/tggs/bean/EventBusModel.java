/*
 * Mutable message object carrying a receiver name, an int type and an untyped payload.
 */
package cn.alrino.tggs.bean;

/**
 * EventBus 传递的消息: activityName 为接收者, type 与 obj 为内容
 */
public class EventBusModel {
    private String activityName;
    private int type;
    /**
     * Because obj is an Object, a receiver must cast it to the type the sender used; a wrong cast
     * fails with ClassCastException at run time.
     */
    private Object obj;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
