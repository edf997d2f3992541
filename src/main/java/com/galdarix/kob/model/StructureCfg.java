/*
 * Holds one configuration row for a building kind at a given level on a server. The row carries
 * its identifying codes, power, employees, upgrade time and cost, and its production, storage,
 * revenue and cost figures. Most members are plain getter/setter pairs; the exception is getEarn,
 * which derives a per-hour earning from three of the String fields.
 */
package com.galdarix.kob.model;

public class StructureCfg{

	
	private Integer idCfg;
	private Integer idServer;
	private Integer codBuilding;
	private Integer buildingType;
	private Integer type;
	private Integer itemType;
	private Integer idIndustryType;
	private Integer idIndustry;
	private Integer idRaw;
	private Integer level;
	private Integer power;
	private Integer employees;
	private Integer nextSell;
	private Integer upgradeTime;
	/**
	 * upgradeCost is the only Double field, while upgradeTime is an Integer.
	 */
	private Double upgradeCost;
	
	/**
	 * These four values are kept as Strings. getEarn parses three of them on each call, so a
	 * change made through a setter shows up in its next result, with no cached number to refresh.
	 */
	private String productionPerHour;
	private String maxStore;
	private String revenues;
	private String costs;
	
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
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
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
	public Integer getBuildingType() {
		return buildingType;
	}
	public void setBuildingType(Integer buildingType) {
		this.buildingType = buildingType;
	}
	public Integer getCodBuilding() {
		return codBuilding;
	}
	public void setCodBuilding(Integer codBuilding) {
		this.codBuilding = codBuilding;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Double getUpgradeCost()   {
		return upgradeCost;
	}
	public void setUpgradeCost(Double upgradeCost) {
		this.upgradeCost= upgradeCost;
	}
	
	public Integer getUpgradeTime() {
		return upgradeTime;
	}
	
	public void setUpgradeTime(Integer upgradeTime) {
		this.upgradeTime = upgradeTime;
	}
	public String getProductionPerHour() {
		return productionPerHour;
	}
	public void setProductionPerHour(String productionPerHour) {
		this.productionPerHour = productionPerHour;
	}
	
	public String getMaxStore() {
		return maxStore;
	}
	public void setMaxStore(String maxStore) {
		this.maxStore = maxStore;
	}
	public Integer getEmployees() {
		return employees;
	}
	public void setEmployees(Integer employees) {
		this.employees = employees;
	}
	public String getRevenues() {
		return revenues;
	}
	public void setRevenues(String revenues) {
		this.revenues = revenues;
	}
	public String getCosts() {
		return costs;
	}
	public void setCosts(String costs) {
		this.costs = costs;
	}
	
	public Integer getPower() {
		return power;
	}
	public void setPower(Integer power) {
		this.power = power;
	}
	public Integer getNextSell() {
		return nextSell;
	}
	public void setNextSell(Integer nextSell) {
		this.nextSell = nextSell;
	}
	/**
	 * Parses revenues, costs and productionPerHour with Double.parseDouble and returns (revenues -
	 * costs) * productionPerHour. For revenues "5.5", costs "1.5" and productionPerHour "10", that
	 * gives (5.5 - 1.5) * 10 = 40.0. A null field throws NullPointerException and non-numeric text
	 * throws NumberFormatException, so all three setters must have received numeric strings first.
	 */
	public Double getEarn() {
		return (Double.parseDouble(revenues) - Double.parseDouble(costs)) * Double.parseDouble(productionPerHour);
	}
}
