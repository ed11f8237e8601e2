/*
 * Serializable record of one transaction: id, creation time as a long, name, integer status and
 * type, amount, and bank and withdrawal text, all read-only through getters.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 交易明细
 */
public class TransactionDetailsModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pid;
    private long createdTime;
    private String transactionName;
    private int status;
    private int type;
    /**
     * A double, so sums such as 0.1 + 0.2 give 0.30000000000000004; round or format to two
     * decimals before display.
     */
    private double amount;
    private String bankName;
    private String withdrawInfo;

    public String getPid() {
        return pid;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getWithdrawInfo() {
        return withdrawInfo;
    }
}
