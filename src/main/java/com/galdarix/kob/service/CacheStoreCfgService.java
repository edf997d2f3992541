/*
 * Caches store product configurations in a static list mirrored to the "storeProducts" file.
 * initStoreProductCfgs writes only the file. The list is filled by createOrUpdateData, updateData
 * or remove, and until then getStoreProductCfgs reads the file on every call. createOrUpdateData
 * reloads from the file and upserts the incoming records by getIdCfg(). When the file yields null,
 * it writes and caches the incoming list as it is. The other updates and remove follow a reload,
 * change, rewrite sequence.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StoreProductCfgs;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheStoreCfgService {

    /**
     * Shared static list, null until one of the update or remove methods assigns it.
     */
    private static ArrayList<StoreProductCfgs> listData;

    public static void initStoreProductCfgs(ArrayList<StoreProductCfgs> cfgs){
        createData(cfgs);
    }

    private static void createData(ArrayList<StoreProductCfgs> list){
        // Only the file is written here, so an already cached list keeps its old contents and is
        // still returned by getStoreProductCfgs.
        writoOnFile(list);
    }

    public static ArrayList<StoreProductCfgs> getStoreProductCfgs(){

        if(listData!=null && listData.size()>0){
            return listData;
        }else{
            return getFromFile();
        }
    }

    public static void createOrUpdateData(ArrayList<StoreProductCfgs> cfgs) {

        Gdx.app.log("StoreProductCfgsCache", "StoreProductCfgsCache updateData ");
        // The file is read before the null check, so even a null cfgs replaces the cached list
        // with the file contents.
        listData = CacheStoreCfgService.getFromFile();

        if(cfgs!=null) {
            if (listData != null) {
                for (StoreProductCfgs b : cfgs) {
                    updateMemory(b);
                }
                writoOnFile(listData);
            } else {//listData = null -> devo ancora creare
                // With no stored list, the incoming list becomes both the file content and the
                // cache without any merge.
                writoOnFile(cfgs);
                writoOnMemory(cfgs);
            }
        }
    }

    public static void updateData(ArrayList<StoreProductCfgs> cfgs) {

        // This overload starts from getStoreProductCfgs, so it changes the live list in place when
        // one is cached; if the file fallback returns null, updateMemory throws.
        listData = CacheStoreCfgService.getStoreProductCfgs();
        for(StoreProductCfgs b : cfgs) {
            updateMemory(b);
        }

        writoOnFile(listData);
    }

    public static void updateData(StoreProductCfgs cfg) {

        Gdx.app.log("StructureCache", "StructureCache updateData 2");
        listData = CacheStoreCfgService.getFromFile();
        updateMemory(cfg);

        writoOnFile(listData);
    }

    public static void remove(StoreProductCfgs cfg) {

        Gdx.app.error("StructureCache", "remove ");
        // The list is reloaded from the file, the first entry with an equal getIdCfg() is dropped,
        // and the file is rewritten even when nothing matched.
        listData = CacheStoreCfgService.getFromFile();
        removeFromMemory(cfg);

        writoOnFile(listData);
    }

    private static void writoOnFile(ArrayList<StoreProductCfgs> list) {
        Json json = new Json();
        FileHelper.writeToFile("storeProducts",
                json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(ArrayList<StoreProductCfgs> list){
        listData = list;
    }

    private static ArrayList<StoreProductCfgs> getFromFile() {

        Json json = new Json();
        return json.readValue(ArrayList.class, StoreProductCfgs.class, LocalGameData.getDataFromFileSystem("storeProducts"));
    }

    private static void removeFromMemory(StoreProductCfgs cfg) {

        Iterator<StoreProductCfgs> iterator = listData.iterator();
        while (iterator.hasNext()) {
            StoreProductCfgs b = iterator.next();
            if (b.getIdCfg().equals(cfg.getIdCfg())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Replaces the first config with an equal getIdCfg() at its index, or appends cfg when none
     * matches. With ids [10,20], an incoming 20 keeps the size at 2 and an incoming 30 makes it 3.
     */
    private static ArrayList<StoreProductCfgs> updateMemory(StoreProductCfgs cfg) {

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
