/*
 * Holds one game server's settings and status as a plain bean: each field is private and is read
 * or written only through its own getter and setter, with no checks or conversion in between.
 * Dates and several numeric-looking values, such as rates, percentages and employee figures, are
 * kept as Strings, so any arithmetic on them needs parsing first.
 */
package com.galdarix.kob.model;

public class Server {
	/**
	 * Primitive int, so it reads 0 until set, unlike the wrapper fields below, which stay null
	 * until their setter runs.
	 */
	private int appReleaseVersion;
	private String code;
	/**
	 * Kept as text in whatever format the setter receives; nothing in this class parses or
	 * validates the date strings.
	 */
	private String dateTimeNextDay;
	private String dateTimeStart;
	/**
	 * employeesMult and employees are both Strings, even though factories further down is an
	 * Integer.
	 */
	private String employeesMult;
	private String employees;
	private String serverDescription;
	private String serverName;
	private String serverCurrentDate;
	/**
	 * variationPercent and variation are text, so comparing or summing them needs a parse step
	 * first.
	 */
	private String variationPercent;
	private String variation;
	/**
	 * interestRate, taxesRate and feesRate are Strings, not numbers. A value such as "2.5" has to
	 * go through Double.parseDouble before use, and that throws on null or non-numeric text.
	 */
	private String interestRate;
	private String taxesRate;
	private String feesRate;
	private String tradingFees;
	private String language;
	/**
	 * These Integer wrappers default to null, so unboxing one into an int before its setter has
	 * been called throws NullPointerException.
	 */
	private Integer idServer;
	private Integer factories;
	private Integer fiscalPeriod;
	private Integer serverDay;
	private Integer state;
	private Integer type;
	/**
	 * tradingTrx is an Integer while tradingFees above is a String, so the two need different
	 * handling when combined.
	 */
	private Integer tradingTrx;
	
	
	public Integer getIdServer() {
		return idServer;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public String getServerDescription() {
		return serverDescription;
	}
	public void setServerDescription(String serverDescription) {
		this.serverDescription = serverDescription;
	}
	public String getDateTimeStart() {
		return dateTimeStart;
	}
	public void setDateTimeStart(String dateTimeStart) {
		this.dateTimeStart = dateTimeStart;
	}
	
	public String getServerCurrentDate() {
		return serverCurrentDate;
	}
	public void setServerCurrentDate(String serverCurrentDate) {
		this.serverCurrentDate = serverCurrentDate;
	}
	
	public int getAppReleaseVersion() {
		return appReleaseVersion;
	}
	public void setAppReleaseVersion(int appReleaseVersion) {
		this.appReleaseVersion = appReleaseVersion;
	}
	public String getDateTimeNextDay() {
		return dateTimeNextDay;
	}
	public void setDateTimeNextDay(String dateTimeNextDay) {
		this.dateTimeNextDay = dateTimeNextDay;
	}
	public Integer getServerDay() {
		return serverDay;
	}
	public void setServerDay(Integer serverDay) {
		this.serverDay = serverDay;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	
	public Integer getFactories() {
		return factories;
	}
	public void setFactories(Integer factories) {
		this.factories = factories;
	}
	public String getEmployees() {
		return employees;
	}
	public void setEmployees(String employees) {
		this.employees = employees;
	}
	public String getEmployeesMult() {
		return employeesMult;
	}
	public void setEmployeesMult(String employeesMult) {
		this.employeesMult = employeesMult;
	}
	
	
	public String getVariation() {
		return variation;
	}
	public void setVariation(String variation) {
		this.variation = variation;
	}
	public String getVariationPercent() {
		return variationPercent;
	}
	public void setVariationPercent(String variationPercent) {
		this.variationPercent = variationPercent;
	}
	public Integer getFiscalPeriod() {
		return fiscalPeriod;
	}
	public void setFiscalPeriod(Integer fiscalPeriod) {
		this.fiscalPeriod = fiscalPeriod;
	}
	public String getInterestRate() {
		return interestRate;
	}
	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}
	public String getTaxesRate() {
		return taxesRate;
	}
	public void setTaxesRate(String taxesRate) {
		this.taxesRate = taxesRate;
	}
	public Integer getTradingTrx() {
		return tradingTrx;
	}
	public void setTradingTrx(Integer tradingTrx) {
		this.tradingTrx = tradingTrx;
	}
	public String getFeesRate() {
		return feesRate;
	}
	public void setFeesRate(String feesRate) {
		this.feesRate = feesRate;
	}
	public String getTradingFees() {
		return tradingFees;
	}
	public void setTradingFees(String tradingFees) {
		this.tradingFees = tradingFees;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	
	
}
