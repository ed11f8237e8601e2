/*
 * Mutable envelope the business layer hands to the UI: a type and status to tell results apart, a
 * message, an untyped payload, and a path, position and index for list or file context. Every
 * field has a getter and a setter.
 */
package cn.alrino.tggs.bean;

/**
 * 业务层交给界面的结果
 */
public class TransferModel {
    private int type;
    private int status;
    private String message;
    /**
     * Untyped payload: readers must know the expected class from type and cast, and a wrong cast
     * throws ClassCastException.
     */
    private Object obj;
    private String path;
    /**
     * position and index default to 0, which cannot be told apart from a real first item unless
     * the sender sets them.
     */
    private int position;
    private int index;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
