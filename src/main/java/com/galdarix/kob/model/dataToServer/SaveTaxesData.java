/*
 * Mutable holder for saving taxes for a user on a server, with a bonus type and code and two flags
 * that start as false.
 */
package com.galdarix.kob.model.dataToServer;

public class SaveTaxesData {
	private int idServer;
	private int idUser;
	private int bonusType;
	private int bonusCode;
	private boolean useBonus;
	private boolean charge;
	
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
	/**
	 * This get-style reader and isUseBonus below return the same field, so either accessor name
	 * works.
	 */
	public boolean getUseBonus() {
		return useBonus;
	}
	public boolean isUseBonus() {
		return useBonus;
	}
	public void setUseBonus(boolean useBonus) {
		this.useBonus = useBonus;
	}
	/**
	 * Like getUseBonus, this reads the same field as isCharge.
	 */
	public boolean getCharge() {
		return charge;
	}
	public boolean isCharge() {
		return charge;
	}
	public void setCharge(boolean charge) {
		this.charge = charge;
	}
	
	
}
