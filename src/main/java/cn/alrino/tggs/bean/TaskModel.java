/*
 * One task entry with type, code, name, icon, a float reward, three integer counters and memo and
 * module text, all read-only through getters.
 */
package cn.alrino.tggs.bean;

/**
 * 任务
 */
public class TaskModel {
    private int type;
    private String code;
    private String name;
    private String icon;
    /**
     * A float, so amounts such as 0.1 are stored inexactly; format to a fixed number of decimals
     * before showing or comparing.
     */
    private float money;
    /**
     * total, finished and completed are separate counters; nothing here keeps them consistent with
     * one another.
     */
    private int total;
    private int finished;
    private int completed;
    private String memo;
    private String module;

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public float getMoney() {
        return money;
    }

    public int getTotal() {
        return total;
    }

    public int getFinished() {
        return finished;
    }

    public int getCompleted() {
        return completed;
    }

    public String getMemo() {
        return memo;
    }

    public String getModule() {
        return module;
    }
}
