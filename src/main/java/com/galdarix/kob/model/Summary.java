/*
 * Holds total revenue and total cost as strings, never parsed here.
 */
package com.galdarix.kob.model;

public class Summary {

	private String totalRevenue;
	private String totalCost;

	public String getTotalRevenue() {
		return totalRevenue;
	}
	public String getTotalCost() {
		return totalCost;
	}
}
