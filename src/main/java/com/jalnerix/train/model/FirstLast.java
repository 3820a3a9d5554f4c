/*
 * ORMLite entity for the "FirstLast" table. Each row ties a line number, a station id and a
 * direction station id to a beginning and an endding string, and the class only stores and returns
 * these values.
 */
package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "FirstLast")
public class FirstLast implements Serializable
{

	private static final long serialVersionUID = 4772745016941412732L;

	/**
	 * Filled in by the database on insert, so it stays null on an object whose row has not been
	 * created yet.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private Long lineNum;

	@DatabaseField
	private Long stationId;

	@DatabaseField
	private Long directionStationId;

	@DatabaseField
	private String beginning;

	/**
	 * ORMLite takes the column name from the field name by default, so renaming this field also
	 * renames the column it maps to.
	 */
	@DatabaseField
	private String endding;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getLineNum()
	{
		return lineNum;
	}

	public void setLineNum(Long lineNum)
	{
		this.lineNum = lineNum;
	}

	public Long getStationId()
	{
		return stationId;
	}

	public void setStationId(Long stationId)
	{
		this.stationId = stationId;
	}

	public Long getDirectionStationId()
	{
		return directionStationId;
	}

	public void setDirectionStationId(Long directionStationId)
	{
		this.directionStationId = directionStationId;
	}

	public String getBeginning()
	{
		return beginning;
	}

	public void setBeginning(String beginning)
	{
		this.beginning = beginning;
	}

	public String getEndding()
	{
		return endding;
	}

	public void setEndding(String endding)
	{
		this.endding = endding;
	}
}
