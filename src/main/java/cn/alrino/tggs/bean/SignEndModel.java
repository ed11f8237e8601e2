/*
 * Wraps the sign-in list under a field named data; the getter returns the list reference as is,
 * possibly null.
 */
package cn.alrino.tggs.bean;

import java.util.List;

/**
 * 作业签到列表
 */
public class SignEndModel {
    private List<SignModel> data;

    public List<SignModel> getData() {
        return data;
    }
}
