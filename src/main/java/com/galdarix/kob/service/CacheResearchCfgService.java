/*
 * Keeps research configuration records in a static list that is mirrored, as pretty-printed JSON,
 * to the local "resourcesCfg" file. initData writes the file first and then sets the list.
 * getDatas returns the list when it holds entries and otherwise deserializes the file. Each
 * updateData reloads the list from the file, upserts records by config id, and then rewrites the
 * whole file.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.ResearchCfg;

import java.util.ArrayList;

public class CacheResearchCfgService {

    /**
     * Static list shared by every method; it is null until initData or an updateData assigns it.
     */
    private static ArrayList<ResearchCfg> dataList;

    public static void initData(ArrayList<ResearchCfg> dataList){
        writoOnFile(dataList);
        writoOnMemory(dataList);
    }

    public static ArrayList<ResearchCfg> getDatas(){

        // An empty cached list counts as not loaded, so it falls through to a file read whose
        // result is returned but not stored.
        if(dataList!=null && dataList.size()>0){
            return dataList;
        }else{
            return getFromFile();
        }
    }

    public static void updateData(ArrayList<ResearchCfg> datas) {

        // Reloading from the file first means the merge starts from persisted data and replaces
        // the cached list; if the read returns null, updateMemory throws on dataList.size().
        dataList = CacheResearchCfgService.getFromFile();
        for (ResearchCfg r : datas) {
            updateMemory(r);
        }

        writoOnFile(dataList);
    }

    public static void updateData(ResearchCfg data) {
        dataList = CacheResearchCfgService.getFromFile();
        updateMemory(data);
        writoOnFile(dataList);
    }


    private static ArrayList<ResearchCfg> getFromFile() {

        Json json = new Json();
        return json.readValue(ArrayList.class, ResearchCfg.class, LocalGameData.getDataFromFileSystem("resourcesCfg"));
    }

    private static void writoOnFile(ArrayList<ResearchCfg> list) {
        Json json = new Json();
        FileHelper.writeToFile("resourcesCfg",
                json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(ArrayList<ResearchCfg> datas) {
        dataList = datas;
    }

    /**
     * Upsert by getIdCfg(): the first entry with an equal id is replaced in place, otherwise the
     * record is appended. With ids [1,2,3], an incoming 2 replaces index 1 and an incoming 4 gives
     * [1,2,3,4].
     */
    private static void updateMemory(ResearchCfg data) {

        boolean recordAlreadyCached = false;

        for(int i=0; i< dataList.size(); i++){
            if(dataList.get(i).getIdCfg().equals(data.getIdCfg())){
                dataList.set(i,data);
                recordAlreadyCached = true;
                break;
            }
        }

        if(!recordAlreadyCached) dataList.add(data);
    }
}
