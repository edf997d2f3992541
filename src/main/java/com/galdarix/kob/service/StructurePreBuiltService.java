/*
 * Builds the pre-construction summary (a StructurePreBuilt) for one structure configuration. The
 * one method reads figures from the StructureCfg and asks static StructureService helpers for the
 * description key, the power needed and the image. Fixed level-1 combinations of type and
 * sub-identifiers pick a hint string and, for some, a player-count label. Everything is handed to
 * the StructurePreBuilt constructor in one call, and the service keeps no per-call state.
 */
package com.galdarix.kob.service;

import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructurePreBuilt;

import java.math.BigDecimal;
import java.util.HashMap;

public class StructurePreBuiltService {
	
	private String TAG_LOG="StructurePreBuiltService";
	
	public StructurePreBuiltService(){
		super();
		}

	/**
	 * The result depends only on the config, the localized strings and globalparams, which are
	 * read only by the power lookups below.
	 */
	public StructurePreBuilt getStructurePreBuilt(StructureCfg structurecfg, HashMap<String, String> globalparams){
		
		StructurePreBuilt structureprebuilt;
		
		// The localized "start" prefix and the localized description are joined with a single
		// space.
		String description= LocalizedStrings.getString("start")+" "+LocalizedStrings.getString(StructureService.getDescription(structurecfg));
		String upgradecost=String.valueOf(structurecfg.getUpgradeCost());
		// Hourly profit is computed as (revenues - costs) * productionPerHour in BigDecimal and
		// turned into a string; for example, revenues 10, costs 4 and production 3 give (10 - 4) *
		// 3 = 18.
		String profitperhour=String.valueOf(new BigDecimal(structurecfg.getRevenues()).subtract(new BigDecimal(structurecfg.getCosts())).multiply(new BigDecimal(structurecfg.getProductionPerHour())));
		String powerrequired;
		// players stays null and hint stays empty unless one of the level-1 rules below matches,
		// so callers get these defaults for every other structure.
		String players=null;
		String hint="";
		// Level 1 structures of specific kinds get a hint and, for some, a required player count
		if (structurecfg.getType()==2 && structurecfg.getBuildingType()==3 && structurecfg.getCodBuilding()==2 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint2");
			
		}
		
		if (structurecfg.getType()==2 && structurecfg.getBuildingType()==3 && structurecfg.getCodBuilding()==1 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint2");
			
		}
		// Type-1 rules: industry type 4 with ids 1 or 2 gives "5" and industry type 3 with ids 1
		// to 8 gives "3", placed directly before the localized "players" text with no separator.
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==4 && structurecfg.getIdIndustry()==1 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="5"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==4 && structurecfg.getIdIndustry()==2 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="5"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==6 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==8 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==5 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==7 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==4 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==3 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==1 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		if (structurecfg.getType()==1 && structurecfg.getIdIndustryType()==3 && structurecfg.getIdIndustry()==2 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint1");
			players="3"+LocalizedStrings.getString("players");
		}
		
		// Only this type-3 combination takes its power from the global "PowerMine" parameter, and
		// it also sets hint3; every other structure uses the per-structure power calculation.
		if (structurecfg.getType()==3  && structurecfg.getItemType()==5 && structurecfg.getIdRaw()==1 && structurecfg.getLevel()==1){
			hint=LocalizedStrings.getString("structurehint3");
			powerrequired=String.valueOf(StructureService.getPowerRequired(globalparams, "PowerMine"));
		}
		else {
			powerrequired=String.valueOf(StructureService.getPowerRequiredForStructure(structurecfg, globalparams));
		}
		
		
		
		
		// The structure's own type is passed along with the text fields.
		structureprebuilt=new StructurePreBuilt(description, hint, players, upgradecost, profitperhour, powerrequired, StructureService.getImage(structurecfg, false), structurecfg.getType());
		return structureprebuilt;
		
	}
}
