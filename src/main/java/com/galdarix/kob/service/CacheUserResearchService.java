/*
 * Caches UserResearch records in a static ArrayList and mirrors them to a "userResearch" JSON
 * file. initData and the list form of updateData replace both the file and memory. getDatas
 * returns the in-memory list when it is non-empty and otherwise reads the file.
 * isResearchCompleted checks only the first record.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.UserResearch;

import java.util.ArrayList;

public class CacheUserResearchService {

    private static ArrayList<UserResearch> dataList;

    public static void initData(ArrayList<UserResearch> list) {
        writoOnFile(list);
        writoOnMemory(list);
    }

    public static ArrayList<UserResearch> getDatas() {
        //check in memory
        // check in file
        if (dataList != null && dataList.size() > 0) {
            // Returns the live cached list, not a copy, so a caller's edits change the cache.
            return dataList;
        } else {
            return getFromFile();
        }
    }

    @Deprecated
    public static void updateData(UserResearch data) {
    }

    public static void updateData(ArrayList<UserResearch> list){

        getFromFile();

        // The passed list replaces the cache wholesale, whatever the file held, and is then
        // written back.
        dataList = list;
        writoOnFile(dataList);
   }

   public static boolean isResearchCompleted() {
        ArrayList<UserResearch> researchList = CacheUserResearchService.getDatas();
        // Only element 0 is read; an empty list throws IndexOutOfBoundsException. A state of 0
        // counts as completed.
        UserResearch data = researchList.get(0);
        if(data != null && data.getState() == 0) {
            return true;
        }
        return false;
   }
   // Private Methods
    private static ArrayList<UserResearch> getFromFile() {
        Json json = new Json();
        JsonValue jsonValue = LocalGameData.getDataFromFileSystem("userResearch");
        ArrayList<UserResearch>  list = json.readValue(ArrayList.class, UserResearch.class, jsonValue);
        return list;
    }

    private static void writoOnFile(ArrayList<UserResearch>  list) {
        Json json = new Json();
        FileHelper.writeToFile("userResearch", json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(ArrayList<UserResearch>  list) {
        dataList = list;
    }

    private static void updateMemory(UserResearch str) {
    }

}
