/*
 * Mutable holder for a loan-related bonus request: an amount, user and server ids held as Strings,
 * a bonus type and code, and a charge flag.
 */
package com.galdarix.kob.model.dataToServer;

public class LoanData {
	private int amount;
	/**
	 * Unlike most holders here, the ids are Strings and stay null until set.
	 */
	private String idUser;
	private String idServer;
	private int bonusType;
	private int bonusCode;
	private boolean charge;

	/**
	 * Boxes the primitive field, so it never returns null and reads false until set.
	 */
	public Boolean getCharge() {
		return charge;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public String getIdServer() {
		return idServer;
	}

	public void setIdServer(String idServer) {
		this.idServer = idServer;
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

}
