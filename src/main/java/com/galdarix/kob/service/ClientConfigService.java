/*
 * Holds string key/value client settings in a static HashMap and mirrors them to a "clientCFG"
 * JSON file. initClientConfig writes the file first and then memory. getClientConfig falls back to
 * the file when the map is null or empty, without storing the result. getValueFromKey reads only
 * the in-memory map.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;

import java.util.HashMap;

public class ClientConfigService {

    private static HashMap<String, String> clientCfg;
    /**
     * Declared as Object but holds a string key, which works with the map's get.
     */
    public static final Object MAX_EXPEDITION_PER_TIME = "maxExpeditionPerTime";

    public static void initClientConfig(HashMap<String, String> map){
        writoOnFile(map);
        writoOnMemory(map);
    }

    public static HashMap<String, String> getClientConfig(){
        //check in memory
        // check in file
        if(clientCfg != null && clientCfg.size() > 0) {
            return clientCfg;
        }else {
            return getFromFile();
        }
    }

    public static String getValueFromKey(String key) {
        // Uses memory only, with no file fallback. It needs initClientConfig to have run first,
        // because a null clientCfg throws NullPointerException, and an absent key yields null.
        String value = clientCfg.get(key);
        return value;
    }

    private static HashMap<String, String> getFromFile() {
        Json json = new Json();
        JsonValue jsonValue = LocalGameData.getDataFromFileSystem("clientCFG");
        HashMap <String, String> map = new HashMap <String, String> ();
        // A missing or unreadable file entry leaves an empty map, so callers get an empty map
        // rather than null.
        if(jsonValue != null) {
            map  = json.readValue(HashMap.class, String.class, jsonValue);
            Gdx.app.log("myJson ", "myJsonmyJson " + map);
        }
        return map;
    }

    private static void writoOnFile(HashMap<String, String>  list) {
        Json json = new Json();
        FileHelper.writeToFile("clientCFG", json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(HashMap<String, String>  list) {
        clientCfg = list;
    }
}
