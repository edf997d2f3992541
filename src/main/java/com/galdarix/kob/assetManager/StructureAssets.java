/*
 * Holds integer ids for structure graphics, grouped as industry ids, industry type ids, building
 * types and building codes; the class has only constants.
 */
package com.galdarix.kob.assetManager;

/**
 * Oggetto che contiene i valori degli assets GRAFICI delle strutture 
 */

public class StructureAssets {

	/**
	 * COSTANTI DI TUTTE LE METE TIPO E DEI PACKETS GRAFICI 
	 */
	public static final int FACTORY_OIL_TANKER_ID_INDUSTRY = 1;
	/**
	 * Values repeat across names: ships and high-speed train are both 2, and oil tanker and
	 * aircraft are both 1, so a value alone does not identify one industry.
	 */
	public static final int FACTORY_SHIPS_ID_INDUSTRY = 2;
	public static final int FACTORY_HIGH_SPEED_TRAIN_ID_INDUSTRY = 2;
	public static final int FACTORY_SUBWAY_ID_INDUSTRY = 3;
	public static final int FACTORY_AIRCRAFT_ID_INDUSTRY = 1;
	public static final int FACTORY_AIRCRAFT_ID_INDUSTRY_TYPE = 4;
	public static final int FACTORY_SPECIAL_3_PLAYERS_ID_INDUSTRY_TYPE = 3;
	public static final int FACTORY_HELICOPTER_ID_INDUSTRY = 5;
	public static final int FACTORY_INDUSTRIAL_ROBOT_ID_INDUSTRY = 6;
	public static final int FACTORY_WIND_TURBINE_ID_INDUSTRY = 7;
	public static final int FACTORY_PREFABRICATED_ID_INDUSTRY = 8;
	public static final int FACTORY_SHIPS_ID_INDUSTRY_TYPE = 4;
	
	public static final int FACTORY_TRUCK_ID_INDUSTRY = 4;
	public static final int MINE_ID_RAW = 1;
	
	/**
	 * Airport and stadium share building type 3; only their codes below differ, with stadium 1 and
	 * airport 2.
	 */
	public static final int AIRPORT_BUILDING_TYPE = 3;
	public static final int STADIUM_BUILDING_TYPE = 3;
	public static final int STADIUM_COD_BUILDING=1;
	public static final int AIRPORT_COD_BUILDING=2;
	
	/**
	 * Normal and big special factories are the type ids 3 and 4.
	 */
	public static final int TYPE_SPECIAL_FACTORIES_NORMAL = 3;		//tipo fabbrica normale
	public static final int TYPE_SPECIAL_FACTORIES_BIG = 4;		//tipo fabbrica grande/big
	
	
	public static final int MINE_ITEM_TYPE = 5;

}
