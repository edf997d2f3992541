/*
 * Pairs the main fields of a structure deal with the structure's level and a text description, as
 * a flat bean of wrapper and String fields. Unlike StructureDeal, every getter and setter here
 * uses the wrapper type, so null passes through in both directions.
 */
package com.galdarix.kob.model;

public class StructureDealsDetail {

	private Integer idStructure;
	private Integer idDeal;
	private Integer idUserSeller;
	private Integer dealType;
	private Double  priceStart;
	private Double  priceCurrent;
	/**
	 * level and description are the only fields here that StructureDeal does not also have.
	 */
	private Integer level;
	private String  dateTimeExpire;
	private String  description;
	
	public Integer getIdStructure() {
		return idStructure;
	}
	public void setIdStructure(Integer idStructure) {
		this.idStructure = idStructure;
	}
	public Double getPriceCurrent() {
		return priceCurrent;
	}
	public void setPriceCurrent(Double priceCurrent) {
		this.priceCurrent = priceCurrent;
	}
	public Integer getDealType() {
		return dealType;
	}
	public void setDealType(Integer dealType) {
		this.dealType = dealType;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public String getDateTimeExpire() {
		return dateTimeExpire;
	}
	public void setDateTimeExpire(String dateTimeExpire) {
		this.dateTimeExpire = dateTimeExpire;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Integer getIdUserSeller() {
		return idUserSeller;
	}
	public void setIdUserSeller(Integer idUserSeller) {
		this.idUserSeller = idUserSeller;
	}
	public Double getPriceStart() {
		return priceStart;
	}
	public void setPriceStart(Double priceStart) {
		this.priceStart = priceStart;
	}
	public Integer getIdDeal() {
		return idDeal;
	}
	public void setIdDeal(Integer idDeal) {
		this.idDeal = idDeal;
	}
	
}
