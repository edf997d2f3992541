/*
 * Mutable record of a deal between a seller user and a buyer user on a server. It names an
 * industry type and an industry, with a level and a store level. The start and current prices are
 * primitive floats. A boxed state and three date-time strings cover expiry, creation and closing.
 */
package com.galdarix.kob.model;

public class FactoryDeal {
	
	private Integer idDeal;
	private Integer idServer;
	private Integer idUserSeller;
	/**
	 * The buyer id is boxed, so it can be left null, for example while no buyer is set.
	 */
	private Integer idUserBuyer;
	private Integer type;
	private Integer idIndustryType;
	private Integer idIndustry;
	private Integer level;
	private Integer storeLevel;
	/**
	 * Both prices are primitive float, so unset prices read 0.0 and can never be null. A float
	 * holds about seven significant digits, so setPriceStart(16777217f) stores 16777216.
	 */
	private float priceStart;
	private float priceCurrent;
	/**
	 * The state is boxed, so it reads null until it is set, unlike the float prices beside it.
	 */
	private Integer state;
	/**
	 * The three date-time fields are plain strings; their format is whatever the caller stores.
	 */
	private String dateTimeExpire;
	private String creationDate;
	private String closingDateTime;
	
	
	public Integer getIdDeal() {
		return idDeal;
	}
	public void setIdDeal(Integer idDeal) {
		this.idDeal = idDeal;
	}
	public Integer getIdUserSeller() {
		return idUserSeller;
	}
	public void setIdUserSeller(Integer idUserSeller) {
		this.idUserSeller = idUserSeller;
	}
	public Integer getIdUserBuyer() {
		return idUserBuyer;
	}
	public void setIdUserBuyer(Integer idUserBuyer) {
		this.idUserBuyer = idUserBuyer;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getIdIndustryType() {
		return idIndustryType;
	}
	public void setIdIndustryType(Integer idIndustryType) {
		this.idIndustryType = idIndustryType;
	}
	public Integer getIdIndustry() {
		return idIndustry;
	}
	public void setIdIndustry(Integer idIndustry) {
		this.idIndustry = idIndustry;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getStoreLevel() {
		return storeLevel;
	}
	public void setStoreLevel(Integer storeLevel) {
		this.storeLevel = storeLevel;
	}

	/**
	 * This returns the raw float with no rounding, so values such as 0.1f come back as the nearest
	 * binary float.
	 */
	public float getPriceStart() {
		return priceStart;
	}
	public void setPriceStart(float priceStart) {
		this.priceStart = priceStart;
	}

	public float getPriceCurrent() {
		return priceCurrent;
	}
	public void setPriceCurrent(float priceCurrent) {
		this.priceCurrent = priceCurrent;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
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
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
}
