/*
 * Groups twenty-two String values under separate names, each read and written through its own
 * getter and setter with no parsing or validation. There is no constructor, so every field stays
 * null until a setter runs, and callers reading a value must expect null for anything not yet set.
 * Two setters, setListServers and setServers, both write the servers field.
 */
package com.galdarix.kob.model.internal.cache;

public class CacheSummary {
	
	/**
	 * Written by both setListServers and setServers, and whichever of them runs last wins.
	 */
	private String servers;
	private String user;
	/**
	 * Distinct from servers, so setting one does not touch the other.
	 */
	private String server;
	private String indexes;
	private String inventory;
	private String inventoryCFG;
	private String loans;
	/**
	 * ranking, ranking_v7 and rankings are three independent fields, and each has its own accessor
	 * pair.
	 */
	private String ranking;
	private String conversations;
	private String awards;
	private String awardsCFG;
	private String portfolio;
	private String ranking_v7;
	private String userResearch;
	private String userInventories;
	private String research;
	private String researchCfg;
	/**
	 * Separate from researchCfg, with its own getter and setter.
	 */
	private String researchCfgUsr;
	private String structure;
	/**
	 * Separate from structure, and the two are set independently.
	 */
	private String structuresCfg;
	private String balanceSheetGlobal;
	private String rankings;

	public String getServers() {
		return servers;
	}
	/**
	 * Same effect as setServers, and getServers returns whatever value either of them stored last.
	 */
	public void setListServers(String servers) {
		this.servers = servers;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getConversations() {
		return conversations;
	}
	public void setConversations(String conversations) {
		this.conversations = conversations;
	}
	public String getRanking() {
		return ranking;
	}
	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
	public String getAwardsCFG() {
		return awardsCFG;
	}
	public void setAwardsCFG(String awardsCFG) {
		this.awardsCFG = awardsCFG;
	}
	public String getStructure() {
		return structure;
	}
	public void setStructure(String structure) {
		this.structure = structure;
	}
	public String getUserResearch() {
		return userResearch;
	}
	public void setUserResearch(String userResearch) {
		this.userResearch = userResearch;
	}
	/**
	 * Overwrites any value previously stored by setListServers.
	 */
	public void setServers(String servers) {
		this.servers = servers;
	}
	public String getResearch() {
		return research;
	}
	public void setResearch(String research) {
		this.research = research;
	}
	public String getAwards() {
		return awards;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	public String getBalanceSheetGlobal() {
		return balanceSheetGlobal;
	}
	public void setBalanceSheetGlobal(String balanceSheetGlobal) {
		this.balanceSheetGlobal = balanceSheetGlobal;
	}
	public String getIndexes() {
		return indexes;
	}
	public void setIndexes(String indexes) {
		this.indexes = indexes;
	}
	public String getPortfolio() {
		return portfolio;
	}
	public void setPortfolio(String portfolio) {
		this.portfolio = portfolio;
	}
	public String getInventoryCFG() {
		return inventoryCFG;
	}
	public void setInventoryCFG(String inventoryCFG) {
		this.inventoryCFG = inventoryCFG;
	}
	/**
	 * The accessor names keep the underscore of the field, so they are getRanking_v7 and
	 * setRanking_v7.
	 */
	public String getRanking_v7() {
		return ranking_v7;
	}
	public void setRanking_v7(String ranking_v7) {
		this.ranking_v7 = ranking_v7;
	}
	public String getInventory() {
		return inventory;
	}
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
	public String getStructuresCfg() {
		return structuresCfg;
	}
	public void setStructuresCfg(String structuresCfg) {
		this.structuresCfg = structuresCfg;
	}
	public String getResearchCfg() {
		return researchCfg;
	}
	public void setResearchCfg(String researchCfg) {
		this.researchCfg = researchCfg;
	}
	public String getResearchCfgUsr() {
		return researchCfgUsr;
	}
	public void setResearchCfgUsr(String researchCfgUsr) {
		this.researchCfgUsr = researchCfgUsr;
	}
	public String getServer() {
		return server;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public String getLoans() {
		return loans;
	}
	public void setLoans(String loans) {
		this.loans = loans;
	}
	public String getUserInventories() {
		return userInventories;
	}
	public void setUserInventories(String userInventories) {
		this.userInventories = userInventories;
	}
	/**
	 * Returns null until setRankings is called, while getRanking and getRanking_v7 read different
	 * fields.
	 */
	public String getRankings() {
		return rankings;
	}
	public void setRankings(String rankings) {
		this.rankings = rankings;
	}
	
	
}
