package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * ORMLite entity for the Notice table; noticeId is the server's id, id the local row id.
 */
@DatabaseTable(tableName = "Notice")
public class Notice implements Serializable {

	private static final long serialVersionUID = -1409613260716830566L;

	/**
	 * Local only and assigned on insert here; match against server data by noticeId instead.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private String noticeId; // 服务器情报Id

	@DatabaseField
	private String title; // 标题

	@DatabaseField
	private String about; // 摘要

	@DatabaseField
	private String detail; // 内容

	@DatabaseField
	private Date time; // 发布时间

	/**
	 * null means not read yet.
	 */
	@DatabaseField
	private Boolean readed;

	/**
	 * null means not collected; updateNotice keeps the stored value when a new one is null.
	 */
	@DatabaseField
	private Boolean collected;

	/**
	 * Primitive so that notices saved without a release number read back as 0, not null.
	 */
	@DatabaseField
	private int releaseNum; // 发布编号

	/**
	 * null until the notice is first saved.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Boxed and null when unread, so test with Boolean.TRUE.equals; unboxing a null throws.
	 */
	public Boolean getReaded() {
		return readed;
	}

	public void setReaded(Boolean readed) {
		this.readed = readed;
	}

	/**
	 * Same null rule as getReaded: null reads as not collected.
	 */
	public Boolean getCollected() {
		return collected;
	}

	public void setCollected(Boolean collected) {
		this.collected = collected;
	}

	public int getReleaseNum() {
		return releaseNum;
	}

	public void setReleaseNum(int releaseNum) {
		this.releaseNum = releaseNum;
	}

}
