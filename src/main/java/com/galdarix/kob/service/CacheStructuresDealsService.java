/*
 * Caches structure deals in a static list that mirrors the "structureDeals" JSON file. Updates
 * reload the file, merge deals by idDeal and rewrite it. Lookups by deal or by structure read the
 * static list directly, so initData or updateData must have set it first.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StructureDeal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class CacheStructuresDealsService {

    private static ArrayList<StructureDeal> dealsList;


    public static void initData(ArrayList<StructureDeal> dealsList ) {
        writoOnFile(dealsList);
        writoOnMemory(dealsList);
    }


    /**
     * Returns the file contents when the cache is null or empty, without storing them in the
     * field.
     */
    public static  ArrayList<StructureDeal> getStructureDeals()  {
        if (dealsList != null && dealsList.size() > 0) {
            return dealsList;
        }
        return getFromFile();
    }

    public static void updateData( ArrayList<StructureDeal> newDeals) {
        // Reloading from the file drops any in-memory changes that were not yet written.
        dealsList = getFromFile();
        for (StructureDeal deal : newDeals) {
            updateMemory(deal);
        }
        writoOnFile(CacheStructuresDealsService.dealsList);
    }


    public static void updateData( StructureDeal deal) {
        dealsList = getFromFile();
        updateMemory(deal);
        writoOnFile(CacheStructuresDealsService.dealsList);
    }

    public static StructureDeal getByIdDeal(Integer id){
        return getByDeal(id);
    }

    public static ArrayList<StructureDeal> filterByIdStructure(Integer idStructureCurr){
        return  filterByStructure(idStructureCurr);
    }



    /**
     * FILE
     */
    private static ArrayList<StructureDeal> getFromFile() {
        Json json = new Json();
        ArrayList<StructureDeal> list = json.readValue(ArrayList.class, StructureDeal.class,
                LocalGameData.getDataFromFileSystem("structureDeals"));
        return  list;
    }


    private static void writoOnFile( ArrayList<StructureDeal> datas) {
        Json json = new Json();
        String jsonStructureBalance = json.prettyPrint(json.toJson(datas));
        FileHelper.writeToFile("structureDeals", jsonStructureBalance, false, 2);
    }

    /**
     * MEMORY
     */
    private static void writoOnMemory( ArrayList<StructureDeal> datas) {
        dealsList = datas;
    }


    /**
     * Objects.equals lets a null idDeal match another null idDeal instead of throwing. The first
     * match is replaced; otherwise the deal is appended.
     */
    private static void updateMemory( StructureDeal newData) {
        for(int i = 0; i < dealsList.size(); i++){
            if (Objects.equals(dealsList.get(i).getIdDeal(), newData.getIdDeal())) {
                dealsList.set(i, newData);
                return;
            }
        }
        dealsList.add(newData);
    }

    /**
     * Scans the cached list and returns the first deal with this id, or null when none has it.
     */
    private static StructureDeal getByDeal(int id) {
        StructureDeal dealFounded = null;
        for (StructureDeal task : dealsList) {
            if (task.getIdDeal() == id) {
                dealFounded =  task;
                break;
            }
        }
        return dealFounded;
    }

    /**
     * Returns a copy of the cached list with other structures' deals removed, leaving the cache
     * itself unchanged.
     */
    private static ArrayList<StructureDeal> filterByStructure(int idStructureCurr) {
        ArrayList<StructureDeal> list = new ArrayList<StructureDeal>(dealsList);
        Iterator iter  = list.iterator();
        while (iter.hasNext()) {
            StructureDeal taskFiltred = (StructureDeal)iter.next();
            if(taskFiltred.getIdStructure() != idStructureCurr){
                iter.remove();
            }
        }
        return list;
    }

}
