/*
 * Keeps the power configuration list in a static field and in a JSON file named "powerCfg".
 * initData writes the file and then points the field at the caller's list. getDatas returns that
 * list when it has entries, or else parses the file afresh without storing the result.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.PowerCfg;

import java.util.ArrayList;

public class CachePowerCfgService {



    private static ArrayList<PowerCfg> dataList;

    public static void initData(ArrayList<PowerCfg> data){
        writoOnFile(data);
        writoOnMemory(data);
    }

    public static ArrayList<PowerCfg> getDatas(){
        ArrayList<PowerCfg> structures = null;
        // An empty list counts as no cache, so each such call rereads the file.
        if(dataList == null || dataList.size() <= 0){
            structures = getFromFile();
        }else{
            structures = dataList;
        }
        return structures;
    }

    /* Private Methods -------------------------------------------------------------------------- */
    private static ArrayList<PowerCfg> getFromFile(){
        Json json = new Json();
        return (ArrayList<PowerCfg>)json.readValue(ArrayList.class, PowerCfg.class, LocalGameData.getDataFromFileSystem("powerCfg"));
    }

    private static void writoOnFile(ArrayList<PowerCfg> data){
        Json json = new Json();
        FileHelper.writeToFile("powerCfg", json.prettyPrint(json.toJson(data)), false, Integer.valueOf(2));
    }

    private static void writoOnMemory(ArrayList<PowerCfg> data){
        dataList = data;
    }



}
