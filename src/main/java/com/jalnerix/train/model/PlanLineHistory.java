/*
 * ORMLite entity for the "PlanLineHistory" table; each row holds only a generated id and a
 * planLineId.
 */
package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "PlanLineHistory")
public class PlanLineHistory implements Serializable {

	private static final long serialVersionUID = -5313125017008829430L;

	/**
	 * Assigned by the database on insert and null until the row is created.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	@DatabaseField
	private Long planLineId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getPlanLineId() {
		return planLineId;
	}

	public void setPlanLineId(Long planLineId) {
		this.planLineId = planLineId;
	}


}
