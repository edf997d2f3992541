/*
 * Holds the state of one research category as ints and strings, filled by a seven-argument
 * constructor or by setters. secondsResearch and dateTimeEnd are outside the constructor and can
 * only be set through their setters.
 */
package com.galdarix.kob.model.internal.research;

public class ResearchType {
	int type;
	int level;
	int completed;
	int state;
	String typeDescription;
	/**
	 * Stored as text, separate from the int secondsResearch, and setting one does not update the
	 * other.
	 */
	String endsIn;
	private int secondsResearch;
	private String dateTimeEnd;
	/**
	 * A boxed Integer, so unlike the other numeric fields it can be null.
	 */
	Integer idResearchToSpeedUp;

	
	/**
	 * Leaves the ints at 0, and the strings and idResearchToSpeedUp at null.
	 */
	public ResearchType() {
	
	}
	
	public ResearchType(int type, int level, int completed, int state,
			String typeDescription, String endsIn, Integer idResearchToSpeedUp) {
		this.type = type;
		this.level = level;
		this.completed = completed;
		this.state = state;
		this.typeDescription = typeDescription;
		this.endsIn = endsIn;
		this.idResearchToSpeedUp = idResearchToSpeedUp;
	}

	public int getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public int getCompleted() {
		return completed;
	}

	public int getState() {
		return state;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public String getEndsIn() {
		return endsIn;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}

	public void setEndsIn(String endsIn) {
		this.endsIn = endsIn;
	}

	public Integer getIdResearchToSpeedUp() {
		return idResearchToSpeedUp;
	}

	public void setIdResearchToSpeedUp(Integer idResearchToSpeedUp) {
		this.idResearchToSpeedUp = idResearchToSpeedUp;
	}

	/**
	 * Returns 0 unless setSecondsResearch has been called.
	 */
	public int getSecondsResearch() {
		return secondsResearch;
	}

	public void setSecondsResearch(int secondsResearch) {
		this.secondsResearch = secondsResearch;
	}

	public String getDateTimeEnd() {
		return dateTimeEnd;
	}

	public void setDateTimeEnd(String dateTimeEnd) {
		this.dateTimeEnd = dateTimeEnd;
	}

}
