/*
 * Persists a user's saved place together with the id of the station chosen near it. ORMLite reads
 * and writes the three columns through reflection, and the accessors let callers fill a row before
 * insert or change one before update.
 */
package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the UserPlace table. name is the place type: home, company or userAddress.
 */
@DatabaseTable(tableName = "UserPlace")
public class UserPlace implements Serializable {

	private static final long serialVersionUID = -8126300561047093318L;

	/**
	 * Left null on a new object. ORMLite fills it from the generated key when the row is created,
	 * and an update finds its row by this value.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private String name;

	/**
	 * Refers to a Station id, which runs 1..n in line order.
	 */
	@DatabaseField
	private Long nearStationId; // 附近站点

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

	public Long getNearStationId() {
		return nearStationId;
	}

	public void setNearStationId(Long nearStationId) {
		this.nearStationId = nearStationId;
	}

}
