package cn.alrino.tggs.bean;

/**
 * 我的粉丝
 */
public class FansModel extends AttentionModel {
}
