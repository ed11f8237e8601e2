/*
 * Serializable, read-only view of one bound card: its id, bank name, card number and card type.
 * All four are Strings, and there are no setters.
 */
package cn.alrino.tggs.bean;

import java.io.Serializable;

/**
 * 绑定的银行卡
 */
public class BankModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pid;
    private String bankName;
    private String cardNO;
    private String cardType;

    public String getPid() {
        return pid;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNO() {
        return cardNO;
    }

    public String getCardType() {
        return cardType;
    }
}
