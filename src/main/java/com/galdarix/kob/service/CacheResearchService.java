/*
 * Caches research records in a static list backed by the local "research" JSON file.
 * Initialization writes the file and then memory, and reads prefer a non-empty list before falling
 * back to the file. Both updateData overloads replace the cached list with a fresh file read,
 * merge the incoming records by research id, and persist the full list again.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Research;

import java.util.ArrayList;

public class CacheResearchService {

    /**
     * Null until initData or an updateData call assigns it; it is replaced wholesale by each
     * update.
     */
    private static ArrayList<Research> dataList;

    public static void initData(ArrayList<Research> datas){
        writoOnFile(datas);
        writoOnMemory(datas);
    }

    public static ArrayList<Research> getDatas(){

        // A null or empty list triggers a file read that is returned without being cached.
        if(dataList!=null && dataList.size()>0){
            return dataList;
        }else{
            return getFromFile();
        }
    }

    public static void updateData(ArrayList<Research> datas) {

        // The file is the base for the merge, so in-memory entries that were never written are
        // discarded here.
        dataList = CacheResearchService.getFromFile();

        for(Research d : datas) {
            updateMemory(d);
        }

        writoOnFile(dataList);
    }

    public static void updateData(Research data) {
        dataList = CacheResearchService.getFromFile();
        updateMemory(data);
        writoOnFile(dataList);
    }


    private static ArrayList<Research> getFromFile() {

        Json json = new Json();
        return json.readValue(ArrayList.class, Research.class, LocalGameData.getDataFromFileSystem("research"));
    }

    private static void writoOnFile(ArrayList<Research> list) {
        Json json = new Json();
        FileHelper.writeToFile("research",
                json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(ArrayList<Research> datas) {
        dataList = datas;
    }

    /**
     * Replaces the first entry whose getIdResearch() equals d's id, keeping its position, and
     * appends d when none matches. The break stops at the first match, so a later duplicate id is
     * left as it is.
     */
    private static void updateMemory(Research d) {

        boolean recordAlreadyCached = false;

        for(int i=0; i< dataList.size(); i++){
            if(dataList.get(i).getIdResearch().equals(d.getIdResearch())){
                dataList.set(i, d);
                recordAlreadyCached = true;
                break;
            }
        }

        if(!recordAlreadyCached) dataList.add(d);
    }
}
