package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the Around table: a place near a station. type is one of 周边生活, 景点, 商铺.
 */
@DatabaseTable(tableName = "Around")
public class Around implements Serializable {

	private static final long serialVersionUID = 2270463829126011392L;

	/**
	 * No setter: the database assigns it on insert.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * Id of the Station row this place is near; a plain column, so ORMLite loads no Station with
	 * it.
	 */
	@DatabaseField
	private Long stationId;

	@DatabaseField
	private String type; // 类型

	@DatabaseField
	private String name; // 名称

	@DatabaseField
	private String out; // 出口

	@DatabaseField
	private String about; // 简介

	public Long getStationId() {
		return stationId;
	}

	public String getName() {
		return name;
	}

	public String getOut() {
		return out;
	}

	public String getAbout() {
		return about;
	}

}
