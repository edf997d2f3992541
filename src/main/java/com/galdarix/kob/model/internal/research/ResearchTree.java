/*
 * Holds one research entry with fifteen fields: integer codes and counters, plus string values for
 * cost, correction value, description and end time. Two constructors fill different subsets of the
 * fields, and everything else is set one field at a time through setters; nothing is computed or
 * checked.
 */
package com.galdarix.kob.model.internal.research;

public class ResearchTree {
	/**
	 * Separate from research: the constructor takes idResearch first and research second, and both
	 * are plain ints.
	 */
	private int idResearch;
	private int research;
	private int level;
	/**
	 * subLevelCurrent can be set by the six-argument constructor, but subLevelTotal can only be
	 * set through its setter.
	 */
	private int subLevelCurrent;
	private int subLevelTotal;
	private int state;
	private int appearence;
	private int entityType;
	private int correctionAsset;
	/**
	 * Kept as a String, unlike correctionAsset, which is an int.
	 */
	private String correctionValue;
	private String cost;
	private int time;
	private int power;
	private String researchDescription;
	private String dateTimeEnd;
	
	/**
	 * Leaves the ints at 0 and the strings at null.
	 */
	public ResearchTree(){
		
	}
	
	/**
	 * Fields not in this list, such as subLevelTotal, cost, time, power and researchDescription,
	 * stay at 0 or null until their setters are called. The first five parameters are all int, so
	 * a swapped pair still compiles.
	 */
	public ResearchTree(int idResearch, int research, int level, int subLevelCurrent,
			int state, String dateTimeEnd) {
		this.idResearch = idResearch;
		this.research = research;
		this.level = level;
		this.subLevelCurrent = subLevelCurrent;
		this.state = state;
		this.dateTimeEnd = dateTimeEnd;
	}
	
	public int getResearch() {
		return research;
	}

	public int getLevel() {
		return level;
	}

	public int getSubLevelCurrent() {
		return subLevelCurrent;
	}

	public int getSubLevelTotal() {
		return subLevelTotal;
	}

	public int getState() {
		return state;
	}

	public void setResearch(int research) {
		this.research = research;
	}
	
	public String getResearchDescription() {
		return researchDescription;
	}

	public void setResearchDescription(String researchDescription) {
		this.researchDescription = researchDescription;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSubLevelCurrent(int subLevelCurrent) {
		this.subLevelCurrent = subLevelCurrent;
	}

	public void setSubLevelTotal(int subLevelTotal) {
		this.subLevelTotal = subLevelTotal;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getAppearence() {
		return appearence;
	}

	public void setAppearence(int appearence) {
		this.appearence = appearence;
	}

	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	public int getCorrectionAsset() {
		return correctionAsset;
	}

	public void setCorrectionAsset(int correctionAsset) {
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

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public String getDateTimeEnd() {
		return dateTimeEnd;
	}

	public void setDateTimeEnd(String dateTimeEnd) {
		this.dateTimeEnd = dateTimeEnd;
	}

	public int getIdResearch() {
		return idResearch;
	}

	public void setIdResearch(int idResearch) {
		this.idResearch = idResearch;
	}

	
	
}
