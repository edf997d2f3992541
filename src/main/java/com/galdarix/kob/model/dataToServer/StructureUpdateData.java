/*
 * Carries one structure's id, name and x, y and map positions, each filled through its own setter;
 * the class has no getters, so nothing in it reads the values back.
 */
package com.galdarix.kob.model.dataToServer;

public class StructureUpdateData {

	private Integer idStructure;
	private String name;
	private Integer positionX;
	private Integer positionY;
	private Integer positionMap;

	public void setIdStructure(Integer idStructure) {
		this.idStructure = idStructure;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPositionX(Integer positionX) {
		this.positionX = positionX;
	}
	public void setPositionY(Integer positionY) {
		this.positionY = positionY;
	}
	public void setPositionMap(Integer positionMap) {
		this.positionMap = positionMap;
	}
}
