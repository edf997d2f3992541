/*
 * Serializable event payload whose value, price and dividend are stored as strings and returned as
 * new BigDecimal objects on each read. Alongside them sit boxed ids and codes for user, level,
 * industry, association, role, research and item type, a name, a score string, a position and a
 * primitive result. Each numeric getter parses its string afresh, so a bad or missing string fails
 * at read time, not when it is set.
 */
package com.galdarix.kob.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class GameEventData implements Serializable {

	/**
	 * These three amounts are kept as text and parsed only in the getters, so no float rounding is
	 * applied to them in between.
	 */
	private String value;
	private String price;
	private String dividend;
	private Integer type;
	private Integer idUser;
	private Integer level;
	private Integer subLevel;
	private String name;
	private String associationName;
	/**
	 * The score is text while the position is a boxed Integer, so the two are compared or sorted
	 * differently by callers.
	 */
	private String score;
	private Integer position;

	private Integer idIndustryType;
	private Integer idIndustry;

	private Integer idRaw;

	private Integer idAssociation;
	private Integer role;
	private Integer researchType;
	private Integer research;
	private Integer itemType;
	/**
	 * The result is a primitive int, so it reads 0 when it has not been set.
	 */
	private int result;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * @return the value
	 */
	public BigDecimal getValue() {
		// This builds a fresh BigDecimal from the stored text on every call, so "12.50" gives
		// 12.50 with scale 2. A null value throws NullPointerException, and non-numeric text
		// throws NumberFormatException.
		return new BigDecimal(value);
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the price
	 */
	public BigDecimal getPrice() {
		// This uses the same conversion as getValue, so a price never set, or set to null, throws
		// when read.
		return new BigDecimal(price);
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public BigDecimal getDividend() {
		// The dividend is parsed the same way: setDividend("0.05") then getDividend() returns 0.05
		// with scale 2, and a null dividend throws.
		return new BigDecimal(dividend);
	}

	public void setDividend(String dividend) {
		this.dividend = dividend;
	}

	public Integer getIdUser() {
		return idUser;
	}

	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAssociationName() {
		return associationName;
	}

	public void setAssociationName(String associationName) {
		this.associationName = associationName;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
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

	public Integer getSubLevel() {
		return subLevel;
	}

	public void setSubLevel(Integer subLevel) {
		this.subLevel = subLevel;
	}

	public Integer getIdAssociation() {
		return idAssociation;
	}

	public void setIdAssociation(Integer idAssociation) {
		this.idAssociation = idAssociation;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getIdRaw() {
		return idRaw;
	}

	public void setIdRaw(Integer idRaw) {
		this.idRaw = idRaw;
	}

	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}

	/**
	 * This returns the primitive value directly, with no unboxing step that could fail.
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
