package com.jalnerix.train.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A notice comment; not stored. Sent with Gson, so the field names are the JSON keys.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 5193046417739210858L;

	/**
	 * No getter: the value only leaves through Gson, which reads fields directly, so renaming the
	 * field changes the JSON.
	 */
	private String noticeId;

	private String message; // 评论内容

	private String userPhoneNumber; // 评论人手机号

	private Date time; // 评论时间

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserPhoneNumber() {
		return userPhoneNumber;
	}

	public void setUserPhoneNumber(String userPhoneNumber) {
		this.userPhoneNumber = userPhoneNumber;
	}

	public Date getTime() {
		return time;
	}

	/**
	 * Kept as a Date; Gson turns it into text when the comment is sent.
	 */
	public void setTime(Date time) {
		this.time = time;
	}

}
