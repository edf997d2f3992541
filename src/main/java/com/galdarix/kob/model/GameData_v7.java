/*
 * Serializable player-state record with plain void setters and getters that return each field's
 * own type. No field is converted on the way in or out, so null passes through every accessor. Its
 * field types differ from GameData's: employees and cashBlocked are strings here. Where GameData
 * unboxes gold, power, tradingTrx, level and lastPowerCelebration to int, this class returns them
 * as Integer.
 */
package com.galdarix.kob.model;

import java.io.Serializable;

public class GameData_v7 implements Serializable {

	private Integer idServer;
	private String dateTimeJoin;
	private Integer eventsAlignment;
	private Integer factories;
	private Integer day;
	private Integer marketDay;
	private Integer localDay;
	/**
	 * Employees is a String here, whereas GameData holds it as an Integer and turns null into 0,
	 * so moving a value between the two needs a conversion.
	 */
	private String employees;
	private Integer state;
	private String companyName;
	private String userData;
	private String dateTimeLastLogin;
	private String cash;
	/**
	 * This is the text form of the blocked cash; GameData keeps the same figure as an Integer.
	 */
	private String cashBlocked;
	/**
	 * These counters are boxed and returned boxed, so an unset value reaches callers as null
	 * instead of throwing on unboxing.
	 */
	private Integer gold;
	private Integer power;
	private Integer tradingTrx;
	private Integer level;
	private Integer lastPowerCelebration;
	private String avatar;
	private String cashAvailable;
	
	public Integer getIdServer() {
		return idServer;
	}

	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDateTimeJoin() {
		return dateTimeJoin;
	}

	public void setDateTimeJoin(String dateTimeJoin) {
		this.dateTimeJoin = dateTimeJoin;
	}

	public Integer getEventsAlignment() {
		return eventsAlignment;
	}

	public void setEventsAlignment(Integer eventsAlignment) {
		this.eventsAlignment = eventsAlignment;
	}

	public Integer getFactories() {
		return factories;
	}

	public void setFactories(Integer factories) {
		this.factories = factories;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getMarketDay() {
		return marketDay;
	}

	public void setMarketDay(Integer marketDay) {
		this.marketDay = marketDay;
	}

	public Integer getLocalDay() {
		return localDay;
	}

	public void setLocalDay(Integer localDay) {
		this.localDay = localDay;
	}

	public String getEmployees() {
		return employees;
	}

	/**
	 * The value is stored exactly as given, including null, with none of the replacement
	 * GameData.setEmployees applies.
	 */
	public void setEmployees(String employees) {
		this.employees = employees;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

    public String getDateTimeLastLogin() {
        return dateTimeLastLogin;
    }

    public void setDateTimeLastLogin(String dateTimeLastLogin) {
        this.dateTimeLastLogin = dateTimeLastLogin;
    }

	public String getCash() {
		return cash;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getCashBlocked() {
		return cashBlocked;
	}

	/**
	 * This accepts any string, with no numeric check, so the text may not parse as a number.
	 */
	public void setCashBlocked(String cashBlocked) {
		this.cashBlocked = cashBlocked;
	}

	public Integer getGold() {
		return gold;
	}

	public void setGold(Integer gold) {
		this.gold = gold;
	}

	public Integer getPower() {
		return power;
	}

	public void setPower(Integer power) {
		this.power = power;
	}

	public Integer getTradingTrx() {
		return tradingTrx;
	}

	public void setTradingTrx(Integer tradingTrx) {
		this.tradingTrx = tradingTrx;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getLastPowerCelebration() {
		return lastPowerCelebration;
	}

	public void setLastPowerCelebration(Integer lastPowerCelebration) {
		this.lastPowerCelebration = lastPowerCelebration;
	}

	public String getAvatar() {
		return avatar;
    }

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCashAvailable() {
		return cashAvailable;
	}

	public void setCashAvailable(String cashAvailable) {
		this.cashAvailable = cashAvailable;
	}
}
