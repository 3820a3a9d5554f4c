/*
 * ORMLite entity for the "Ticket" table. It holds an order number, a number, a price and a total
 * as ints, a phone number, and start and end station ids, and only stores and returns them.
 */
package com.jalnerix.train.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Ticket")
public class Ticket implements Serializable
{
	private static final long serialVersionUID = 133049886208079316L;

	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * Read and written through getOrderNumber and setOrderNumber, while the column keeps the field
	 * name orderNum.
	 */
	@DatabaseField
	private String orderNum;

	/**
	 * The int fields read 0 when never set, while the Long station ids read null.
	 */
	@DatabaseField
	private int number;

	@DatabaseField
	private int ticketPrice;

	/**
	 * Exposed as getPhoneNum and setPhoneNum, but the stored column is still named cell.
	 */
	@DatabaseField
	private String cell;

	@DatabaseField
	private int total;
	
	@DatabaseField	
	private Long startStationId;
	
	@DatabaseField
	private Long endStationId;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getOrderNumber()
	{
		return orderNum;
	}

	public void setOrderNumber(String orderNumber)
	{
		this.orderNum = orderNumber;
	}

	public int getNumber()
	{
		return number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public int getTicketPrice()
	{
		return ticketPrice;
	}

	public void setTicketPrice(int ticketPrice)
	{
		this.ticketPrice = ticketPrice;
	}

	public String getPhoneNum()
	{
		return cell;
	}

	public void setPhoneNum(String phoneNum)
	{
		this.cell = phoneNum;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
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
