/*
 * Holds the engagement list in a static field and in a JSON file named "engagements". createData
 * writes the file and then points the field at the caller's list. getEngagements returns that list
 * when it has entries, and otherwise a fresh parse of the file that is not kept in the field.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Engagement;

import java.util.ArrayList;

public class CacheEngagementsService {



    private static ArrayList<Engagement> listData;

    public static void createData(ArrayList<Engagement> data){
        writoOnFile(data);
        writoOnMemory(data);
    }

    public static ArrayList<Engagement> getEngagements(){
        ArrayList<Engagement> structures = null;
        // An empty list counts as no cache, so every such call parses the file again.
        if(listData == null || listData.size() <= 0){
            structures = getFromFile();
        }else{
            structures = listData;
        }
        return structures;
    }

    /* Private Methods -------------------------------------------------------------------------- */
    private static void writoOnFile(ArrayList<Engagement> data){
        Json json = new Json();
        FileHelper.writeToFile("engagements", json.prettyPrint(json.toJson(data)), false, Integer.valueOf(2));
    }

    private static void writoOnMemory(ArrayList<Engagement> data){
        listData = data;
    }

    private static ArrayList<Engagement> getFromFile(){
        Json json = new Json();
        return (ArrayList<Engagement>)json.readValue(ArrayList.class, Engagement.class, LocalGameData.getDataFromFileSystem("engagements"));
    }

}
