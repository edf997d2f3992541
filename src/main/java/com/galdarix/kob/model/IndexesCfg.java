/*
 * Carries the configuration of one index on a server: amounts and rates as doubles, three decimal
 * values as strings exposed as BigDecimal, plus area, sector, state and activation data. Every
 * setter only stores its argument, and nothing checks ranges or relations between fields, such as
 * amountBase against amountMax. The string-backed getters parse on every call, so they fail while
 * their field is still null.
 */
package com.galdarix.kob.model;

import java.math.BigDecimal;

public class IndexesCfg {
	/**
	 * Boxed, so it stays null until set, unlike the primitive fields below, which start at 0 or
	 * 0.0. Code that unboxes getIdServer() into an int throws NullPointerException if it was never
	 * set.
	 */
	private Integer idServer;
	private int itemType;
	private int idRaw;
	private double amountBase;
	private double amountMax;
	private double increase;
	private double amountNext;
	private String priceStart;
	private String floating;
	private String riskMultiplier;
	private int geoArea;
	private int sector;
	private int state;
	/**
	 * Held as raw text; no parsing or format check happens here, so callers decide how to read it.
	 */
	private String activationDate; // data alla quale l'indice divene attivo
  	private double dividend;
  	private double dividendForecast; // il dividendo previsto
  	private int activationPhase;
  	private double owned;
  	
  	
  	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public int getIdRaw() {
		return idRaw;
	}
	public void setIdRaw(int idRaw) {
		this.idRaw = idRaw;
	}
	public double getAmountBase() {
		return amountBase;
	}
	public void setAmountBase(double amountBase) {
		this.amountBase = amountBase;
	}
	public double getAmountMax() {
		return amountMax;
	}
	public void setAmountMax(double amountMax) {
		this.amountMax = amountMax;
	}
	public double getAmountNext() {
		return amountNext;
	}
	public void setAmountNext(double amountNext) {
		this.amountNext = amountNext;
	}
	public double getIncrease() {
		return increase;
	}
	public void setIncrease(double increase) {
		this.increase = increase;
	}
	/**
	 * new BigDecimal(String) keeps the text's scale: "1.0" and "1.00" are unequal under equals but
	 * equal under compareTo.
	 */
	public BigDecimal getPriceStart() {
		return new BigDecimal(priceStart);
	}
	public void setPriceStart(String priceStart) {
		this.priceStart = priceStart;
	}
	public BigDecimal getFloating() {
		return new BigDecimal(floating);
	}
	public void setFloating(String floating) {
		this.floating = floating;
	}
	public BigDecimal getRiskMultiplier() {
		return new BigDecimal(riskMultiplier);
	}
	public void setRiskMultiplier(String riskMultiplier) {
		this.riskMultiplier = riskMultiplier;
	}
	public int getGeoArea() {
		return geoArea;
	}
	public void setGeoArea(int geoArea) {
		this.geoArea = geoArea;
	}
	public int getSector() {
		return sector;
	}
	public void setSector(int sector) {
		this.sector = sector;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getActivationDate() {
		return activationDate;
	}
	public void setActivationDate(String activationDate) {
		this.activationDate = activationDate;
	}
	public double getDividend() {
		return dividend;
	}
	public void setDividend(double dividend) {
		this.dividend = dividend;
	}
	public int getActivationPhase() {
		return activationPhase;
	}
	public void setActivationPhase(int activationPhase) {
		this.activationPhase = activationPhase;
	}
	public double getDividendForecast() {
		return dividendForecast;
	}
	public void setDividendForecast(double dividendForecast) {
		this.dividendForecast = dividendForecast;
	}
	public double getOwned() {
		return owned;
	}
	public void setOwned(double owned) {
		this.owned = owned;
	}
  	
  	
}
