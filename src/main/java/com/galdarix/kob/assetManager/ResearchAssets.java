/*
 * Groups integer constants for research: category ids, research states, appearance ids and level
 * limits; with no methods, they only gain meaning where other code compares against them.
 */
package com.galdarix.kob.assetManager;

/**
 * Categoria delle ricerche
 * LAST_RESEARCH_SUBLEVELS è l'ultimo livello delle ricerche
 */

public class ResearchAssets {

	
	/**
	 * Category ids run consecutively from 1 to 7.
	 */
	public static final int PRODUCTION = 1;
	public static final int QUALITY_FACTORIES = 2;
	public static final int MARKETING_FACTORIES = 3;
	public static final int SERVICES = 4;
	public static final int QUALITY_BUILDINGS = 5;
	public static final int MARKETING_BUILDINGS = 6;
	public static final int HUMAN_RESOURCES = 7;
	
	/**
	 * Stati delle ricerche
	 */
	public static final int STATE_NOT_STARTED = -1;
	/**
	 * Not started is the only negative state, with completed at 0 and running at 1.
	 */
	public static final int STATE_COMPLETED = 0;
	public static final int STATE_RUNNING = 1;

	/**
	 * Id delle Aparenze
	 * (1 chiara, 2 scura, 3 bloccata)
	 */
	public static final int APPEARENCE_LIGHT = 1;
	public static final int APPEARENCE_DARK = 2;
	public static final int APPEARENCE_DISABLED = 3;
	
	public static final int MAX_LEVEL_TREE = 15;
	
	public static final int MAX_TREE_LEVELS = 3;
	
	public static final int SUB_LEVELS = 165;
	
	public static final int LAST_RESEARCH_SUBLEVELS = 25;
	
}
