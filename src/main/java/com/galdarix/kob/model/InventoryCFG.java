/*
 * A read-only entry with a bonus type and code, amount, cost, sku, event type and a range from
 * positionMin to positionMax. Every field is nullable and has no setter, so each read may need a
 * null check.
 */
package com.galdarix.kob.model;

public class InventoryCFG {

	private Integer bonusType;
	private Integer bonusCode;
	private Integer amount;
	private Integer cost;
	private String sku;
	private Integer eventType;
	private Integer positionMin;
	private Integer positionMax;

	public Integer getBonusType() {
		return bonusType;
	}
	public Integer getBonusCode() {
		return bonusCode;
	}
	public Integer getAmount() {
		return amount;
	}
	public Integer getCost() {
		return cost;
	}
	public String getSku() {
		return sku;
	}
	public Integer getEventType() {
		return eventType;
	}
	public Integer getPositionMin() {
		return positionMin;
	}
	public Integer getPositionMax() {
		return positionMax;
	}
}
