/*
 * Manages the on-disk response cache. Each entity's JSON lives in its own local file, and a
 * summary file, clientCache, maps entity names to the timestamp of their last write.
 * initCacheSummary seeds the local summary from the bundled internal copy. Until a local summary
 * exists, getCacheSummary returns null and updateCache writes the entity file but skips the
 * summary update.
 */
package com.galdarix.kob.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.Main;
import com.galdarix.kob.model.internal.cache.CacheSummary;

public class CacheHelper {
    private static final String TAG_LOG = CacheHelper.class.getSimpleName();
    private static final String clientDataEntity = "clientCache";
    Main game;


    public CacheHelper(Main game_p){
        game = game_p;
    }


    /**
     * Returns null when the local summary file does not exist; otherwise the summary is
     * deserialized into CacheSummary.
     */
    public static CacheSummary getCacheSummary(){
        JsonValue summary = getSummary();
        if(summary == null)
            return null;

        Json json = new Json();
        return json.readValue(CacheSummary.class, summary);
    }


    private static JsonValue getSummary(){

        String fileContent = FileHelper.readFile(clientDataEntity, FileHelper.LOCATION_LOCAL);
        Gdx.app.log(TAG_LOG, "client data getData fileContent ");

        if(fileContent == null)
            return null;
        JsonReader jr = new JsonReader();

        return jr.parse(fileContent);
    }

    public static void initCacheSummary(){

        // If the internal copy is missing, readFile returns null and writeToFile writes an empty
        // local file.
        String fileContent = FileHelper.readFile(clientDataEntity, FileHelper.LOCATION_INTERNAL);
        FileHelper.writeToFile(clientDataEntity, fileContent, false, FileHelper.LOCATION_LOCAL);
    }

    public static void updateCache(String entity, String jsonContent, String timestamp){
        // The entity's data file is written first, then the summary timestamp is updated.
        writeCache(entity, jsonContent);

        updateCacheSummary(entity, timestamp);
    }

    private static void updateCacheSummary(String entity, String timestamp){

        // With no local summary, the timestamp is silently not recorded.
        JsonValue jsonFileData = getSummary();//read summary

        if(jsonFileData == null)
            return;

        // Removing first keeps one entry per entity, because addChild alone would add a duplicate
        // key.
        jsonFileData.remove(entity);
        jsonFileData.addChild(entity, new JsonValue(timestamp));

        // Written compactly here, though writeToFile pretty-prints it again before saving.
        String data = jsonFileData.toJson(JsonWriter.OutputType.minimal);

        Gdx.app.log(TAG_LOG, "WRITE Summary: "+clientDataEntity+">>>"+data);
        FileHelper.writeToFile(clientDataEntity, data, false, FileHelper.LOCATION_LOCAL);
    }

    private static void writeCache(String entity, String jsonContent){
        if(Configuration.levelLog == Configuration.LOG_LEVELS.DETAILS)
            Gdx.app.log(TAG_LOG, "write To File LOCAL: "+entity+" == "+ jsonContent );
        FileHelper.writeToFile(entity, jsonContent, false, FileHelper.LOCATION_LOCAL);
    }
}
