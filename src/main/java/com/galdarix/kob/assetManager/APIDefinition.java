package com.galdarix.kob.assetManager;

import com.galdarix.kob.helper.CacheHelper;
import com.galdarix.kob.model.API;
import com.galdarix.kob.model.internal.cache.CacheSummary;

/**
 * Joins each AssetAPI code to its path, entity, retention and method.
 * <p>
 * Entity: the root key of the answer that callers read (for answers with several keys, a name of
 * the call). Retention in seconds: 0 always asks the server. Only an entity with retention above 0
 * is written to its own file and stamped in the cache summary, so such an entity must be a field of
 * CacheSummary and must not share its name with a file written elsewhere (user, server,
 * inventoryCFG, structuresCfg...). The cache key is the code alone, so codes asked with varying
 * parameters, and state that must be fresh, keep retention 0.
 * <p>
 * Method: GET for reads; POST for codes that send a body or change state.
 */
public class APIDefinition {

	private static final String GET = "GET";
	private static final String POST = "POST";

	/** The server list only changes with a new release of the servers. */
	private static final int RETENTION_SERVERS = 3600;

	public static API getAPIDefinition(int code) {
		switch (code) {
			// ------------------------------ reads
			case AssetAPI.GET_LIST_SERVERS:
				return read(AssetAPI.ENTITY_LIST_SERVERS, AssetAPI.URL_GET_SERVERS_LIST, RETENTION_SERVERS);
			case AssetAPI.GET_CONVERSATIONS:
				return read(AssetAPI.ENTITY_GET_CONVERSATION, AssetAPI.URL_GET_CONVERSATIONS, 0);
			case AssetAPI.GET_RANKING:
				return read(AssetAPI.ENTITY_RANKING, AssetAPI.URL_GET_RANKING, 0);
			case AssetAPI.GET_USER:
				return read(AssetAPI.ENTITY_USER, AssetAPI.URL_GET_USER, 0);
			case AssetAPI.GET_BALANCE_SHEET_GLOBAL:
				// AssetAPI's ENTITY_BALANCE_SHEET_GLOBAL is singular; the answer key is plural.
				return read("balanceSheetGlobals", AssetAPI.URL_GET_BALANCE_SHEET_GLOBAL, 0);
			case AssetAPI.GET_INDEX_HISTORY:
				return read(AssetAPI.ENTITY_INDEX_HISTORY, AssetAPI.URL_GET_INDEX_HISTORY, 0);
			case AssetAPI.GET_ORDERS:
				// AssetAPI's ENTITY_ORDERS is "orders"; the answer key is indexesOrders.
				return read("indexesOrders", AssetAPI.URL_GET_ORDERS, 0);
			case AssetAPI.GET_STRUCTURES_CFG:
				return read(AssetAPI.ENTITY_STRUCTURES_CFG, AssetAPI.URL_GET_STRUCTURES_CFG, 0);
			case AssetAPI.GET_INVENTORY_CFG:
				// AssetAPI's ENTITY_INVENTORY_CFG is the local file name; the answer key differs.
				return read("inventoriesCfg", AssetAPI.URL_GET_INVENTORY_CFG, 0);
			case AssetAPI.GET_LOANS:
				return read(AssetAPI.ENTITY_LOANS, AssetAPI.URL_GET_LOANS, 0);
			case AssetAPI.GET_SERVER_INFO:
				return read(AssetAPI.ENTITY_SERVER_INFO, AssetAPI.URL_GET_SERVER_INFO, 0);
			case AssetAPI.GET_CLIENT_CFG:
				return read(AssetAPI.ENTITY_CLIENT_CFG, AssetAPI.URL_GET_CLIENT_CFG, 0);
			case AssetAPI.GET_CONVERSATION:
				return read(AssetAPI.ENTITY_GET_CONVERSATION, AssetAPI.URL_GET_CONVERSATION, 0);
			case AssetAPI.GET_TRADING:
				return read("trading", AssetAPI.URL_GET_TRADING, 0);
			case AssetAPI.GET_ASSOCIATION:
				return read("associationStructure", AssetAPI.URL_GET_ASSOCIATION, 0);
			case AssetAPI.GET_ASSOCIATION_INVITATIONS:
				return read("associationUsers", AssetAPI.URL_GET_ASSOCIATION_INVITATIONS, 0);
			case AssetAPI.GET_AWARDS_RANKING:
				// AssetAPI's ENTITY_AWARDS_R is "awardsRanking"; the answer key is awardRankings.
				return read("awardRankings", AssetAPI.URL_GET_AWARDS_RANKING, 0);
			case AssetAPI.GET_STRUCTURE_OFFERS:
				return read("structureOffers", AssetAPI.URL_GET_STRUCTURE_OFFERS, 0);
			case AssetAPI.GET_COMMUNICATIONS:
				return read(AssetAPI.ENTITY_GET_CONVERSATION, AssetAPI.URL_GET_COMMUNICATIONS, 0);
			case AssetAPI.GET_POWER_CFG:
				return read(AssetAPI.ENTITY_POWER_CFG, AssetAPI.URL_GET_POWER_CFG, 0);
			case AssetAPI.GET_LOBBY:
				return read("lobby", AssetAPI.URL_GET_LOBBY, 0);
			case AssetAPI.GET_LOBBY_RANKING:
				return read("associationLobbyRanking", AssetAPI.URL_GET_LOBBY_RANKING, 0);
			case AssetAPI.GET_GAME_EVENTS:
				return read("events", AssetAPI.URL_GET_GAME_EVENTS, 0);
			case AssetAPI.GET_STORE_PRODUCTS:
				return read("storeProductCfgs", AssetAPI.URL_GET_STORE_PRODUCTS, 0);
			case AssetAPI.GET_AWARD_EXPEDITION:
				return read("associationExpedition", AssetAPI.URL_GET_AWARD_EXPEDITION, 0);
			case AssetAPI.GET_STARTUP_EVENT:
				return read("startUpEventCfgs", AssetAPI.URL_GET_STARTUP_EVENT, 0);

			// ------------------------------ with a body
			case AssetAPI.INIT_USER:
				return write(AssetAPI.ENTITY_USER, AssetAPI.URL_INIT_USER);
			case AssetAPI.NEW_ORDER:
				return write("newOrder", AssetAPI.URL_NEW_ORDER);
			case AssetAPI.USE_BONUS:
				return write("useBonus", AssetAPI.URL_USE_BONUS);
			case AssetAPI.NEW_STRUCTURE_DEAL:
				return write("newStructureDeal", AssetAPI.URL_NEW_STRUCTURE_DEAL);
			case AssetAPI.UPDATE_STRUCTURE:
				return write("updateStructures", AssetAPI.URL_UPDATE_STRUCTURE);
			case AssetAPI.START_RESEARCH:
				return write("startResearch", AssetAPI.URL_START_RESEARCH);
			case AssetAPI.NEW_LOAN:
				return write("newLoan", AssetAPI.URL_NEW_LOAN);
			case AssetAPI.BUY_ITEM:
				return write("buyItem", AssetAPI.URL_BUY_ITEM);
			case AssetAPI.NEW_STRUCTURES:
				return write("newStructure", AssetAPI.URL_NEW_STRUCTURES);
			case AssetAPI.GET_STRUCTURES_DEALS:
				return write("structureDeals", AssetAPI.URL_GET_STRUCTURES_DEALS);
			case AssetAPI.NEW_STRUCTURE_OFFER:
				return write("newStructureOffer", AssetAPI.URL_NEW_STRUCTURE_OFFER);
			case AssetAPI.SAVE_TAXES:
				return write("saveTaxes", AssetAPI.URL_SAVE_TAXES);
			case AssetAPI.USER_UPDATE:
				return write("userUpdate", AssetAPI.URL_USER_UPDATE);
			case AssetAPI.NEW_COMMUNICATION:
				return write("newCommunication", AssetAPI.URL_NEW_COMMUNICATION);
			case AssetAPI.CREATE_LOBBY:
				return write("createLobby", AssetAPI.URL_CREATE_LOBBY);
			case AssetAPI.UPDATE_LOBBY:
				return write("updateLobby", AssetAPI.URL_UPDATE_LOBBY);
			case AssetAPI.PURCHASE_SKU:
				return write("purchaseSKU", AssetAPI.URL_PURCHASE_SKU);

			// ------------------------------ state changes with a query only
			case AssetAPI.LOGIN:
				return write("login", AssetAPI.URL_LOGIN);
			case AssetAPI.GET_CALC_PRODUCTION:
				return write("calcProduction", AssetAPI.URL_GET_CALC_PRODUCTION);
			case AssetAPI.GET_MANAGE_STORE_FOR_TUTORIAL:
				return write("manageStoreForTutorial", AssetAPI.URL_MANAGE_STORE_FOR_TUTORIAL);
			case AssetAPI.COLLECT_ALL:
				return write("collectAll", AssetAPI.URL_COLLECT_ALL);
			case AssetAPI.START_UPGRADE:
				return write("startUpgrade", AssetAPI.URL_START_UPGRADE);
			case AssetAPI.REPAY_DEBIT:
				return write("repayDebit", AssetAPI.URL_REPAY_DEBIT);
			case AssetAPI.CELEBRATE_POWER:
				return write("celebratePower", AssetAPI.URL_CELEBRATE_POWER);
			case AssetAPI.UPDATE_COMMUNICATIONS_STATE:
				return write("updateCommunicationsState", AssetAPI.URL_UPDATE_COMMUNICATIONS_STATE);
			case AssetAPI.DISMISS_STRUCTURE:
				return write("dismissStructure", AssetAPI.URL_DISMISS_STRUCTURE);
			case AssetAPI.CREATE_TEAM_ASSOCIATION:
				return write("createStructureAssociation", AssetAPI.URL_CREATE_TEAM_ASSOCIATION);
			case AssetAPI.CREATE_ASSOCIATION_USER:
				return write("createAssociationsUsers", AssetAPI.URL_CREATE_ASSOCIATION_USER);
			case AssetAPI.DELETE_ASSOCIATION:
				return write("deleteAssociation", AssetAPI.URL_DELETE_ASSOCIATION);
			case AssetAPI.DELETE_ASSOCIATION_USER:
				return write("deleteAssociationsUsers", AssetAPI.URL_DELETE_ASSOCIATION_USER);
			case AssetAPI.JOIN_ASSOCIATION:
				return write("joinStructureAssociation", AssetAPI.URL_JOIN_ASSOCIATION);
			case AssetAPI.DELETE_USER_LOBBY:
				return write("deleteUserFromLobby", AssetAPI.URL_DELETE_USER_LOBBY);
			case AssetAPI.JOIN_LOBBY:
				return write("joinAssociationLobby", AssetAPI.URL_JOIN_LOBBY);
			case AssetAPI.CHANGE_TEAMLEADER_LOBBY:
				return write("changeTeamLeader", AssetAPI.URL_CHANGE_TEAMLEADER_LOBBY);
			case AssetAPI.UPDATE_GAMEEVENTS_STATE:
				return write("updateGameEventsState", AssetAPI.URL_UPDATE_GAMEEVENTS_STATE);
			case AssetAPI.ASSOCIATION_EXPEDITION_DONATION:
				return write("newAssociationExpeditionDonation", AssetAPI.URL_ASSOCIATION_EXPEDITION_DONATION);
			case AssetAPI.ASSOCIATION_EXPEDITION:
				return write("newAssociationExpedition", AssetAPI.URL_ASSOCIATION_EXPEDITION);
			case AssetAPI.JOIN_ASSOCIATION_EXPEDITION:
				return write("joinAssociationExpedition", AssetAPI.URL_JOIN_ASSOCIATION_EXPEDITION);
			case AssetAPI.DELETEFROM_ASSOCIATION_EXPEDITION:
				return write("deleteFromAssociationExpedition", AssetAPI.URL_DELETEFROM_ASSOCIATION_EXPEDITION);
			case AssetAPI.ASSOCIATION_SHARECASH:
				return write("shareCash", AssetAPI.URL_ASSOCIATION_SHARECASH);
			case AssetAPI.COLLECT_STARTUP:
				return write("collectStartUpEvent", AssetAPI.URL_COLLECT_STARTUP);
			case AssetAPI.UPDATE_GAME_EVENTS_STATE_BY_TYPE:
				return write("updateGameEventsStateByType", AssetAPI.URL_UPDATE_GAME_EVENTS_STATE_BY_TYPE);

			default:
				throw new IllegalArgumentException("No API definition for code " + code);
		}
	}

	private static API read(String entity, String url, int retention) {
		return new API(entity, url, retention, retention > 0 ? getLastUpdate(entity) : null, GET);
	}

	private static API write(String entity, String url) {
		return new API(entity, url, 0, null, POST);
	}

	/**
	 * The time the cache summary keeps for a cached entity, or null when none is kept.
	 */
	private static String getLastUpdate(String entity) {
		CacheSummary summary = CacheHelper.getCacheSummary();
		if (summary == null)
			return null;
		if (AssetAPI.ENTITY_LIST_SERVERS.equals(entity))
			return summary.getServers();
		return null;
	}
}
