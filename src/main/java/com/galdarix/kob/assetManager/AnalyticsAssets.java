/*
 * Holds string constants that serve as analytics keys, grouped by login flow, asset loading,
 * screens and structures, plus a nested set of lowercase event names. The class has only constants
 * and no logic, so changing a value changes the key recorded from then on, while renaming a
 * constant changes nothing that is recorded.
 */
package com.galdarix.kob.assetManager;

/**
 * Every field is a compile-time String constant, so Java inlines its value into each class that
 * reads it; after changing a value, the dependent classes must be recompiled to pick up the new
 * string.
 */
public class AnalyticsAssets {

    public static final String FIRST_ACCESS = "FIRST_ACCESS";

    //Login
    public static final String ALREADY_LOGGED = "ALREADY_LOGGED";
    public static final String SIGN_UP_DATA_NULL = "SIGN_UP_DATA_NULL";
    public static final String SIGN_UP_CANCEL = "SIGN_UP_CANCEL";
    public static final String SIGN_UP_FAIL = "SIGN_UP_FAIL";
    public static final String SIGN_UP = "SIGN_UP";
    public static final String ADVERTISING_ERROR = "ADVERTISING_ERROR";
    public static final String ADVERTISING_WAITING = "ADVERTISING_WAITING";
    /**
     * The four GET_USER constants carry the same strings as the GET_SERVER_INFO constants further
     * down, so an event recorded under either name cannot be told apart by its value.
     */
    public static final String GET_USER_START = "GET_SERVER_INFO_START";
    public static final String GET_USER_SUCCESS = "GET_SERVER_INFO_SUCCESS";
    public static final String GET_USER_FAIL = "GET_SERVER_INFO_FAIL";
    public static final String GET_USER_CANCEL = "GET_SERVER_INFO_CANCEL";
    public static final String LOGIN_ERROR = "LOGIN_ERROR";
    public static final String LOGIN_INVALID_NICKNAME = "LOGIN_INVALID_NICKNAME";
    public static final String LOGIN_REACTIVATE_YES = "LOGIN_REACTIVATE_YES";
    public static final String LOGIN_REACTIVATE_NO = "LOGIN_REACTIVATE_NO";
    public static final String PREPARE_START = "PREPARE_START";
    public static final String PREPARE_END = "PREPARE_END";
    public static final String DRAW_SPLASH_SCREEN_START = "DRAW_SPLASH_SCREEN_START";
    public static final String DRAW_SPLASH_SCREEN_END = "DRAW_SPLASH_SCREEN_END";
    public static final String LOGIN_GOOGLE_START = "LOGIN_GOOGLE_START";
    public static final String LOGIN_ANONYMOUS_START = "LOGIN_ANONYMOUS_START";
    public static final String LOGIN_GOOGLE_OK = "LOGIN_GOOGLE_OK";
    public static final String LOGIN_GOOGLE_FAILED = "LOGIN_GOOGLE_FAILED";
    public static final String MAX_TEXTURE_SIZE = "MAX_TEXTURE_SIZE";
    public static final String GET_SERVER_LIST_START = "GET_SERVER_LIST_START";
    public static final String GET_SERVER_LIST_SUCCESS = "GET_SERVER_LIST_SUCCESS";
    /**
     * The value ends in _TIMEOUT while the constant name does not, so anything matching on
     * recorded data needs the value as written here.
     */
    public static final String GET_SERVER_CALL_FAIL = "GET_SERVER_CALL_FAIL_TIMEOUT";
    public static final String GET_SERVER_LIST_FAIL = "GET_SERVER_LIST_FAIL";
    public static final String GET_SERVER_LIST_CANCEL = "GET_SERVER_LIST_CANCEL";
    public static final String SERVER_NO_DATA = "SERVER_NO_DATA";
    public static final String SERVER_NOT_FOUND = "SERVER_NOT_FOUND";
    public static final String SERVER_FIRST_ACTIVE = "SERVER_FIRST_ACTIVE";
    public static final String SERVER_EN = "SERVER_EN";
    public static final String SERVER_MY_LANGUAGE = "SERVER_MY_LANGUAGE";
    public static final String GET_SERVER_INFO_START = "GET_SERVER_INFO_START";
    public static final String GET_SERVER_INFO_SUCCESS = "GET_SERVER_INFO_SUCCESS";
    public static final String GET_SERVER_INFO_CANCEL = "GET_SERVER_INFO_CANCEL";
    public static final String GET_SERVER_INFO_FAIL = "GET_SERVER_INFO_FAIL";
    public static final String LOGIN_STARTED = "LOGIN_STARTED";
    public static final String LOGIN_COMPLETED = "LOGIN_COMPLETED";
    public static final String SCREEN_REACTIVATE = "SCREEN_REACTIVATE";
    public static final String LOGIN_SCREEN_DONE = "LOGIN_SCREEN_DONE";

    public static final String RESPONCE_SERVER_FAIL_WITH_REASON = "RESPONCE_SERVER_FAIL_WITH_REASON";

    //Assets
    public static final String LOAD_ASSET_START = "LOAD_ASSET_START";
    public static final String LOAD_ASSET_END = "LOAD_ASSET_END";
    public static final String LOAD_ASSET_ERROR = "LOAD_ASSET_ERROR";

    //Screen
    public static final String SCREEN_TUTORIAL = "SCREEN_TUTORIAL_";
    /**
     * Unlike the other screen keys, SCREEN_TUTORIAL and SCREEN_DIALOG end with an underscore, the
     * form of a prefix for a further name part rather than a complete key.
     */
    public static final String SCREEN_DIALOG = "SCREEN_DIALOG_";
    public static final String SCREEN_MINE = "SCREEN_MINE";
    public static final String SCREEN_PROFILE = "SCREEN_PROFILE";
    public static final String SCREEN_BANK = "SCREEN_BANK";
    public static final String SCREEN_MESSAGES = "SCREEN_MESSAGES";
    public static final String SCREEN_NOTIFICATIONS = "SCREEN_NOTIFICATIONS";
    public static final String SCREEN_EVENTS = "SCREEN_EVENTS";
    public static final String SCREEN_RANKING = "SCREEN_RANKING";
    public static final String SCREEN_GLOBAL_BALANCE = "SCREEN_GLOBAL_BALANCE";
    public static final String SCREEN_POWER_JOURNEY = "SCREEN_POWER_JOURNEY";
    public static final String SCREEN_TRADING_INDEXES = "SCREEN_TRADING_INDEXES";
    public static final String SCREEN_SHOP = "SCREEN_SHOP";
    public static final String SCREEN_SIGN_UP = "SCREEN_SIGN_UP";
    public static final String SCREEN_SETTINGS = "SCREEN_SETTINGS";
    public static final String SCREEN_WORLD_3D = "SCREEN_WORLD_3D";

    //Structure
    public static final String SCREEN_STRUCTURE = "SCREEN_STRUCTURE";
    public static final String SCREEN_STRUCTURE_MANAGEMENT = "SCREEN_STRUCTURE_MANAGEMENT";
    public static final String SCREEN_INVENTORY = "SCREEN_INVENTORY";
    public static final String SCREEN_RESEARCH = "SCREEN_RESEARCH";
    public static final String SCREEN_REAL_ESTATE = "SCREEN_REAL_ESTATE";

    //Assets
    public static final String LOAD_SKIN_START = "LOAD_SKIN_START";
    /**
     * This second Assets group has only START events, with no END or ERROR counterpart in this
     * class, unlike LOAD_ASSET_START.
     */
    public static final String LOAD_MAP_START = "LOAD_MAP_START";
    public static final String LOAD_FONT_START = "LOAD_FONT_START";

    /**
     * Lowercase snake_case event names form a scheme separate from the upper-case keys above;
     * Event.SIGN_UP is "sign_up" while the outer SIGN_UP is "SIGN_UP", so the two never compare
     * equal.
     */
    public static class Event {
        /**
         * screen_view is a general event name; the SCREEN_ keys of the outer class are separate
         * strings, not members of this set.
         */
        public static final String SCREEN_VIEW = "screen_view";
        public static final String SELECT_CONTENT = "select_content";
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String LEVEL_UP = "level_up";
        public static final String AD_IMPRESSION = "ad_impression";
        public static final String APP_OPEN = "app_open";
        public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String SELECT_ITEM = "select_item";
        public static final String VIEW_PROMOTION = "view_promotion";
        public static final String UNLOCK_ACHIEVEMENT = "unlock_achievement";
        public static final String JOIN_GROUP = "join_group";
        public static final String LEVEL_START = "level_start";
        public static final String VIEW_CART = "view_cart";
        public static final String PURCHASE = "purchase";
        public static final String LEVEL_END = "level_end";
        public static final String SHARE = "share";
    }
}
