/*
 * Immutable pair of voip account id and nickname; either may be null.
 */
package cn.alrino.tggs.im.common.ui.contact;

/**
 * 云通讯联系人：voip账号和昵称
 */
public class ECContacts {

	private String contactid;
	private String nickname;

	public ECContacts(String contactid, String nickname) {
		this.contactid = contactid;
		this.nickname = nickname;
	}

	public String getContactid() {
		return contactid;
	}

	public String getNickname() {
		return nickname;
	}
}
