/*
 * Mutable holder for buying an item by bonus type and code, with an amount, for a user on a
 * server. It has no logic; unset ints read 0.
 */
package com.galdarix.kob.model.dataToServer;

public class BuyItemData {

	private int idServer;
	private int idUser;
	private int bonusType;
	private int bonusCode;
	private int amount;
	/**
	 * Boxed Boolean, so an unset charge is null rather than false.
	 */
	private Boolean charge;

	public int getIdServer() {
		return idServer;
	}

	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}

	public int getIdUser() {
		return idUser;
	}

	public void setIdUser(int idUser) {
		this.idUser = idUser;
	}

	public int getBonusType() {
		return bonusType;
	}

	public void setBonusType(int bonusType) {
		this.bonusType = bonusType;
	}

	public int getBonusCode() {
		return bonusCode;
	}

	public void setBonusCode(int bonusCode) {
		this.bonusCode = bonusCode;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public Boolean getCharge() {
		return charge;
	}

	public void setCharge(Boolean charge) {
		this.charge = charge;
	}

}
