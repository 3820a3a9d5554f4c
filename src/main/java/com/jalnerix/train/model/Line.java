package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the Line table, rebuilt from FirstLast by DatabaseHelper.initLine; the id is
 * the line number, not generated.
 */
@DatabaseTable(tableName = "Line")
public class Line implements Serializable {

	private static final long serialVersionUID = -2817146402713557163L;

	/**
	 * Not generated: set it before create, and creating a second row with the same id fails on the
	 * key.
	 */
	@DatabaseField(id = true)
	private Long id;

	/**
	 * Holds a Station id, as endStationId does.
	 */
	@DatabaseField
	private Long startStationId; // 起点站

	@DatabaseField
	private Long endStationId; // 终点站

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getStartStationId() {
		return startStationId;
	}

	public void setStartStationId(Long startStationId) {
		this.startStationId = startStationId;
	}

	public Long getEndStationId() {
		return endStationId;
	}

	public void setEndStationId(Long endStationId) {
		this.endStationId = endStationId;
	}

}
