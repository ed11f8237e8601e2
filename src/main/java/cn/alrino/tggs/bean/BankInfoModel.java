/*
 * Read-only pair of bank name and id; nothing in this class sets them.
 */
package cn.alrino.tggs.bean;

/**
 * 银行卡号所属的银行
 */
public class BankInfoModel {
    private String bankName;
    private String pid;

    public String getBankName() {
        return bankName;
    }

    public String getPid() {
        return pid;
    }
}
