// Stand-in for the Yuntongxun IM SDK's chat message: a text message between two voip accounts.
package com.yuntongxun.ecsdk;

public class ECMessage {

	public enum Status {
		SUCCESS, FAILED
	}

	private String from;
	private final String to;
	private final String text;
	private Status status;

	public ECMessage(String to, String text) {
		this.to = to;
		this.text = text;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public Status getStatus() {
		return status;
	}

	void setStatus(Status status) {
		this.status = status;
	}
}
