package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the Dictionary table. Rows are grouped by group_key (A1 gender, A2 age, A9
 * career); values are looked up across all groups, so a value must be unique in the table.
 */
@DatabaseTable(tableName = "Dictionary")
public class Dictionary implements Serializable {

	private static final long serialVersionUID = 7817722063357208113L;

	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * The column is group_key, not groupKey, so where clauses and raw queries must use the column
	 * name.
	 */
	@DatabaseField(columnName = "group_key")
	private String groupKey; // 分组

	@DatabaseField
	private String code; // 编码, sent to the server

	@DatabaseField
	private String value; // 显示值

	/**
	 * Compared as text ("1", "2", "3" order the around tabs).
	 */
	@DatabaseField(columnName = "order_number")
	private String orderNumber;

	public String getCode() {
		return code;
	}

	/**
	 * Display text; lookups go by this text, so two rows with the same value could not be told
	 * apart.
	 */
	public String getValue() {
		return value;
	}

}
