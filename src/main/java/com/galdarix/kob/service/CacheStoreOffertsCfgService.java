/*
 * Caches store offer configurations in a static list and the "storeOffertsProducts" file. Its
 * state is separate from the product cache even though both hold StoreProductCfgs. Initialization
 * persists only the file, and reads return the list when it is non-empty, otherwise a fresh file
 * read. createOrUpdateData merges incoming records into the file contents by getIdCfg(), or stores
 * the incoming list as it is when the file yields null. The remaining updates and remove reload,
 * modify and rewrite the whole list.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StoreProductCfgs;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheStoreOffertsCfgService {

    /**
     * Null until createOrUpdateData, updateData or remove assigns it.
     */
    private static ArrayList<StoreProductCfgs> listData;

    public static void initStoreProductCfgs(ArrayList<StoreProductCfgs> cfgs){
        createData(cfgs);
    }

    private static void createData(ArrayList<StoreProductCfgs> list){
        // Memory is left untouched, so a previously cached list keeps being served until an update
        // replaces it.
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
        // The file contents replace the cache before the null check, so a null cfgs still
        // refreshes the list without writing anything.
        listData = CacheStoreOffertsCfgService.getFromFile();

        if(cfgs!=null) {
            if (listData != null) {
                for (StoreProductCfgs b : cfgs) {
                    updateMemory(b);
                }
                writoOnFile(listData);
            } else {//listData = null -> devo ancora creare
                // First-time path: the file holds exactly the incoming list, which is then also
                // cached.
                writoOnFile(cfgs);
                writoOnMemory(cfgs);
            }
        }
    }

    public static void updateData(ArrayList<StoreProductCfgs> cfgs) {

        // A cached non-empty list is merged into directly; otherwise the file read becomes the
        // cache, and a null read makes updateMemory throw.
        listData = CacheStoreOffertsCfgService.getStoreProductCfgs();
        for(StoreProductCfgs b : cfgs) {
            updateMemory(b);
        }

        writoOnFile(listData);
    }

    public static void updateData(StoreProductCfgs cfg) {

        Gdx.app.log("StructureCache", "StructureCache updateData 2");
        // The single-record update always merges against the persisted list, not the in-memory
        // one.
        listData = CacheStoreOffertsCfgService.getFromFile();
        updateMemory(cfg);

        writoOnFile(listData);
    }

    public static void remove(StoreProductCfgs cfg) {

        Gdx.app.error("StructureCache", "remove ");
        // After the reload, only the first entry with a matching id is removed, and the file is
        // written back either way.
        listData = CacheStoreOffertsCfgService.getFromFile();
        removeFromMemory(cfg);

        writoOnFile(listData);
    }

    private static void writoOnFile(ArrayList<StoreProductCfgs> list) {
        Json json = new Json();
        FileHelper.writeToFile("storeOffertsProducts",
                json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(ArrayList<StoreProductCfgs> list){
        listData = list;
    }

    private static ArrayList<StoreProductCfgs> getFromFile() {

        Json json = new Json();
        return json.readValue(ArrayList.class, StoreProductCfgs.class, LocalGameData.getDataFromFileSystem("storeOffertsProducts"));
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
     * Upsert by getIdCfg(): a match is replaced in place and the loop stops; otherwise cfg is
     * appended. The returned list is the cached list itself.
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
