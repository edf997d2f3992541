/*
 * Mutable snapshot of a player's state on one server: join and last-login times, day counters,
 * employees, company name, cash figures, gold, power, level, avatar and association. Setters from
 * setIdServer through setUserData return this so they can be chained. The remaining setters return
 * void, so a chain must end before any of them is called. Several boxed fields are read through
 * int getters, which unbox them.
 */
package com.galdarix.kob.model;

public class GameData {

	private Integer idServer;
	private String dateTimeJoin;
	private Integer eventsAlignment;
	private Integer factories;
	private Integer day;
	private Integer marketDay;
	private Integer localDay;
	private Integer employees;
	private Integer state;
	private String companyName;
	private String userData;
	/**
	 * Cash and cashAvailable are strings, while cashBlocked is an Integer, so the three cash
	 * figures need different handling by callers.
	 */
	private String cash;
	private Integer cashBlocked;
	private Integer gold;
	private Integer power;
	private Integer tradingTrx;
	private Integer lastPowerCelebration;
	private Integer level;
	private String cashAvailable;
	private String avatar;
	private Integer idAssociation;
	private String dateTimeLastLogin;
	
	/**
	 * Fluent setter: new GameData().setIdServer(1).setDay(3) sets both fields and yields the same
	 * object.
	 */
	public GameData setIdServer(Integer idServer) {
		this.idServer = idServer;
		return this;
	}

	public GameData setDateTimeJoin(String dateTimeJoin) {
		this.dateTimeJoin = dateTimeJoin;
		return this;
	}
	
	public GameData setEventsAlignment(Integer eventsAlignment) {
		this.eventsAlignment = eventsAlignment;
		return this;
	}
	
	public GameData setFactories(Integer factories) {
		this.factories = factories;
		return this;
	}
	
	public GameData setDay(Integer day) {
		this.day = day;
		return this;
	}

	public GameData setMarketDay(Integer marketDay) {
		this.marketDay = marketDay;
		return this;
	}
	
	public GameData setLocalDay(Integer localDay) {
		this.localDay = localDay;
		return this;
	}

	public GameData setEmployees(Integer employees) {
		// Null is stored as 0, so setEmployees(null) followed by getEmployees() gives 0. A
		// GameData on which this setter was never called still returns null.
		this.employees = (employees == null) ? 0 : employees;
		return this;
	}

	public GameData setState(Integer state) {
		this.state = state;
		return this;
	}
	
	public GameData setCompanyName(String companyName) {
		this.companyName = companyName;
		return this;
	}
	
	public GameData setUserData(String userData) {
		this.userData = userData;
		return this;
	}

	/**
	 * Unlike the setters above it, this one returns void, so it cannot be used inside a chain.
	 */
	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getDateTimeJoin() {
		return dateTimeJoin;
	}

	public Integer getEventsAlignment() {
		return eventsAlignment;
	}

	public Integer getFactories() {
		return factories;
	}

	public Integer getDay() {
		return day;
	}

	public Integer getMarketDay() {
		return marketDay;
	}

	public Integer getLocalDay() {
		return localDay;
	}

	public Integer getEmployees() {
		return employees;
	}

	public Integer getState() {
		return state;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getUserData() {
		return userData;
	}

	public String getCash() {
		return cash;
	}

	/**
	 * The return type is int while the field is Integer, so reading it before setCashBlocked
	 * throws NullPointerException. The same holds for getGold, getPower, getTradingTrx,
	 * getLastPowerCelebration and getLevel.
	 */
	public int getCashBlocked() {
		return cashBlocked;
	}
	
	/**
	 * This takes a primitive int, so null cannot be passed; the value is boxed when stored.
	 */
	public void setCashBlocked(int cashBlocked) {
		this.cashBlocked = cashBlocked;
	}
	
	public int getGold() {
		return gold;
	}
	
	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getPower() {
		return power;
	}
	
	public void setPower(int power) {
		this.power = power;
	}

	public int getTradingTrx() {
		return tradingTrx;
	}

	public void setTradingTrx(int tradingTrx) {
		this.tradingTrx = tradingTrx;
	}

	public int getLastPowerCelebration() {
		return lastPowerCelebration;
	}

	public void setLastPowerCelebration(int lastPowerCelebration) {
		this.lastPowerCelebration = lastPowerCelebration;
	}
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getCashAvailable() {
		return cashAvailable;
	}
	
	public void setCashAvailable(String cashAvailable) {
		this.cashAvailable = cashAvailable;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

    public void setDateTimeLastLogin(String dateTimeLastLogin) {
        this.dateTimeLastLogin = dateTimeLastLogin;
    }

    public String getDateTimeLastLogin() { return dateTimeLastLogin; }

	public Integer getIdServer() {
		return idServer;
	}

	/**
	 * Unlike the int getters, this returns the wrapper, so a missing association id comes back as
	 * null.
	 */
	public Integer getIdAssociation() {
		return idAssociation;
	}

	public void setIdAssociation(Integer idAssociation) {
		this.idAssociation = idAssociation;
	}
}
