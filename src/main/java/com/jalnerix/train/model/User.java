/*
 * ORMLite entity for the "User" table holding a user's profile, login and device fields. Fields
 * marked @DatabaseField are persisted. checkCode, mobileType and loginTime are not, so they exist
 * only on the in-memory object and are lost when the user is reloaded from the table. Java
 * serialization still carries them because they are not transient.
 */
package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "User")
public class User implements Serializable {

	/**
	 * Changing this value makes User objects serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 8694337532550203730L;

	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private String name; // 姓名

	/**
	 * Accessed through getPsd and setPsd rather than accessors named after the field.
	 */
	@DatabaseField
	private String password; // 密码

	@DatabaseField
	private String gender; // 性别

	@DatabaseField
	private String email; // 邮箱

	@DatabaseField
	private String career; // 职业

	/**
	 * Kept as a String, so any numeric check or comparison must parse it first.
	 */
	@DatabaseField
	private String age; // 年龄

	/**
	 * Accessed through getIemi and setIemi, while the column name stays equipmentIEMI.
	 */
	@DatabaseField
	private String equipmentIEMI; // 设备号

	@DatabaseField
	private String pushId; // 推送Id

	@DatabaseField
	private String cell; // 手机号

	@DatabaseField
	private String iconPath; // 头像

	/**
	 * A single String column; nothing in this class splits, parses or checks its contents.
	 */
	@DatabaseField
	private String collectNoticeIds; // 收藏的Id

	@DatabaseField
	private String randomCode;

	private String checkCode;
	
	private String mobileType;

	private Date loginTime;
	
	

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPsd() {
		return password;
	}

	public void setPsd(String psd) {
		this.password = psd;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIemi() {
		return equipmentIEMI;
	}

	public void setIemi(String imei) {
		this.equipmentIEMI = imei;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getCollectNoticeIds() {
		return collectNoticeIds;
	}

	public void setCollectNoticeIds(String collectNoticeIds) {
		this.collectNoticeIds = collectNoticeIds;
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

}
