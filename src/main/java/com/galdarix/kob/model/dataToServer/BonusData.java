/*
 * Mutable holder for a bonus operation by a user on a server. The bonus is given by type and code
 * with an amount, and the record can be tied to an entity type, a structure id or a research id.
 * Int fields default to 0 when not set.
 */
package com.galdarix.kob.model.dataToServer;

public class BonusData {

	private int idServer;
	private int idUser;
	private int bonusType;
	private int bonusCode;
	private int amount;
	/**
	 * Boxed Boolean, so it is null until set, unlike the int fields, which read 0.
	 */
	private Boolean charge;
	/**
	 * This and the two ids below are plain ints, so a caller that leaves them unset sends 0, not
	 * an absent value.
	 */
	private int entityType;
	private int idStructure;
	private int idResearch;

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

	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public int getIdStructure() {
		return idStructure;
	}

	public void setIdStructure(int idStructure) {
		this.idStructure = idStructure;
	}

	public int getIdResearch() {
		return idResearch;
	}

	public void setIdResearch(int idResearch) {
		this.idResearch = idResearch;
	}

}
