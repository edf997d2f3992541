/*
 * Defines the configuration of one research step: which research, level and sub-level, the entity
 * type it applies to, a correction asset and value, its cost, duration and power. Either build it
 * empty and fill it through setters, or use the nine-argument constructor, which sets every field
 * except idCfg, idServer and researchType and leaves those three null. Cost and correction value
 * stay as text.
 */
package com.galdarix.kob.model;

public class ResearchCfg {
	private Integer idCfg;
	private Integer idServer;
	private Integer researchType;
	private Integer research;
	private Integer level;
	private Integer subLevel;
	private Integer entityType;
	private Integer correctionAsset;
	/**
	 * Kept as raw text. Unlike the index classes, no BigDecimal getter is offered, so callers
	 * parse it themselves.
	 */
	private String correctionValue;
	private String cost;
	private Integer time; // in secondi
	private Integer power;
	
	
	public ResearchCfg() {
		super();
	}
	
	/**
	 * Argument order matters because several arguments are Integer: swapping level and subLevel
	 * still compiles and stores the values in the wrong fields. For example, calling with (5, 2,
	 * 1, ...) when level 1 and sub-level 2 were meant gives level 2 and subLevel 1.
	 */
	public ResearchCfg(Integer research, Integer level,
			Integer subLevel, Integer entityType, Integer correctionAsset,
			String correctionValue, String cost, Integer time, Integer power) {
		super();
		this.research = research;
		this.level = level;
		this.subLevel = subLevel;
		this.entityType = entityType;
		this.correctionAsset = correctionAsset;
		this.correctionValue = correctionValue;
		this.cost = cost;
		this.time = time;
		this.power = power;
	}

	public Integer getIdCfg() {
		return idCfg;
	}
	public void setIdCfg(Integer idCfg) {
		this.idCfg = idCfg;
	}
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public Integer getResearchType() {
		return researchType;
	}
	public void setResearchType(Integer researchType) {
		this.researchType = researchType;
	}
	public Integer getResearch() {
		return research;
	}
	public void setResearch(Integer research) {
		this.research = research;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getSubLevel() {
		return subLevel;
	}
	public void setSubLevel(Integer subLevel) {
		this.subLevel = subLevel;
	}
	
	public Integer getEntityType() {
		return entityType;
	}

	public void setEntityType(Integer entityType) {
		this.entityType = entityType;
	}

	public Integer getCorrectionAsset() {
		return correctionAsset;
	}
	public void setCorrectionAsset(Integer correctionAsset) {
		this.correctionAsset = correctionAsset;
	}
	public String getCorrectionValue() {
		return correctionValue;
	}
	public void setCorrectionValue(String correctionValue) {
		this.correctionValue = correctionValue;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public Integer getTime() {
		return time;
	}
	public void setTime(Integer time) {
		this.time = time;
	}
	
	public Integer getPower() {
		return power;
	}

	public void setPower(Integer power) {
		this.power = power;
	}
	
	
}
