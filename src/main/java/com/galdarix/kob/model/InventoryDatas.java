package com.galdarix.kob.model;

/**
 * One tile of the inventory grid, read by a JSON round trip from a UserInventory (owned bonuses)
 * or an InventoryCFG (shop), unknown fields ignored. So owned is null for a shop entry and cost is
 * null for an owned one.
 */
public class InventoryDatas {

	private Integer bonusType;
	private Integer bonusCode;
	private Integer owned;
	private Integer cost;

	public Integer getBonusType() {
		return bonusType;
	}
	public Integer getBonusCode() {
		return bonusCode;
	}
	public Integer getOwned() {
		return owned;
	}
	public Integer getCost() {
		return cost;
	}
}
