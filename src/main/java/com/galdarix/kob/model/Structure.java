/*
 * Describes one placed structure as a mutable bean. Its fields cover the ids linking it to a
 * server, user, industry and association; its building kind and level; production and storage
 * figures; upgrade and sale state; and its map position. Each field is a nullable wrapper or
 * String, reached only through a plain getter and setter pair. Nothing is validated, so any
 * combination of values can be stored.
 */
package com.galdarix.kob.model;

public class Structure {

	/**
	 * codBuilding, buildingType, itemType, idIndustryType, idIndustry, idRaw and type share names
	 * and the Integer type with fields of StructureCfg. Any matching of a structure to its
	 * configuration is done outside this class.
	 */
	private Integer codBuilding;
	private Integer level;
	private Integer state;
	/**
	 * stored and maxStore are Integers here, while StructureCfg keeps maxStore as a String.
	 * Copying a configured value across therefore needs Integer.parseInt, which throws
	 * NumberFormatException on text such as "10.5".
	 */
	private Integer stored;
	private Integer maxStore;
	private Integer buildingType;
	private Integer itemType;
	private Integer idIndustryType;
	private Integer idIndustry;
	private Integer idRaw;
	private Integer idUser;
	private Integer idServer;
	private Integer idStructure;
	private Integer type;
	/**
	 * stateProduction, stateNextRevenues, stateStructureSale and stateUpgrade are bare Integer
	 * codes. This class defines no meaning or allowed range for them.
	 */
	private Integer stateProduction;
	private Integer stateNextRevenues;
	private Integer stateStructureSale;
	private Integer dealType;
	private Integer idAssociation;
	private Integer role;
	private Integer stateUpgrade;
	/**
	 * upgradeSeconds is held separately from dateTimeEndUpgrade, and nothing here keeps the two
	 * consistent with each other.
	 */
	private Integer upgradeSeconds;
	/**
	 * positionX, positionY and positionMap are stored as given, with no bounds check, and are null
	 * until set.
	 */
	private Integer positionX;
	private Integer positionY;
	private Integer positionMap;
	/**
	 * revenues and costs are Doubles here, whereas StructureCfg holds them as Strings. For
	 * example, 5.5 minus 1.5 is plain arithmetic on this side, but both values unbox and throw
	 * NullPointerException if they were never set.
	 */
	private Double revenues;
	private Double costs;
	/**
	 * employees is an Integer here but a String on Server.
	 */
	private Integer employees;
	/**
	 * The date and time fields are plain text with no format enforced.
	 */
	private String  creationDateTime;
	private String  name;
	/**
	 * productionPerHour stays a String, matching StructureCfg, so it needs parsing before any
	 * arithmetic.
	 */
	private String  productionPerHour;
	private String  dateTimeLastProd;
	private String  dateTimeNextRevenues;
	private String  dateTimeEndUpgrade;
	
	public Integer getIdStructure() {
		return idStructure;
	}
	public void setIdStructure(Integer idStructure) {
		this.idStructure = idStructure;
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
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getEmployees() {
		return employees;
	}
	public void setEmployees(Integer employees) {
		this.employees = employees;
	}
	public String getCreationDateTime() {
		return creationDateTime;
	}
	public void setCreationDateTime(String creationDateTime) {
		this.creationDateTime = creationDateTime;
	}
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getProductionPerHour() {
		return productionPerHour;
	}
	public void setProductionPerHour(String productionPerHour) {
		this.productionPerHour = productionPerHour;
	}
	/**
	 * Returns the Double object itself, which is null until setRevenues has been called.
	 */
	public Double getRevenues() {
		return revenues;
	}
	public void setRevenues(Double revenues) {
		this.revenues = revenues;
	}
	public Double getCosts() {
		return costs;
	}
	public void setCosts(Double costs) {
		this.costs = costs;
	}
	public String getDateTimeLastProd() {
		return dateTimeLastProd;
	}
	public void setDateTimeLastProd(String dateTimeLastProd) {
		this.dateTimeLastProd = dateTimeLastProd;
	}
	public Integer getStored() {
		return stored;
	}
	public void setStored(Integer stored) {
		this.stored = stored;
	}
	public Integer getMaxStore() {
		return maxStore;
	}
	public void setMaxStore(Integer maxStore) {
		this.maxStore = maxStore;
	}
	public Integer getStateProduction() {
		return stateProduction;
	}
	public void setStateProduction(Integer stateProduction) {
		this.stateProduction = stateProduction;
	}
	public String getDateTimeNextRevenues() {
		return dateTimeNextRevenues;
	}
	public void setDateTimeNextRevenues(String dateTimeNextRevenues) {
		this.dateTimeNextRevenues = dateTimeNextRevenues;
	}
	public Integer getStateNextRevenues() {
		return stateNextRevenues;
	}
	public void setStateNextRevenues(Integer stateNextRevenues) {
		this.stateNextRevenues = stateNextRevenues;
	}
	public Integer getStateStructureSale() {
		return stateStructureSale;
	}
	public void setStateStructureSale(Integer stateStructureSale) {
		this.stateStructureSale = stateStructureSale;
	}
	public Integer getDealType() {
		return dealType;
	}
	public void setDealType(Integer dealType) {
		this.dealType = dealType;
	}
	public Integer getIdAssociation() {
		return idAssociation;
	}
	public void setIdAssociation(Integer idAssociation) {
		this.idAssociation = idAssociation;
	}
	public Integer getRole() {
		return role;
	}
	public void setRole(Integer role) {
		this.role = role;
	}
	public Integer getStateUpgrade() {
		return stateUpgrade;
	}
	public void setStateUpgrade(Integer stateUpgrade) {
		this.stateUpgrade = stateUpgrade;
	}
	public Integer getUpgradeSeconds() {
		return upgradeSeconds;
	}
	public void setUpgradeSeconds(Integer upgradeSeconds) {
		this.upgradeSeconds = upgradeSeconds;
	}
	public String getDateTimeEndUpgrade() {
		return dateTimeEndUpgrade;
	}
	public void setDateTimeEndUpgrade(String dateTimeEndUpgrade) {
		this.dateTimeEndUpgrade = dateTimeEndUpgrade;
	}
	public Integer getPositionX() {
		return positionX;
	}
	public void setPositionX(Integer positionX) {
		this.positionX = positionX;
	}
	public Integer getPositionY() {
		return positionY;
	}
	public void setPositionY(Integer positionY) {
		this.positionY = positionY;
	}
	public Integer getPositionMap() {
		return positionMap;
	}
	public void setPositionMap(Integer positionMap) {
		this.positionMap = positionMap;
	}

	
}
