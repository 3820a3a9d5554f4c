/*
 * Persists one forecast day for a place as plain text columns plus two dates. Callers fill an
 * object through the setters and hand it to ORMLite, which maps each annotated field to its
 * column. Reading goes back through the getters.
 */
package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * ORMLite entity for the Weather table: one row per date and location.
 */
@DatabaseTable(tableName = "Weather")
public class Weather implements Serializable {

	private static final long serialVersionUID = -6532287140251638411L;

	/**
	 * Generated by the database on insert. Setting it lets a caller update an existing row instead
	 * of creating one.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private String cityId; // 城市编号

	@DatabaseField
	private String location; // 城市名

	/**
	 * The forecast day itself. Together with location, it identifies the row.
	 */
	@DatabaseField
	private Date date; // 预报日期

	@DatabaseField
	private String week; // 星期

	@DatabaseField
	private String temp; // 温度

	@DatabaseField
	private String weather; // 天气

	@DatabaseField
	private String wind; // 风力

	/**
	 * Holds the humidity, and only on the first day of a forecast.
	 */
	@DatabaseField
	private String uv;

	/**
	 * When the forecast was published. This is kept apart from date, so one publication covers
	 * several forecast days.
	 */
	@DatabaseField
	private Date updateDate; // 发布时间

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * cityId has only a setter. It is written to the table but cannot be read back through this
	 * class.
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getUv() {
		return uv;
	}

	public void setUv(String uv) {
		this.uv = uv;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

}
