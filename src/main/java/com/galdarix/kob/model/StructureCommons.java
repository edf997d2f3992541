/*
 * Groups shared structure identifiers as protected fields with no accessors, so only subclasses
 * and classes in the same package can reach them.
 */
package com.galdarix.kob.model;

public class StructureCommons {

	protected Integer codBuilding;
	protected Integer idServer;
	protected Integer idUser;
	protected Integer type;
	protected Integer idIndustryType;
	protected Integer idIndustry;
	protected Integer idRaw;
	protected Integer itemType;
	protected Integer buildingType;
}
