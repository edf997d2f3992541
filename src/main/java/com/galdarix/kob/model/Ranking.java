/*
 * Holds nine Integer scores such as personal cash, EBIT, efficiency, reputation and luck, each
 * with a plain getter and setter. The class is marked @Deprecated, so the compiler flags its uses,
 * and it computes no total or ordering itself.
 */
package com.galdarix.kob.model;

@Deprecated
public class Ranking {
	
	/**
	 * All scores are boxed and start null, so summing or comparing them needs null handling, or a
	 * NullPointerException follows on unboxing.
	 */
	private Integer personalCash;
	private Integer ebit;
	private Integer efficiency;
	private Integer innovation;
	private Integer socialResponsability;
	private Integer reputation;
	private Integer risk;
	private Integer quality;
	private Integer luck;

	public Integer getPersonalCash() {
		return personalCash;
	}
	public void setPersonalCash(Integer personalCash) {
		this.personalCash = personalCash;
	}
	public Integer getEbit() {
		return ebit;
	}
	public void setEbit(Integer ebit) {
		this.ebit = ebit;
	}
	public Integer getEfficiency() {
		return efficiency;
	}
	public void setEfficiency(Integer efficiency) {
		this.efficiency = efficiency;
	}
	public Integer getInnovation() {
		return innovation;
	}
	public void setInnovation(Integer innovation) {
		this.innovation = innovation;
	}
	public Integer getSocialResponsability() {
		return socialResponsability;
	}
	public void setSocialResponsability(Integer socialResponsability) {
		this.socialResponsability = socialResponsability;
	}
	public Integer getReputation() {
		return reputation;
	}
	public void setReputation(Integer reputation) {
		this.reputation = reputation;
	}
	public Integer getRisk() {
		return risk;
	}
	public void setRisk(Integer risk) {
		this.risk = risk;
	}
	public Integer getQuality() {
		return quality;
	}
	public void setQuality(Integer quality) {
		this.quality = quality;
	}
	public Integer getLuck() {
		return luck;
	}
	public void setLuck(Integer luck) {
		this.luck = luck;
	}
	
		
}
