/*
 * Mutable holder pairing an industry type and industry id with a team count, a global sold figure
 * and an ownership flag. Every field is boxed, so each reads null until it is set.
 */
package com.galdarix.kob.model;

public class AwardSpecialStructure {
	
	private Integer idIndustryType;
	private Integer idIndustry;
	private Integer teams;
	private Double globalSold;
	private Boolean owned;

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
	public Integer getTeams() {
		return teams;
	}
	public void setTeams(Integer teams) {
		this.teams = teams;
	}
	public Double getGlobalSold() {
		return globalSold;
	}
	public void setGlobalSold(Double globalSold) {
		this.globalSold = globalSold;
	}
	/**
	 * Returns the Boolean wrapper, so a caller that unboxes it to boolean before setOwned was
	 * called gets a NullPointerException.
	 */
	public Boolean getOwned() {
		return owned;
	}
	public void setOwned(Boolean owned) {
		this.owned = owned;
	}
	
	
}
