/*
 * Keeps global balance sheet entries, one per fiscal period, in a static list and in a JSON file
 * named "balanceSheetGlobals". initStructuresBalance replaces both copies, while the updateData
 * overloads reload the list from the file, upsert entries by fiscal period and write the merged
 * list back. Readers get the in-memory list when it has entries and otherwise a fresh parse of the
 * file. getBalanceByPeriod searches only the field, so it finds nothing until an init, update or
 * sort call has set it.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CacheBalanceSheetGlobalService {



    /**
     * In-memory copy shared by every static method. It stays null until a writing or sorting
     * method assigns it.
     */
    private static ArrayList<BalanceSheetGlobal> balanceSheetGlobalList;

    /**
     * The file is written first. The field then holds the caller's own list object, so later
     * changes to that list also change the cache.
     */
    public static void initStructuresBalance(ArrayList<BalanceSheetGlobal> newData){
        writoOnFile(newData);
        writoOnMemory(newData);
    }

    public static ArrayList<BalanceSheetGlobal> getBalanceSheetGlobal(){
        ArrayList<BalanceSheetGlobal> structures = null;
        // An empty list is treated like no cache. The parsed file is returned but not kept in the
        // field, so each such call parses the file again.
        if(balanceSheetGlobalList == null || balanceSheetGlobalList.size() <= 0){
            structures = getFromFile();
        }else{
            structures = balanceSheetGlobalList;
        }
        return structures;
    }

    public static void updateData(ArrayList<BalanceSheetGlobal> newData){
        // reload data on memory from file
        balanceSheetGlobalList = getFromFile();
        // If the parse gives null, an empty list is put in place so updateMemory has a list to
        // merge into.
        if(balanceSheetGlobalList == null){
            balanceSheetGlobalList = new ArrayList<BalanceSheetGlobal>();
        }

        // Entries are merged in order, so a later entry with the same fiscal period overwrites an
        // earlier one.
        if(newData != null){
            for (BalanceSheetGlobal obj : newData){
                updateMemory(obj);
            }
        }
        // write updated data on file
        writoOnFile(balanceSheetGlobalList);

    }

    public static void updateData(BalanceSheetGlobal newData){
        // reload data on memory from file
        balanceSheetGlobalList = getFromFile();
        if(balanceSheetGlobalList == null){
            balanceSheetGlobalList = new ArrayList<BalanceSheetGlobal>();
        }

        updateMemory(newData);

        // write updated data on file
        writoOnFile(balanceSheetGlobalList);
    }

    public static ArrayList<BalanceSheetGlobal> getStructuresBalanceOrderByFP(){
        balanceSheetGlobalList = getBalanceSheetGlobal();
        if(balanceSheetGlobalList == null){
            balanceSheetGlobalList = new ArrayList<BalanceSheetGlobal>();
        }
        // Sorting ascending and then reversing puts the newest period first: periods 1, 3, 2
        // become 1, 2, 3 and then 3, 2, 1. The field's own list is sorted, so the cache keeps this
        // order.
        Collections.sort(balanceSheetGlobalList, new fiscalPeriodComparator());
        Collections.reverse(balanceSheetGlobalList);
        return balanceSheetGlobalList;
    }

    public static BalanceSheetGlobal getBalanceByPeriod(Integer fiscalPeriod){
        return getByPeriod(fiscalPeriod);
    }
    /* Private Methods -------------------------------------------------------------------------- */
    private static void writoOnMemory(ArrayList<BalanceSheetGlobal> data){
        balanceSheetGlobalList = data;
    }

    private static void writoOnFile(ArrayList<BalanceSheetGlobal> data){
        Json json = new Json();
        FileHelper.writeToFile("balanceSheetGlobals", json.prettyPrint(json.toJson(data)), false, Integer.valueOf(2));
    }

    private static ArrayList<BalanceSheetGlobal> getFromFile(){
        Json json = new Json();
        return (ArrayList<BalanceSheetGlobal>)json.readValue(ArrayList.class, BalanceSheetGlobal.class, LocalGameData.getDataFromFileSystem("balanceSheetGlobals"));
    }

    private static BalanceSheetGlobal getByPeriod(Integer fiscalPeriod){
        BalanceSheetGlobal item = null;
        for(int i=0; balanceSheetGlobalList != null && i<balanceSheetGlobalList.size(); i++){
            BalanceSheetGlobal obj = balanceSheetGlobalList.get(i);
            if(obj.getFiscalPeriod().equals(fiscalPeriod)){
                item = obj;
                break;
            }
        }
        return item;
    }

    /**
     * Upserts by fiscal period. With periods 1 and 2 held, an entry for period 2 replaces index 1,
     * while one for period 3 is appended. The field must be non-null first.
     */
    private static void updateMemory(BalanceSheetGlobal newData){
        // control if is an update or a creation
        boolean isUpdated = false;
        for(int i=0; i<balanceSheetGlobalList.size(); i++){
            BalanceSheetGlobal obj = balanceSheetGlobalList.get(i);

            if(obj.getFiscalPeriod().equals(newData.getFiscalPeriod())){
                isUpdated = true;
                balanceSheetGlobalList.set(i,newData);
                break;
            }
        }

        // obj is a new obj and don't exist on memory , add on memory
        if(!isUpdated){
            balanceSheetGlobalList.add(newData);
        }
    }

    private static class fiscalPeriodComparator implements Comparator<BalanceSheetGlobal> {
        @Override
        public int compare(BalanceSheetGlobal m, BalanceSheetGlobal other) {
            return m.getFiscalPeriod().compareTo((other.getFiscalPeriod()));
        }
    }
}
