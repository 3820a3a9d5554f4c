package com.jalnerix.train.model;

/**
 * A located indoor point; name is the tag's coordinates name.
 */
public class LocationPoint {

	/**
	 * No ORMLite annotations, so this class is not a table.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
