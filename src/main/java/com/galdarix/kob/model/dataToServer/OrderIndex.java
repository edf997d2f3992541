/*
 * An order to send, built through setters. getType is its only getter, so the other values cannot
 * be read back through this class. Every field except charge is a nullable reference left null
 * until set. charge is a primitive boolean, so it always has a value and defaults to false.
 */
package com.galdarix.kob.model.dataToServer;

public class OrderIndex {

	private Integer idServer;
	private Integer idUser;
	private Integer idRaw;
	private Integer type;
	private Integer itemType;
	private Integer amount;
	/**
	 * price is a string, stored as given with no numeric check.
	 */
	private String price;
	private Integer expire;
	private Integer idOrderToMatch;
	private Integer bonusType;
	private Integer bonusCode;
	private Integer bonusAmount;
	/**
	 * bonusMoreTrx is a Boolean and may be null, unlike charge.
	 */
	private Boolean bonusMoreTrx;
	private boolean charge;

	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}
	public void setIdRaw(Integer idRaw) {
		this.idRaw = idRaw;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setExpire(Integer expire) {
		this.expire = expire;
	}
	public void setIdOrderToMatch(Integer idOrderToMatch) {
		this.idOrderToMatch = idOrderToMatch;
	}
	public void setBonusType(Integer bonusType) {
		this.bonusType = bonusType;
	}
	public void setBonusCode(Integer bonusCode) {
		this.bonusCode = bonusCode;
	}
	public void setBonusAmount(Integer bonusAmount) {
		this.bonusAmount = bonusAmount;
	}
	public void setBonusMoreTrx(Boolean bonusMoreTrx) {
		this.bonusMoreTrx = bonusMoreTrx;
	}
	public void setCharge(boolean charge) {
		this.charge = charge;
	}
}
