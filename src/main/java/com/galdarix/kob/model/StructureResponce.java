/*
 * Bundles lists of structures, their configurations and balance sheet entries into one object.
 * Each setter keeps the list it is given and each getter returns that same list, so changes a
 * caller makes to it are seen by every other holder.
 */
package com.galdarix.kob.model;

import java.util.ArrayList;

public class StructureResponce {
	
	private ArrayList<Structure> structures;
	private ArrayList<StructureCfg> structuresCfg;
	private ArrayList<BalanceSheetStructure> balanceSheetStructures;
	
	
	public ArrayList<StructureCfg> getStructuresCfg() {
		return structuresCfg;
	}
	public void setStructuresCfg(ArrayList<StructureCfg> structuresCfg) {
		this.structuresCfg = structuresCfg;
	}
	public ArrayList<Structure> getStructures() {
		return structures;
	}
	public void setStructures(ArrayList<Structure> structures) {
		this.structures = structures;
	}
	public ArrayList<BalanceSheetStructure> getBalanceSheetStructures() {
		return balanceSheetStructures;
	}
	public void setBalanceSheetStructures(ArrayList<BalanceSheetStructure> balanceSheetStructures) {
		this.balanceSheetStructures = balanceSheetStructures;
	}
	

}
