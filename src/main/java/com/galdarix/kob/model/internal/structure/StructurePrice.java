/*
 * Immutable minimum and maximum price, kept as text exactly as passed to the constructor, with no
 * parsing or order check.
 */
package com.galdarix.kob.model.internal.structure;

public class StructurePrice {

	private String priceMin;
	private String priceMax;

	public StructurePrice(String priceMin, String priceMax) {
		this.priceMin = priceMin;
		this.priceMax = priceMax;
	}

	public String getPriceMin() {
		return priceMin;
	}
	public String getPriceMax() {
		return priceMax;
	}
}
