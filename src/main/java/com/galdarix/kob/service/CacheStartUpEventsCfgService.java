/*
 * Caches startup event configurations in a static list mirrored to the "startUpEventsCfg" file,
 * and turns a single configuration into a localized step description. initEventsCfgs writes the
 * file and then memory. Reads use the list when it is non-empty and the file otherwise. The
 * list-based updateData merges into getStartUpEventsCfgs(), which can be the live cached list. The
 * single-record updateData and remove always start from a fresh file read, then merge or delete by
 * getIdCfg() and rewrite the whole file.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StartUpEventCfgs;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheStartUpEventsCfgService {

    /**
     * Null until initEventsCfgs or an update or remove assigns it.
     */
    private static ArrayList<StartUpEventCfgs> listData;

    public static void initEventsCfgs(ArrayList<StartUpEventCfgs> cfgs){
        createData(cfgs);
    }

    private static void createData(ArrayList<StartUpEventCfgs> list){
        writoOnFile(list);
        writoOnMemory(list);
    }

    public static ArrayList<StartUpEventCfgs> getStartUpEventsCfgs(){

        if(listData!=null && listData.size()>0){
            return listData;
        }else{
            return getFromFile();
        }
    }


    /**
     * Builds the text from an action, the localized structure name and an optional level suffix,
     * and returns "" for null. For example, type 2, building type 5, code 7 and level 3 gives the
     * key structure_2_5_7 and the text "<MiglioraIndustryBt> <name> <atLevel> 3". Level 1 gives
     * "<start> <name>".
     */
    public static String getStepDescription(StartUpEventCfgs eventCfg){

        String key = "";
        String level = "";
        String action;

        if(eventCfg ==null) return "";

        // type 2 identifies a building, anything else an industry
        if(eventCfg.getType().equals(2)){
            key = "structure_"+ eventCfg.getType()+"_"+ eventCfg.getBuildingType() +"_"+ eventCfg.getCodBuilding();

        }else{
            key = "structure_"+ eventCfg.getType()+"_"+ eventCfg.getIdIndustryType()+"_"+ eventCfg.getIdIndustry();
        }


        // For level 1 the level string stays empty, so no suffix is appended.
        if(eventCfg.getLevel().equals(1)) action = LocalizedStrings.getString("start");
        else {
            action = LocalizedStrings.getString("MiglioraIndustryBt");
            level = " "+LocalizedStrings.getString("atLevel") + " "+ eventCfg.getLevel();
        }


        return action + " "+ LocalizedStrings.getString(key) + level;
    }

    public static void updateData(ArrayList<StartUpEventCfgs> cfgs) {

        // When memory is empty, this returns the file list, which is then cached and merged into;
        // when memory is not empty, the live list is changed in place.
        listData = CacheStartUpEventsCfgService.getStartUpEventsCfgs();
        for(StartUpEventCfgs b : cfgs) {
            updateMemory(b);
        }

        writoOnFile(listData);
    }

    public static void updateData(StartUpEventCfgs cfg) {

        Gdx.app.log("StructureCache", "StructureCache updateData 2");
        // The cached list is replaced by the file contents, so the file is the base of this merge.
        listData = CacheStartUpEventsCfgService.getFromFile();
        updateMemory(cfg);

        writoOnFile(listData);
    }

    public static void remove(StartUpEventCfgs cfg) {

        Gdx.app.error("StructureCache", "remove ");
        // A config with no matching id leaves the list unchanged, but the file is still rewritten.
        listData = CacheStartUpEventsCfgService.getFromFile();
        removeFromMemory(cfg);

        writoOnFile(listData);
    }

    private static void writoOnFile(ArrayList<StartUpEventCfgs> list) {
        Json json = new Json();
        FileHelper.writeToFile("startUpEventsCfg",
                json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(ArrayList<StartUpEventCfgs> list){
        listData = list;
    }

    private static ArrayList<StartUpEventCfgs> getFromFile() {

        Json json = new Json();
        JsonValue data = LocalGameData.getDataFromFileSystem("startUpEventsCfg");
        Gdx.app.log("", data+"");
        return json.readValue(ArrayList.class, StartUpEventCfgs.class, data);
    }

    private static void removeFromMemory(StartUpEventCfgs cfg) {

        // Removes only the first entry whose id matches and then stops; an iterator is used so the
        // removal is legal during the traversal.
        Iterator<StartUpEventCfgs> iterator = listData.iterator();
        while (iterator.hasNext()) {
            StartUpEventCfgs b = iterator.next();
            if (b.getIdCfg().equals(cfg.getIdCfg())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Upsert by getIdCfg(): a matching entry is replaced at its index, otherwise cfg is appended.
     * It returns the same list, which the callers here ignore.
     */
    private static ArrayList<StartUpEventCfgs> updateMemory(StartUpEventCfgs cfg) {

        boolean recordAlreadyCached = false;

        for(int i = 0; i< listData.size(); i++){
            if(listData.get(i).getIdCfg().equals(cfg.getIdCfg())){
                listData.set(i,cfg);
                recordAlreadyCached = true;
                break;
            }
        }

        if(!recordAlreadyCached) listData.add(cfg);
        return listData;
    }


}
