/*
 * Links an industry to an association and an industry type through three nullable Integer ids. Its
 * setters return this, so calls can be chained, e.g. new
 * Industry().setIdAssociation(1).setIdIndustry(2).
 */
package com.galdarix.kob.model;

public class Industry {
	
	private Integer idAssociation;
	private Integer idIndustryType;
	private Integer idIndustry;
	
	public Integer getIdAssociation() {
		return idAssociation;
	}
	public Industry setIdAssociation(Integer idAssociation) {
		this.idAssociation = idAssociation;
		return this;
	}
	public Integer getIdIndustryType() {
		return idIndustryType;
	}
	public Industry setIdIndustryType(Integer idIndustryType) {
		this.idIndustryType = idIndustryType;
		return this;
	}
	public Integer getIdIndustry() {
		return idIndustry;
	}
	public Industry setIdIndustry(Integer idIndustry) {
		this.idIndustry = idIndustry;
		return this;
	}
	
	

}
