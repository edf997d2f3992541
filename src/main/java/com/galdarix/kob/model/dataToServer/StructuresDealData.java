/*
 * Mutable holder for a structure-deal lookup by structure type, buyer and server, with a list of
 * deal types.
 */
package com.galdarix.kob.model.dataToServer;

import java.util.ArrayList;

public class StructuresDealData {
	private int structureType;
	private int idUserBuyer;
	private int idServer;
	/**
	 * Null until setDealTypes is called.
	 */
	private ArrayList<Integer> dealTypes;

	public int getStructureType() {
		return structureType;
	}

	public void setStructureType(int structureType) {
		this.structureType = structureType;
	}

	public int getIdUserBuyer() {
		return idUserBuyer;
	}

	public void setIdUserBuyer(int idUserBuyer) {
		this.idUserBuyer = idUserBuyer;
	}

	public int getIdServer() {
		return idServer;
	}

	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}

	public ArrayList<Integer> getDealTypes() {
		return dealTypes;
	}

	/**
	 * Stores the given list reference as-is, so later changes the caller makes to that list show
	 * through this object.
	 */
	public void setDealTypes(ArrayList<Integer> dealTypes) {
		this.dealTypes = dealTypes;
	}

}
