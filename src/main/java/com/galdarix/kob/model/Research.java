/*
 * Tracks one research run of a user on a server: which research, its type, level and sub-level, an
 * end time as text, a duration in seconds and a state. Fields are nullable Integers with plain
 * accessors. Nothing here links researchSeconds to dateTimeEnd, so the caller must keep them
 * consistent.
 */
package com.galdarix.kob.model;

public class Research {
	private Integer idResearch;
	private Integer idServer;
	private Integer idUser;
	private Integer researchType;
	private Integer research;
	/**
	 * type and researchType are separate fields; setting one leaves the other unchanged.
	 */
	private Integer type;
	private Integer level;
	private Integer subLevel;
	private String dateTimeEnd;
	private Integer researchSeconds;
	/**
	 * state starts null, so callers that compare it with an int through unboxing throw
	 * NullPointerException until it is set.
	 */
	private Integer state;
	
	public Integer getIdResearch() {
		return idResearch;
	}
	public void setIdResearch(Integer idResearch) {
		this.idResearch = idResearch;
	}
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public Integer getIdUser() {
		return idUser;
	}
	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}
	public Integer getResearchType() {
		return researchType;
	}
	public void setResearchType(Integer researchtype) {
		this.researchType = researchtype;
	}
	public Integer getResearch() {
		return research;
	}
	public void setResearch(Integer research) {
		this.research = research;
	}
	
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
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
	public String getDateTimeEnd() {
		return dateTimeEnd;
	}
	public void setDateTimeEnd(String dateTimeEnd) {
		this.dateTimeEnd = dateTimeEnd;
	}
	public Integer getResearchSeconds() {
		return researchSeconds;
	}
	public void setResearchSeconds(Integer researchSeconds) {
		this.researchSeconds = researchSeconds;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	
		
}
