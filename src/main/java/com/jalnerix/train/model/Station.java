package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite entity for the Station table. The seed inserts list the columns in declaration order:
 * firstpingyin, id, latitude, longitude, stationName, pingyin, stationNumber, xInPic, yInPic.
 */
@DatabaseTable(tableName = "Station")
public class Station implements Serializable {

	private static final long serialVersionUID = 3326409283946170613L;

	/**
	 * The seed inserts follow this field order, so a field added or moved here must be matched
	 * there.
	 */
	@DatabaseField
	private String firstpingyin; // 拼音首字母

	/**
	 * Ids run 1..n in line order; the map and the lists use id - 1 as the station's index.
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * bd09ll, the datum of the location fixes.
	 */
	@DatabaseField
	private double latitude;

	/**
	 * Same bd09ll datum as latitude.
	 */
	@DatabaseField
	private double longitude;

	/**
	 * Exposed as getName; queries use the column name stationName.
	 */
	@DatabaseField
	private String stationName;

	@DatabaseField
	private String pingyin; // 拼音

	@DatabaseField
	private String stationNumber; // 服务器站点编号

	/**
	 * Position on the subway map, in its 2600-pixel space.
	 */
	@DatabaseField
	private float xInPic;

	@DatabaseField
	private float yInPic;

	public Long getId() {
		return id;
	}

	public String getName() {
		return stationName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getFirstpingyin() {
		return firstpingyin;
	}

	public String getPingyin() {
		return pingyin;
	}

	public String getStationNumber() {
		return stationNumber;
	}

	/**
	 * Map pixels, not screen pixels: with the map drawn 1080 px wide, 1300 lands at 1300 * 1080 /
	 * 2600 = 540.
	 */
	public float getxInPic() {
		return xInPic;
	}

	public float getyInPic() {
		return yInPic;
	}

}
