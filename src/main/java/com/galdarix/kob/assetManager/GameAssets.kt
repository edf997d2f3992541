/*
 * Defines, in one singleton object, the integer codes that the rest of the game compares against:
 * dialogs, structures, bonuses, events, notifications and engagement prompts. Every member is a
 * compile-time constant or an enum entry, so the object holds no state and needs no call order.
 * Because they are const values, Kotlin inlines them into callers at compile time, and changing
 * one needs those callers rebuilt. A number is unique only inside its own group and recurs across
 * groups, so a code means something only next to the group it was read for.
 */
package com.galdarix.kob.assetManager

object GameAssets {

    /**
     * Each dialog carries an explicit value equal to its ordinal plus one: HQ is 1 while its
     * ordinal is 0. Lookups by number must therefore use value, not ordinal or entry order.
     */
    enum class DIALOG_TYPE(val value: Int) {
        HQ(1),
        RESEARCH(2),
        TRADING_STRUCTURES(3),
        EVENTS(4),
        MINE(5),
        MARKET(6),
        BANK(7),
        STRUCTURE(8),
        STRUCTUREMANAGMENT(9),
        SPEDIZIONI(10),
        INVENTORY(11),
        SPECIAL_FACTORY(12),
    }

    /**
     * Correction codes run from 1 to 12 but are declared out of numeric order, with REVENUES at 3
     * above COSTS at 2, so match them by name, never by position.
     */
    const val CORRECTION_PRODUCTION = 1
    const val CORRECTION_REVENUES = 3
    const val CORRECTION_COSTS = 2
    const val CORRECTION_MAX_STORE = 4
    const val CORRECTION_UPGRADE_TIME = 5
    const val CORRECTION_UPGRADE_COST = 6
    const val CORRECTION_RESEARCH_TIME = 7
    const val CORRECTION_RESEARCH_COST = 8
    const val CORRECTION_TRADING_FEES = 9
    const val CORRECTION_MORE_RESEARCH = 10
    const val CORRECTION_MORE_CASH = 11
    const val CORRECTION_MORE_LOAN = 12

    const val USER_BROKEN = 2
    const val USER_BANNED = 3

    const val STRUCTURE_FACTORY = 1
    const val STRUCTURE_MINE = 3
    const val STRUCTURE_BUILDING = 2
    const val STRUCTURE_MAX_LEVEL = 4
    const val STRUCTURE_MAX_LIMIT = 185

    /**
     * STRUCTURE_OFF, STRUCTURE_DETAIL_OPERATING and STATE_STRUCTURE_AVAILABLE all equal 0, so a
     * field left at 0 matches each of them at once.
     */
    const val STRUCTURE_OFF = 0
    const val STRUCTURE_ON = 1
    const val SELL_STRUCTURE_MODE_NORMAL = 1
    const val SELL_STRUCTURE_MODE_AUCTION = 2
    const val STRUCTURE_DETAIL_OPERATING = 0
    const val STRUCTURE_DETAIL_ON_SALE = 1
    const val STRUCTURE_DETAIL_ON_UPGRADE = 2
    const val STRUCTURE_DETAIL_ON_AUCTION = 3

    const val STATE_STRUCTURE_AVAILABLE = 0
    const val STATE_STRUCTURE_UNAVAILABLE = 1
    const val STATE_RESEARCH_AVAILABLE = 0
    const val STATE_RESEARCH_UNAVAILABLE = 1

    const val COMMUNICATION_TO_READ = 0
    const val COMMUNICATION_READED = 1
    const val TYPE_MESSAGE_CHAT = 1
    const val CONVERSATION_TYPE_NORMAL = 1
    const val CONVERSATION_TYPE_GLOBAL = 2
    const val CONVERSATION_TYPE_ASSOCIATIONS = 3
    const val CONVERSATION_TYPE_SPECIAL_INDUSTRY = 4
    const val INDUSTRY_TYPE_NORMAL = 1
    const val INDUSTRY_TYPE_BIGS = 2

    const val POWER_REQUIRED_TO_START_RESEARCH = 60
    const val POWER_REQUIRED_TO_START_TRADING = 70
    const val POWER_REQUIRED_TO_START_INVENTORY = 20

    const val EVENT_KING_OF_COMMERCE = 1
    const val EVENT_KING_OF_MARKET = 2
    const val EVENT_KING_OF_MINING = 3
    const val EVENT_KING_OF_TRADING = 4
    const val EVENT_KING_OF_REAL_ESTATE = 5
    const val EVENT_SPECIAL_STRUCTURES = 6

    const val EVENT_ASSOCIATION = 7
    /**
     * This code is derived from EVENT_ASSOCIATION, giving 7 + 2 = 9, and it moves whenever
     * EVENT_ASSOCIATION changes. Setting EVENT_ASSOCIATION to 6 would make this 8 and clash with
     * EVENT_DAILY.
     */
    const val EVENT_ASSOCIATION_EXPEDITION = EVENT_ASSOCIATION + 2

    const val EVENT_DAILY = 8

    const val BONUS_UNITY = 1

    const val BONUS_PERCENT_1 = 1
    const val BONUS_PERCENT_2 = 2
    const val BONUS_PERCENT_3 = 3

    /**
     * These numbers are indexes, not amounts: BONUS_PERCENT_25, BONUS_PERCENT_1, BONUS_TIME_60 and
     * BONUS_CASH_100K are all 1, and BONUS_TIME_3600 is 3, not 3600.
     */
    const val BONUS_PERCENT_25 = 1
    const val BONUS_PERCENT_50 = 2
    const val BONUS_PERCENT_100 = 3


    const val TYPE_COMPRA = 1
    const val TYPE_VENDI = 2

    const val MAX_NUM_PLAYERS_FOR_EXPEDITION = 7

    const val AWARDSCFG_PHASE_SPEDIZIONE_POTENZIAMENTO = 1
    const val AWARDSCFG_PHASE_SPEDIZIONE_NEGOZIAZIONE = 2

    /**
     * Active is 3 rather than 1, so compare against the constant.
     */
    const val AWARDSCFG_STATE_SPEDIZIONE_NOT_ACTIVE = 0
    const val AWARDSCFG_STATE_SPEDIZIONE_ACTIVE = 3

    const val AWARDSCFG_TYPE_ASSOCIATION_DIPLOMACY = 9


    const val BUILDING_TYPE_RESIDENTIALS = 1
    const val BUILDING_TYPE_COMMERCIALS = 2
    const val BUILDING_TYPE_SKYPAPERS = 4

    const val STATE_DEBIT_TO_PAY = 0
    const val STATE_DEBIT_PAID = 1

    const val BONUS_TIME_60 = 1
    const val BONUS_TIME_1800 = 2
    const val BONUS_TIME_3600 = 3

    const val BONUS_TIME_28800 = 4

    const val BONUS_CASH_100K = 1
    const val BONUS_CASH_200K = 2
    const val BONUS_CASH_500K = 3

    const val BONUS_CASH_1M = 4
    const val BONUS_CASH_2M = 5
    const val BONUS_CASH_5M = 6

    /**
     * Bonus effect codes run from 3 to 12 and only partly line up with the CORRECTION codes.
     * MORE_RESEARCH is 10 and MORE_CASH is 11 in both groups, but BONUS_MORE_LOANS is 9 against
     * CORRECTION_MORE_LOAN at 12, so neither group can stand in for the other by value.
     */
    const val BONUS_LESS_COST_STRUCTURE = 4
    const val BONUS_MORE_PRODCUTION_STRUCTURE = 3
    const val BONUS_MORE_REVENUE_STRUCTURE = 5
    const val BONUS_MORE_STORE_STRUCTURE = 6
    const val BONUS_REDUCE_FEE_TRADING = 7
    const val BONUS_MORE_TRX_TRADING = 8
    const val BONUS_MORE_LOANS = 9
    const val BONUS_MORE_RESEARCH = 10
    const val BONUS_MORE_CASH = 11
    const val BONUS_LESS_TAXES = 12


    /**
     * 0 is the only OK result, and each value from 1 to 5 is a distinct non-OK outcome.
     */
    const val START_STRUCTURE_OK = 0
    const val START_STRUCTURE_NO_MONEY = 1
    const val START_STRUCTURE_NO_POWER = 2
    const val START_STRUCTURE_NO_POWER_MORE_STRUCTURE = 3
    const val START_STRUCTURE_LIMIT_REACHED = 4
    const val START_STRUCTURE_SPECIAL_ALREADY_OWNED = 5

    const val BONUS_SPEED_UP_STRUCTURE = 1
    const val BONUS_SPEED_UP_RESEARCH = 2

    /**
     * Declared out of order, these codes cover every value from 0 to 32 once, plus 271, so a new
     * code needs a value none of them uses.
     */
    const val NOTIFICATION_UPGRADE_ENDS = 1
    const val NOTIFICATION_KEEP_ALIVE = 0
    const val NOTIFICATION_COLLECT_FROM_STRUCTURES = 2
    const val NOTIFICATION_JOIN_FACTORY_ASSOCIATION = 4
    const val NOTIFICATION_UPDATE_STRUCTURE_SALE_STATE = 3
    const val NOTIFICATION_FACTORY_SALE_OFFER_PASSED = 5
    const val NOTIFICATION_FACTORY_SALE_DEAL_CLOSED_SELLER = 6
    const val NOTIFICATION_FACTORY_SALE_OFFER_RECEIVED = 7
    const val NOTIFICATION_FACTORY_SALE_DEAL_CLOSED_BUYER = 8
    const val NOTIFICATION_FACTORY_SALE_DEAL_EXPIRED = 9
    const val NOTIFICATION_MESSAGE_RECEIVED = 10
    const val NOTIFICATION_RESEARCH = 11
    const val NOTIFICATION_TRADING = 12
    const val NOTIFICATION_AWARDS_RECEIVED = 14
    const val NOTIFICATION_INDEX_DEAL_CLOSED = 13
    const val NOTIFICATION_INACTIVE_PLAYER = 15
    const val NOTIFICATION_NEW_FISCAL_PERIOD = 16
    const val NOTIFICATION_PURCHASE_SKU_COMPLETED = 17
    const val NOTIFICATION_CHANGE_TEAM_LEADER = 18
    const val NOTIFICATION_DELETE_ASSOCIATIONS_USERS = 19
    const val NOTIFICATION_DELETE_ASSOCIATION = 20

    const val NOTIFICATION_SHARE_DIVIDENDS = 26


    const val NOTIFICATION_POWER_CELEBRATION = 21
    const val NOTIFICATION_MESSAGE_FOR_ALL = 22
    const val NOTIFICATION_CALC_PRODUCTION = 23
    const val NOTIFICATION_MESSAGE_RECEIVED_SPECIAL = 24
    const val NOTIFICATION_MESSAGE_RECEIVED_LOBBY = 25

    const val NOTIFICATION_NEW_ASSOCIATION_EXPEDITION = 27
    const val NOTIFICATION_ASSOCIATION_EXPEDITION_COMPLETED = 28
    const val NOTIFICATION_NEW_ASSOCIATION_EXPEDITION_DONATION = 29
    const val NOTIFICATION_ASSOCIATION_SHARE_CASH = 30
    const val NOTIFICATION_ASSOCIATION_EXPEDITION_DELETED = 31
    const val NOTIFICATION_ASSOCIATION_EXPEDITION_JOINED = 32

    const val NOTIFICATION_NEW_ASSOCIATION_EXPEDITION_FROM_ME = 271


    /**
     * These codes are read as GameAssets.ENGAGEMENTS_TYPE.TYPE_SUGGESTION, and their values 1 to 8
     * overlap the top-level codes.
     */
    object ENGAGEMENTS_TYPE {
        const val TYPE_SUGGESTION = 1
        const val TYPE_NEXT_GOAL = 2
        const val TYPE_ACTION_REQUIRED = 3
        const val TYPE_BEST_TRADING_DEAL = 4
        const val TYPE_BEST_REAL_ESTATE_DEAL = 5
        const val TYPE_RICHEST_PLAYERS = 6
        const val TYPE_BEST_ROOKIES = 7
        const val TYPE_COMMUNICATION = 8
    }
}
