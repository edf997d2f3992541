/*
 * Pairs two maps keyed by Integer: one of ResearchType values, and one whose values are inner maps
 * of ResearchTree values.
 */
package com.galdarix.kob.model.internal.research;

import java.util.HashMap;

public class ResearchSummary {
	HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTree;
	HashMap<Integer, ResearchType> mapResearchType;
	
	
	/**
	 * The maps are kept by reference, so later changes the caller makes to them show through the
	 * getters.
	 */
	public ResearchSummary(HashMap<Integer, ResearchType> mapResearchType,
			HashMap<Integer, HashMap<Integer, ResearchTree>> mapResearchTree ){
		super();
		this.mapResearchType = mapResearchType;
		this.mapResearchTree = mapResearchTree;
	}
	public HashMap<Integer, ResearchType> getMapResearchType() {
		return mapResearchType;
	}
	public HashMap<Integer, HashMap<Integer, ResearchTree>> getMapResearchTree() {
		return mapResearchTree;
	}
}
