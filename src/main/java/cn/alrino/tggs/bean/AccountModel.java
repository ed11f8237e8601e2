package cn.alrino.tggs.bean;

/**
 * 我的任务: 账户信息 (mission/list 的 account)
 */
public class AccountModel {
}
