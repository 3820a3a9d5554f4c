package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the PlanLine table: one suggested trip between two stations.
 */
@DatabaseTable(tableName = "PlanLine")
public class PlanLine implements Serializable {

	private static final long serialVersionUID = 6047519362307241529L;

	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private Long startStationId;

	@DatabaseField
	private Long endStationId;

	@DatabaseField
	private String tripType; // 出行方式

	/**
	 * Travel time in minutes, kept as text.
	 */
	@DatabaseField
	private String time;

	@DatabaseField
	private Integer kilometre; // 公里数

	@DatabaseField
	private Double price; // 票价(元)

	@DatabaseField
	private String isCrowdy; // 拥挤程度

	public Long getId() {
		return id;
	}

	public Long getStartStationId() {
		return startStationId;
	}

	public Long getEndStationId() {
		return endStationId;
	}

	public String getTripType() {
		return tripType;
	}

	/**
	 * Text, so parse it before any arithmetic; sorting by this column puts "10" before "9".
	 */
	public String getTime() {
		return time;
	}

	/**
	 * Boxed: a row with no value returns null, and unboxing it to int throws.
	 */
	public Integer getKilometre() {
		return kilometre;
	}

	public Double getPrice() {
		return price;
	}

	public String getIsCrowdy() {
		return isCrowdy;
	}

}
