/*
 * Holds fixed identifiers for server requests: integer request codes, relative path strings, and
 * short string names grouped under an ENTITY heading. Every member is a public static final
 * constant, and the class has no methods or state, so other code only reads these values. Nothing
 * here links a code to its path or entity name; the pairing exists only through similar constant
 * names, such as LOGIN and URL_LOGIN. As compile-time constants, these values are copied into each
 * class that reads them, so after a value changes every such class must be rebuilt.
 */
package com.galdarix.kob.assetManager;

/**
 * No two integer codes here share a value. The small codes run from 1 to 46 with gaps, and the
 * large codes run from 1001 to 1040 without 1002 or 1015. A new code that repeats an existing
 * value cannot be told apart from the old one by its value.
 */
public class AssetAPI {
	/**
	 * Codes below 100 are mostly GET_ reads, but LOGIN and INIT_USER also sit in this low range.
	 */
	public static final int GET_LIST_SERVERS = 1;
	public static final int INIT_USER = 2;
	public static final int GET_CONVERSATIONS = 3;
	public static final int GET_RANKING = 4;
	public static final int LOGIN = 6;
	public static final int GET_USER = 7;
	public static final int GET_ORDERS = 17;
	/**
	 * Codes from 1001 upward mostly name actions that change state. They are declared out of
	 * numeric order, so check the whole class before picking a free value.
	 */
	public static final int START_UPGRADE = 1005;
	public static final int USE_BONUS = 1004;
	public static final int UPDATE_STRUCTURE = 1007;
	public static final int NEW_STRUCTURE_DEAL = 1006;
	public static final int REPAY_DEBIT =  1011;
	public static final int BUY_ITEM =  1010;
	public static final int START_RESEARCH = 1008;
	public static final int NEW_LOAN = 1009;
	public static final int CREATE_TEAM_ASSOCIATION = 1022;
	public static final int DELETE_ASSOCIATION = 1024;
	public static final int CREATE_ASSOCIATION_USER = 1023;
	public static final int DELETE_ASSOCIATION_USER = 1025;

	public static final int NEW_ORDER = 1003;
	public static final int NEW_COMMUNICATION = 1020;
	public static final int DISMISS_STRUCTURE = 1021;
	
	public static final int SAVE_TAXES = 1016;
	public static final int USER_UPDATE = 1018;
	public static final int UPDATE_COMMUNICATIONS_STATE = 1019;
	public static final int JOIN_ASSOCIATION = 1026;
	public static final int CHANGE_TEAMLEADER_LOBBY = 1031;
	public static final int CREATE_LOBBY = 1027;
	public static final int UPDATE_LOBBY = 1028;
	public static final int JOIN_LOBBY = 1030;
	public static final int DELETE_USER_LOBBY = 1029;
	
	public static final int GET_SERVER_INFO = 28;
	public static final int GET_CLIENT_CFG = 29;
	public static final int GET_CONVERSATION = 31;
	public static final int GET_TRADING = 32;
	public static final int GET_BALANCE_SHEET_GLOBAL = 12;
	public static final int GET_INDEX_HISTORY = 15;
	public static final int GET_INVENTORY_CFG = 21;
	public static final int GET_STRUCTURES_CFG  = 20;
	public static final int GET_LOANS  = 25;
	public static final int GET_ASSOCIATION  = 33;
	public static final int GET_ASSOCIATION_INVITATIONS = 34;
	public static final int GET_AWARDS_RANKING = 35;
	public static final int GET_AWARD_EXPEDITION = 45;
	public static final int GET_STRUCTURE_OFFERS = 36;
	public static final int GET_COMMUNICATIONS = 37;
	public static final int GET_CALC_PRODUCTION  = 38;
	public static final int GET_POWER_CFG = 39;
	public static final int GET_LOBBY  = 40;
	public static final int GET_LOBBY_RANKING  = 41;
	public static final int GET_GAME_EVENTS = 42;
	public static final int GET_STORE_PRODUCTS = 43;
	public static final int GET_MANAGE_STORE_FOR_TUTORIAL = 44;


	/**
	 * GET_STRUCTURES_DEALS is named like the low read codes but uses 1013 from the action range,
	 * so the numeric range alone does not separate reads from actions.
	 */
	public static final int GET_STRUCTURES_DEALS = 1013;

	public static final int NEW_STRUCTURE_OFFER = 1014;
	public static final int NEW_STRUCTURES = 1012;
	
	public static final int CELEBRATE_POWER = 1017;
	public static final int ASSOCIATION_EXPEDITION = 1035;
	public static final int ASSOCIATION_EXPEDITION_DONATION = 1034;
	public static final int ASSOCIATION_SHARECASH = 1038;
	public static final int DELETEFROM_ASSOCIATION_EXPEDITION = 1037;
	public static final int JOIN_ASSOCIATION_EXPEDITION = 1036;
	public static final int COLLECT_ALL = 1001;
	public static final int UPDATE_GAMEEVENTS_STATE = 1032;
	public static final int UPDATE_GAME_EVENTS_STATE_BY_TYPE = 1040;
	public static final int GET_STARTUP_EVENT = 46;
	public static final int COLLECT_STARTUP = 1039;


	public static final int PURCHASE_SKU = 1033;
	
	/**
	 * Paths are relative strings with no host and are kept exactly as written, including any
	 * leading or trailing slash. Names do not always mirror their codes: this path pairs by
	 * meaning with GET_LIST_SERVERS, yet its name reads SERVERS_LIST.
	 */
	public static final String URL_GET_SERVERS_LIST = "api/config/getListServers";
	public static final String URL_GET_SERVER_INFO = "api/config/getServerInfo";
	
	public static final String URL_GET_CLIENT_CFG = "api/config/getClientCfg";
	
	public static final String URL_GET_POWER_CFG = "api/user/getPowerCfg";
	/**
	 * This path ends in a slash and URL_GET_USER does not, so appending a string keeps that
	 * difference: "api/user/update/" + "5" gives "api/user/update/5", while "api/user/get" + "5"
	 * gives "api/user/get5".
	 */
	public static final String URL_USER_UPDATE = "api/user/update/";
	public static final String URL_INIT_USER = "api/user/initUser/";
	public static final String URL_GET_USER = "api/user/get";
	public static final String URL_NEW_COMMUNICATION = "api/user/newCommunication/";
	public static final String URL_NEW_LOAN = "api/user/newLoan/";
	public static final String URL_LOGIN = "api/user/login/";
	

	public static final String URL_BUY_ITEM = "api/user/buyItem/";
	public static final String URL_CELEBRATE_POWER = "api/user/celebratePower/";

	public static final String URL_REPAY_DEBIT = "api/user/repayDebit/";
	/**
	 * These paths begin with a slash, unlike most others. Joined to a base that already ends in a
	 * slash, the result would hold two slashes in a row.
	 */
	public static final String URL_GET_COMMUNICATIONS = "/api/user/getCommunicationsType/";
	public static final String URL_GET_CONVERSATIONS = "/api/user/getConversations/";
	public static final String URL_GET_CONVERSATION = "/api/user/getConversation/";
	/**
	 * PURCHASE_SKU (1033) is the code whose name matches this path.
	 */
	public static final String URL_PURCHASE_SKU = "api/user/purchaseSKU";
	
	public static final String URL_NEW_ORDER = "api/index/newOrder/";
	public static final String URL_GET_ORDERS = "api/index/getOrders/";

	public static final String URL_UPDATE_COMMUNICATIONS_STATE = "api/user/updateCommunicationsState/";
	public static final String URL_GET_TRADING = "api/index/getTrading";
	public static final String URL_GET_BALANCE_SHEET_GLOBAL = "api/balance/getBalanceSheetGlobal/";
	public static final String URL_GET_INDEX_HISTORY = "api/index/getIndexesHistory/";
	
	public static final String URL_SAVE_TAXES = "api/balance/saveTaxes";

	
	public static final String URL_GET_INVENTORY_CFG = "api/user/getInventoryCfg/";
	public static final String URL_USE_BONUS = "api/user/useBonus/";
	public static final String URL_GET_STRUCTURES_CFG = "api/structure/getStructureCfg/";
	public static final String URL_START_UPGRADE = "api/structure/startUpgrade/";
	public static final String URL_GET_CALC_PRODUCTION = "api/structure/calcProduction";

	public static final String URL_UPDATE_STRUCTURE = "api/structure/updateStructures/";
	/**
	 * Paths in the structure group differ in form: this one has a leading slash and no trailing
	 * one, while URL_UPDATE_STRUCTURE has the reverse.
	 */
	public static final String URL_NEW_STRUCTURES = "/api/structure/newStructure";
	public static final String URL_START_RESEARCH = "api/research/startResearch/";
	public static final String URL_GET_LOANS = "api/user/getLoans/";

	public static final String URL_NEW_STRUCTURE_DEAL = "api/deals/newStructureDeal/";
	public static final String URL_GET_STRUCTURE_OFFERS = "api/deals/getStructureOffer/";
	public static final String URL_NEW_STRUCTURE_OFFER = "/api/deals/newStructureOffer";
	public static final String URL_GET_ASSOCIATION_INVITATIONS = "api/associations/getInvitations";
	public static final String URL_GET_ASSOCIATION = "api/associations/getAssociationStructure";
	public static final String URL_CREATE_ASSOCIATION_USER = "api/associations/createAssociationsUsers";
	public static final String URL_DELETE_ASSOCIATION_USER = "api/associations/deleteAssociationsUsers";

	public static final String URL_JOIN_ASSOCIATION = "api/associations/joinStructureAssociation";
	public static final String URL_CREATE_TEAM_ASSOCIATION = "api/associations/createStructureAssociation";
	public static final String URL_DELETE_ASSOCIATION = "api/associations/deleteSpecialStructureAssociation";

	public static final String URL_DISMISS_STRUCTURE = "api/structure/dismissStructure";

	public static final String URL_GET_AWARDS_RANKING = "/api/awards/getAwardsRanking";
	public static final String URL_GET_LOBBY = "api/associations/getLobby";
	public static final String URL_UPDATE_LOBBY = "api/associations/updateAssociationLobby";
	public static final String URL_DELETE_USER_LOBBY = "api/associations/deleteUserFromLobby";
	public static final String URL_CHANGE_TEAMLEADER_LOBBY = "api/associations/changeTeamLeader";
	public static final String URL_JOIN_LOBBY = "api/associations/joinAssociationLobby";
	public static final String URL_CREATE_LOBBY = "api/associations/createLobby";
	public static final String URL_GET_LOBBY_RANKING = "api/associations/getAssociationLobbyRanking";
	public static final String URL_GET_RANKING = "/api/user/getRanking/";
	public static final String URL_GET_STRUCTURES_DEALS = "/api/deals/getStructureDeals";

	public static final String URL_UPDATE_GAMEEVENTS_STATE = "api/user/updateGameEventsState";
	public static final String URL_UPDATE_GAME_EVENTS_STATE_BY_TYPE = "api/user/updateGameEventsStateByType";

	public static final String URL_GET_GAME_EVENTS = "api/user/getGameEvents";
	public static final String URL_GET_STORE_PRODUCTS = "api/user/getStoreProducts";
	/**
	 * This name drops the GET_ prefix that the matching code GET_MANAGE_STORE_FOR_TUTORIAL (44)
	 * carries, so searching for the full code name will not find this path.
	 */
	public static final String URL_MANAGE_STORE_FOR_TUTORIAL = "api/structure/manageStoreForTutorial";
	public static final String URL_GET_AWARD_EXPEDITION = "api/awards/getAssociationExpedition";
	public static final String URL_ASSOCIATION_EXPEDITION = "api/awards/newAssociationExpedition";
	public static final String URL_ASSOCIATION_EXPEDITION_DONATION = "api/awards/newAssociationExpeditionDonation";
	public static final String URL_ASSOCIATION_SHARECASH = "api/associations/shareCash";
	public static final String URL_DELETEFROM_ASSOCIATION_EXPEDITION = "api/awards/deleteFromAssociationExpedition";
	public static final String URL_JOIN_ASSOCIATION_EXPEDITION = "api/awards/joinAssociationExpedition";
	public static final String URL_COLLECT_ALL = "/api/structure/collectAll";
	public static final String URL_GET_STARTUP_EVENT = "/api/awards/getStartUpEventCfg";
	public static final String URL_COLLECT_STARTUP = "api/awards/collectStartUpEvent";

	//****************************ENTITY  ***************************************
	public static final String ENTITY_USER = "user";
	/**
	 * The ENTITY group holds fifteen names, far fewer than the request codes, so not every request
	 * has an entry here.
	 */
	public static final String ENTITY_INVENTORY_CFG = "inventoryCFG";
	public static final String ENTITY_STRUCTURES_CFG = "structuresCfg";
	public static final String ENTITY_SERVER_INFO = "server";
	public static final String ENTITY_BALANCE_SHEET_GLOBAL = "balanceSheetGlobal";
	public static final String ENTITY_ORDERS = "orders";
	public static final String ENTITY_INDEX_HISTORY = "indexes";
	/**
	 * Only this name is shortened, to AWARDS_R, while its value spells out awardsRanking in full.
	 */
	public static final String ENTITY_AWARDS_R = "awardsRanking";
	public static final String ENTITY_RANKING = "rankings";
	public static final String ENTITY_CONVERSATIONS = "conversations";
	/**
	 * ENTITY_GET_CONVERSATION holds "communications", while ENTITY_CONVERSATIONS holds
	 * "conversations", so the two differ in value and not just in plural form.
	 */
	public static final String ENTITY_GET_CONVERSATION = "communications";
	public static final String ENTITY_LOANS = "loans";
	public static final String ENTITY_LIST_SERVERS = "servers";
	/**
	 * The value "parameters" shares no spelling with the name CLIENT_CFG, so a search must try
	 * both the name and the value.
	 */
	public static final String ENTITY_CLIENT_CFG = "parameters";
	public static final String ENTITY_POWER_CFG = "powersCfg";
}
