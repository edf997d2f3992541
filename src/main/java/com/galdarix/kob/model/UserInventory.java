/*
 * Plain mutable record of one inventory entry for a user on a server, identified by a bonus type
 * and code, with an owned count. The Integer fields stay null until set, while the ads flag starts
 * as false.
 */
package com.galdarix.kob.model;

public class UserInventory {

	private Integer idInventory;
	private Integer idServer;
	private Integer idUser;
	private Integer bonusType;
	private Integer bonusCode;
	/**
	 * Integer rather than int, so an unset count reads as null and unboxing it throws.
	 */
	private Integer owned;

	private boolean isAdsBonus = false; // lo setto a true solo per il bonus
										// 'Pubblicità

	public Integer getIdInventory() {
		return idInventory;
	}

	public void setIdInventory(Integer idInventory) {
		this.idInventory = idInventory;
	}

	public Integer getIdServer() {
		return idServer;
	}

	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}

	public Integer getIdUser() {
		return idUser;
	}

	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}

	public Integer getBonusType() {
		return bonusType;
	}

	public void setBonusType(Integer bonusType) {
		this.bonusType = bonusType;
	}

	public Integer getBonusCode() {
		return bonusCode;
	}

	public void setBonusCode(Integer bonusCode) {
		this.bonusCode = bonusCode;
	}

	public Integer getOwned() {
		return owned;
	}

	public void setOwned(Integer owned) {
		this.owned = owned;
	}

	/**
	 * Bean-style pair for the flag: the getter keeps the is prefix, and the setter drops it to
	 * setAdsBonus.
	 */
	public boolean isAdsBonus() {
		return isAdsBonus;
	}

	public void setAdsBonus(boolean isAdsBonus) {
		this.isAdsBonus = isAdsBonus;
	}

}
