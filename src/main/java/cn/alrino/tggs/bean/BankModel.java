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

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNO() {
        return cardNO;
    }

    public void setCardNO(String cardNO) {
        this.cardNO = cardNO;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
