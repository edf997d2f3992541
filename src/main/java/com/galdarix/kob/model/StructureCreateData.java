/*
 * Carries the input for creating a structure: owner and server ids, building and industry codes,
 * map position, name, association and role. Every field is a String, including ids and coordinates
 * that Structure holds as Integer. Building a Structure from this object therefore means parsing
 * each value, and null or non-numeric text fails at that step.
 */
package com.galdarix.kob.model;

public class StructureCreateData {

	/**
	 * idUser, idServer and the codes below are text. A value such as "42" has to be read with
	 * Integer.parseInt before it fits an Integer field, and null or non-numeric input throws
	 * NumberFormatException.
	 */
	private String idUser;	
	private String idServer;
	private String type;
	private String idIndustryType;
	private String idIndustry;
	private String idRaw;
	private String itemType;
	private String buildingType;
	private String codBuilding;
	/**
	 * positionX, positionY and positionMap arrive as Strings, while Structure stores them as
	 * Integer.
	 */
	private String positionX;
	private String positionY;
	private String positionMap;
	private String name;
	/**
	 * idAssociation and role appear both here and on Structure, but not among the fields of
	 * StructureCommons.
	 */
	private String idAssociation;
	private String role;
	
	public String getIdUser() {
		return idUser;
	}
	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}
	public String getIdServer() {
		return idServer;
	}
	public void setIdServer(String idServer) {
		this.idServer = idServer;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIdIndustryType() {
		return idIndustryType;
	}
	public void setIdIndustryType(String idIndustryType) {
		this.idIndustryType = idIndustryType;
	}
	public String getIdIndustry() {
		return idIndustry;
	}
	public void setIdIndustry(String idIndustry) {
		this.idIndustry = idIndustry;
	}
	public String getIdRaw() {
		return idRaw;
	}
	public void setIdRaw(String idRaw) {
		this.idRaw = idRaw;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getBuildingType() {
		return buildingType;
	}
	public void setBuildingType(String buildingType) {
		this.buildingType = buildingType;
	}
	public String getCodBuilding() {
		return codBuilding;
	}
	public void setCodBuilding(String codBuilding) {
		this.codBuilding = codBuilding;
	}
	public String getPositionX() {
		return positionX;
	}
	public void setPositionX(String positionX) {
		this.positionX = positionX;
	}
	public String getPositionY() {
		return positionY;
	}
	public void setPositionY(String positionY) {
		this.positionY = positionY;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPositionMap() {
		return positionMap;
	}
	public void setPositionMap(String positionMap) {
		this.positionMap = positionMap;
	}
	public String getIdAssociation() {
		return idAssociation;
	}
	public void setIdAssociation(String idAssociation) {
		this.idAssociation = idAssociation;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	
	
	
	
	
}
