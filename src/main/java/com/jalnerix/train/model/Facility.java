package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the Facility table: a facility inside a station.
 */
@DatabaseTable(tableName = "Facility")
public class Facility implements Serializable {

	private static final long serialVersionUID = -4380137126935734529L;

	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * Station this facility belongs to; a plain column, not an ORMLite foreign field.
	 */
	@DatabaseField
	private Long stationId;

	@DatabaseField
	private String name; // 名称

	/**
	 * Free text, read back as stored.
	 */
	@DatabaseField
	private String type; // 类型

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

}
