/*
 * Records one deal on an index: order, server, counterpart user, amount, price text and time text.
 */
package com.galdarix.kob.model;

public class IndexesDeals{
	private int idOrder;
	private int idServer;
	private int idIndexDeal;
	private int amount;
	private String price;
	private int idUserOther;
	private String dateTime;

	
	public Integer getIdOrder() {
		return idOrder;
	}

	/**
	 * Takes an Integer but stores an int, so passing null throws NullPointerException on unboxing;
	 * setAmount behaves the same.
	 */
	public void setIdOrder(Integer idOrder) {
		this.idOrder = idOrder;
	}
	
	public int getIdServer() {
		return idServer;
	}

	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}


	public Integer getAmount() {
		return amount;
	}
	
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	
	/**
	 * Unlike the index classes, the price is returned as raw text with no BigDecimal parsing.
	 */
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}

	public int getIdIndexDeal() {
		return idIndexDeal;
	}

	public void setIdIndexDeal(int idIndexDeal) {
		this.idIndexDeal = idIndexDeal;
	}

	public int getIdUserOther() {
		return idUserOther;
	}

	public void setIdUserOther(int idUserOther) {
		this.idUserOther = idUserOther;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	
	
	
}
