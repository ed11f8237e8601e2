package cn.alrino.tggs.bean;

/**
 * 云通讯账号
 */
public class CloudCommInfoModel {
    private String voipAccount;
    private String voipPwd;

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getVoipPwd() {
        return voipPwd;
    }

    public void setVoipPwd(String voipPwd) {
        this.voipPwd = voipPwd;
    }
}
