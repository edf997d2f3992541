/*
 * A read-only holding per idRaw. All fields are primitives, so a value never set reads as 0 rather
 * than null, and a caller can't tell it from a real zero.
 */
package com.galdarix.kob.model;

public class IndexesPortfolios {

	private int idRaw;
	private double amount;
	private double averagePrice;
	private double totalPrice;
	private double currentValue;
	private double profitLoss;

	public int getIdRaw() {
		return idRaw;
	}
	public double getAmount() {
		return amount;
	}
	public double getAveragePrice() {
		return averagePrice;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public double getCurrentValue() {
		return currentValue;
	}
	public double getProfitLoss() {
		return profitLoss;
	}
}
