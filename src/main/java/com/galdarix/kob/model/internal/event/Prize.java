/*
 * Bundles three integers and an icon string for a prize; the only constructor takes all four, so
 * each instance starts fully populated, and the setters can replace any value afterwards.
 */
package com.galdarix.kob.model.internal.event;

public class Prize {
	int bonusType;
	int codBonus;
	int value;
	String icon;
	
	/**
	 * Arguments are stored as given, with no range check on the integers and no null check on
	 * icon.
	 */
	public Prize(int bonusType, int codBonus, int value, String icon) {
		this.bonusType = bonusType;
		this.codBonus = codBonus;
		this.value = value;
		this.icon = icon;
	}
	public int getBonusType() {
		return bonusType;
	}
	public void setBonusType(int bonusType) {
		this.bonusType = bonusType;
	}
	public int getCodBonus() {
		return codBonus;
	}
	public void setCodBonus(int codBonus) {
		this.codBonus = codBonus;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
}
