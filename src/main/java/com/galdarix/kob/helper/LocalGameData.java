/*
 * Stores game state as JSON text through FileHelper, with one named entity per file: the user, the
 * game data, favourite trading indexes, pending purchases, an advertising view counter and
 * tutorial progress. Every read goes through getDataFromFileSystem, which first makes sure the
 * entity's file exists via getFileContent and then parses it. When the file is missing or can't be
 * parsed, the typed getters fall back to an empty list, zero or a fresh object. Writes serialize
 * with libGDX Json, pretty-print and hand the text to FileHelper. advertisingAvailable decides
 * whether an ad may be shown and resets the counter, and consumeAdvertising records each view.
 */
package com.galdarix.kob.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.User;
import com.galdarix.kob.model.internal.advertising.AdsVideoCounter;
import com.galdarix.kob.utilities.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LocalGameData {

    /**
     * Each entity name doubles as the file name passed to FileHelper, so renaming one makes the
     * data saved under the old name unreachable.
     */
    private static final String ENTITY_USER                  = "user";
    private static final String ENTITY_GAME_DATA             = "gameData";
    private static final String ENTITY_PROGRESS_TUTORIAL     = "tutorial";
    private static final String ENTITY_FAVOURITE_INDEX_TRADING = "favouriteTradingIndex";
    private static final String TAG_LOG = LocalGameData.class.getSimpleName();
    /**
     * The list of pending receipts and the single pending quantity share this one file, so
     * whichever form was written last is what the getters find.
     */
    private static final String ENTITY_SHOP_PURCHASE_PENDING = "shop_purchase_pending";
    private static final String ENTITY_ADS_CONSUME = "advertising_consume";

    /**
     * With the next constant this forms the ad gate: once six views are counted, no more are
     * allowed until twelve hours after the latest view.
     */
    private static final int MAX_ADVERTISMENT_VISIBLE_FOR_DAY = 6;
    private static final int MIN_HOURS_BETWEEN_ADVERTISMENT = 12;


    /**
     * None of these public entity names is used inside this class; they are public so other code
     * can refer to the same entities.
     */
    public static final String ENTITY_LAST_INSTALLED_VERSION_NUM="app_version_number";
    public static final String ENTITY_DEALS = "structureDeals";
    public static final String ENTITY_OFFERS = "structureOffers";
    public static final String ENTITY_RANKING = "rankingData";
    public static final String ENTITY_RANKING_LOBBY = "lobbyRanking";
    public static final String ENTITY_AWARD_RANK ="awardRanking";
    public static final String ENTITY_INVENTORY_USER ="userInventories";
    public static final String ENTITY_INVENTORY_CFG ="inventoryCFG";
    public static final String ENTITY_AWARD ="awards";
    public static final String ENTITY_AWARD_CFG ="awardsCfg";
    public static final String ENTITY_STORE_PRODUCT ="storeProducts";
    public static final String ENTITY_STORE_OFFERTS_PRODUCT ="storeOffertsProducts";
    public static final String ENTITY_POWER_CFG ="powerCfg";
    public static final String ENTITY_RESEARCH ="research";
    public static final String ENTITY_RESEARCHCfg ="resourcesCfg";
    public static final String ENTITY_STRUCTURES ="structures";
    public static final String ENTITY_STRUCTURES_CFG ="structuresCfg";
    public static final String ENTITY_STRUCTURES_BALANCE ="balanceSheetStructures";
    public static final String ENTITY_BALANCE_SHEET_GLOBAL ="balanceSheetGlobals";
    public static final String ENTITY_CLIENT_CFG ="clientCFG";
    public static final String ENTITY_COMMUNICATIONS ="communications";
    public static final String ENTITY_ENGAGEMENT ="engagements";
    public static final String ENTITY_STARTUP_EVENTS_Cfg ="startUpEventsCfg";
    public static final String ENTITY_GAMEEVENTS ="gameEvents";
    public static final String ENTITY_USER_RESEARCH = "userResearch";
    public static final String ENTITY_SERVER = "server";
    public static final String ENTITY_STARTUP_EVENTS = "startUpEvents";


    /**
     * Reads the entity; if FileHelper returns null, an empty file is written and the read
     * repeated, so later reads find an existing file.
     */
    private static String getFileContent(String entityName) {
        String fileContent = FileHelper.readFile(entityName, 2);
        if (fileContent == null) {
            Gdx.app.log(TAG_LOG, "fileCreato " + entityName + ".json");
            FileHelper.writeToFile(entityName, "", false, 2);
        }
        return FileHelper.readFile(entityName, 2);
    }


    /**
     * getFileContent runs first so the user file exists before the serialized user is written to
     * it.
     */
    public static void saveUser(User u) {
        getFileContent(ENTITY_USER);
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_USER, json.prettyPrint(json.toJson(u)), false, 2);
    }

    /**
     * Unlike saveUser, writes directly without first making sure the file exists.
     */
    public static void saveGameData(GameData gameData) {
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_GAME_DATA, json.prettyPrint(json.toJson(gameData)), false, 2);
    }

    public static User getUser() {
        Json json = new Json();
        return json.readValue(User.class, getDataFromFileSystem(LocalGameData.ENTITY_USER));
    }

    public static GameData getGameData() {
        Json json = new Json();
        return json.readValue(GameData.class, getDataFromFileSystem(ENTITY_GAME_DATA));
    }

    /**
     * Returns null both when the content is still null after getFileContent and when parsing
     * throws; the exception is logged rather than rethrown.
     */
    public static JsonValue getDataFromFileSystem(String entity) {
        String fileContent = getFileContent(entity);
        if (fileContent == null) {
            Gdx.app.error(TAG_LOG, "NEVER CAN BE NULL---" + "fileContent : " + fileContent);
            return null;
        }
        try {
            JsonReader jsonReader = new JsonReader();
            JsonValue data = jsonReader.parse(fileContent);
            return data;
        } catch (Exception e) {
            Gdx.app.error(TAG_LOG, "NEVER CAN BE NULL-" + "fileContent : " + e);
        }
        return null;
    }

    /**
     * Integer values are compared with equals, so matching is by value. The method returns right
     * after the removal so the for-each doesn't continue over a modified list, which would throw
     * ConcurrentModificationException. Only the first match is removed, and the list is returned
     * unchanged when the code is absent.
     */
    public static ArrayList<Integer> removeIndexFavourite(Integer indexCode) {

        ArrayList<Integer> arrayFavourite = getIndexesFavourite();
        if (arrayFavourite != null) {
            for (Integer id : arrayFavourite) {
                if (id.equals(indexCode)) {
                    arrayFavourite.remove(id);
                    saveIndexFavourite(arrayFavourite);
                    return arrayFavourite;
                }
            }
        }
        return arrayFavourite;
    }

    /**
     * Only lists with fewer than five entries are written: a list of four is saved and true is
     * returned, while a list of five returns false and leaves the file as it was.
     */
    public static boolean saveIndexFavourite(ArrayList<Integer> indexFavourite) {
        if (indexFavourite.size() >= 5) {
            return false;
        }
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_FAVOURITE_INDEX_TRADING, json.prettyPrint(json.toJson(indexFavourite)), false, 2);
        return true;
    }

    /**
     * Parses the file once for the null check and again for the actual read; a missing or
     * unparseable file gives a new empty list.
     */
    public static ArrayList<Integer> getIndexesFavourite() {
        Json json = new Json();
        if (getDataFromFileSystem(ENTITY_FAVOURITE_INDEX_TRADING) != null) {
            return json.readValue(ArrayList.class, Integer.class, getDataFromFileSystem(ENTITY_FAVOURITE_INDEX_TRADING));
        }
        return new ArrayList<Integer>();
    }

    /**
     * Drops the entry at index 0, which is the oldest because addPendingPurchase appends at the
     * end. The list must hold at least one receipt, otherwise remove(0) throws
     * IndexOutOfBoundsException.
     */
    public static void removeOlderPendingPurchase() {
        ArrayList<String> pendingPurchase = getPendingPurchase();
        pendingPurchase.remove(0);
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_SHOP_PURCHASE_PENDING, json.prettyPrint(json.toJson(pendingPurchase)), false, 2);
        Gdx.app.log(TAG_LOG, "handle remove one PendingPurchase ");
    }

    public static void addPendingPurchase(String receipt) {
        ArrayList<String> pendingPurchase = getPendingPurchase();
        pendingPurchase.add(receipt);
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_SHOP_PURCHASE_PENDING, json.prettyPrint(json.toJson(pendingPurchase)), false, 2);
        Gdx.app.log(TAG_LOG, "handle AddPendingPurchase " + receipt);

    }

    /**
     * Replaces the stored receipts with an empty JSON array.
     */
    public static void clearPendingPurchase() {
        ArrayList<String> pendingPurchase = new ArrayList<String>();
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_SHOP_PURCHASE_PENDING, json.prettyPrint(json.toJson(pendingPurchase)), false, 2);
    }

    public static ArrayList<String> getPendingPurchase() {
        Json json = new Json();
        if (getDataFromFileSystem(ENTITY_SHOP_PURCHASE_PENDING) != null) {
            return json.readValue(ArrayList.class, String.class, getDataFromFileSystem(ENTITY_SHOP_PURCHASE_PENDING));
        }
        return new ArrayList<String>();
    }

    /**
     * Overwrites the shared pending-purchase file with a bare integer, replacing any stored
     * receipt list.
     */
    public static void savePendingPurchase(Integer quanti) {
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_SHOP_PURCHASE_PENDING, json.prettyPrint(json.toJson(quanti)), false, 2);
        Gdx.app.log(TAG_LOG, "handle savePendingPurchase " + quanti);
    }

    /**
     * Reads the shared file as an Integer and returns 0 when it is missing or unparseable.
     */
    public static Integer getPendingPurchaseQuantity() {
        Json json = new Json();
        if (getDataFromFileSystem(ENTITY_SHOP_PURCHASE_PENDING) != null) {
            return json.readValue(Integer.class, getDataFromFileSystem(ENTITY_SHOP_PURCHASE_PENDING));
        }
        return 0;
    }

    ///ADVERTISING

    private static AdsVideoCounter getAdvertisingUsed(){
        // A missing or unparseable counter file yields a new AdsVideoCounter.
        Json json = new Json();
        JsonValue advertising = getDataFromFileSystem(ENTITY_ADS_CONSUME);
        if (advertising != null){
            return json.readValue(AdsVideoCounter.class,advertising);
        }else{
            return new AdsVideoCounter();
        }
    }


    // returns "0" when an advertisement can be shown, "-1" on error,
    // otherwise the time left until the next one is available
    public static String advertisingAvailable(){

        AdsVideoCounter adsVideoCounter = getAdvertisingUsed();
        // The stored time is the moment of the latest view, set by consumeAdvertising.
        long pastTime = adsVideoCounter.getTimeNow();
        long currTimeNow = new Date().getTime();
        long differenceInMillis = currTimeNow - pastTime;
        int elapsedSeconds;
        long differenceInHours;

        try {
            elapsedSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(differenceInMillis);
            differenceInHours = TimeUnit.MILLISECONDS.toHours(differenceInMillis);
        } catch (Exception e) {
            return "-1";
        }
        // Example: with the count at 6 and the last view 3 hours ago, differenceInHours is 3, so
        // the ad is blocked. The wait is 12h minus 3h, which is 32400 seconds, and that figure is
        // formatted by DateTime.getShortTimeFuture.
        if(adsVideoCounter.getCount() >= MAX_ADVERTISMENT_VISIBLE_FOR_DAY && differenceInHours < MIN_HOURS_BETWEEN_ADVERTISMENT){
            String advertisingAvailableFromLastView = DateTime.getShortTimeFuture(elapsedSeconds);
            // Remaining time is the last view plus twelve hours converted to milliseconds, minus
            // now, and then turned into seconds.
            String nextAdvertisingAvailableIn = DateTime.getShortTimeFuture((int) TimeUnit.MILLISECONDS.toSeconds(pastTime + (long) MIN_HOURS_BETWEEN_ADVERTISMENT * 1000 * 60 * 60 - currTimeNow));
            Gdx.app.log(TAG_LOG, " Advertising: differenceInHours -> "+differenceInHours);
            Gdx.app.log(TAG_LOG, " Advertising: advertisingAvailable from Last View - "+advertisingAvailableFromLastView);
            Gdx.app.log(TAG_LOG, " Advertising: advertisingAvailable next available In - "+nextAdvertisingAvailableIn);
            return nextAdvertisingAvailableIn;
        }
        // The count goes back to zero only here, so after twelve hours the next call both allows
        // the ad and starts a new count. Below six views the ad is allowed no matter how recent
        // the last one was.
        if(differenceInHours >= MIN_HOURS_BETWEEN_ADVERTISMENT){
            Gdx.app.log(TAG_LOG, " Advertising: ResetCounter to 0");
            adsVideoCounter.setCount(0);
            saveAdsCounter(adsVideoCounter);
        }

        return "0";
    }

    /**
     * Stamps the current time and adds one to the count on every call, and always returns true.
     */
    public static boolean consumeAdvertising(){

        AdsVideoCounter adsVideoCounter = getAdvertisingUsed();
        adsVideoCounter.setTimeNow(new Date().getTime());
        adsVideoCounter.setCount(adsVideoCounter.getCount()+1);
        saveAdsCounter(adsVideoCounter);

        return true;

    }

    private static void saveAdsCounter(AdsVideoCounter adsVideoCounter){
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_ADS_CONSUME, json.prettyPrint(json.toJson(adsVideoCounter)), false, 2);
        Gdx.app.log(TAG_LOG, " Advertising: Saved- "+adsVideoCounter.getTimeNow() + " Quanti:"+adsVideoCounter.getCount());
    }

    /**
     * Stores the number as plain text, which getTutorialProgress parses as a JSON number.
     */
    public static void saveTutorialProgress(int week){
        Json json = new Json();
        FileHelper.writeToFile(ENTITY_PROGRESS_TUTORIAL, String.valueOf(week), false, 2);

    }

    /**
     * Returns 0 when no progress is stored or the text can't be parsed.
     */
    public static int getTutorialProgress() {
        Json json = new Json();
        JsonValue tutorial = getDataFromFileSystem(ENTITY_PROGRESS_TUTORIAL);
        if (tutorial != null){
            return json.readValue(Integer.class,tutorial);
        }

        return 0;
    }
}
