/*
 * Represents one sale deal for a structure: seller and buyer, deal type, starting and current
 * price, state, and creation, expiry and closing times. The fields are wrapper types, but several
 * accessors take or return a primitive int. Those values are boxed on set and unboxed on get.
 */
package com.galdarix.kob.model;

public class StructureDeal {
	
	private String dateTimeExpire;
	private String creationDate;
	private String closingDateTime;
	private Integer idStructure;
	private Integer idDeal;
	private Integer idUserSeller;
	private Integer dealType;
	private Double  priceStart;
	private Double  priceCurrent;
	private Integer state;
	private Integer idUserBuyer;

	/**
	 * Returns an int by unboxing idStructure, so it throws NullPointerException if called before
	 * setIdStructure. The same holds for getIdUserSeller, getDealType and getState.
	 */
	public int getIdStructure() {
		return idStructure;
	}

	public void setIdStructure(int idStructure) {
		this.idStructure = idStructure;
	}

	/**
	 * Unlike the other id getters, this one returns Integer and can therefore yield null, while
	 * setIdDeal still takes an int.
	 */
	public Integer getIdDeal() {
		return idDeal;
	}

	public void setIdDeal(int idDeal) {
		this.idDeal = idDeal;
	}

	public int getIdUserSeller() {
		return idUserSeller;
	}

	public void setIdUserSeller(int idUserSeller) {
		this.idUserSeller = idUserSeller;
	}

	public int getDealType() {
		return dealType;
	}

	public void setDealType(int dealType) {
		this.dealType = dealType;
	}

	public Double getPriceStart() {
		return priceStart;
	}

	public void setPriceStart(Double priceStart) {
		this.priceStart = priceStart;
	}
	
	public Double getPriceCurrent() {
		return priceCurrent;
	}

	public void setPriceCurrent(Double priceCurrent) {
		this.priceCurrent = priceCurrent;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDateTimeExpire() {
		return dateTimeExpire;
	}

	public void setDateTimeExpire(String dateTimeExpire) {
		this.dateTimeExpire = dateTimeExpire;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getClosingDateTime() {
		return closingDateTime;
	}

	public void setClosingDateTime(String closingDateTime) {
		this.closingDateTime = closingDateTime;
	}

	/**
	 * Integer on both sides, so null can be stored and read back without any unboxing.
	 */
	public Integer getIdUserBuyer() {
		return idUserBuyer;
	}

	public void setIdUserBuyer(Integer idUserBuyer) {
		this.idUserBuyer = idUserBuyer;
	}
	
}
