/*
 * Caches per-structure balance sheet entries in a static list that mirrors the
 * "balanceSheetStructures" JSON file. Updates load the current list, merge each entry keyed by
 * structure id and day, and then rewrite the whole file.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.BalanceSheetStructure;

import java.util.ArrayList;

public class CacheStructuresBalanceService {

    private static ArrayList<BalanceSheetStructure> structuresBalance;


    /**
     * Saves to the file first, then keeps the caller's list object as the cache.
     */
    public static void initStructuresBalance(ArrayList<BalanceSheetStructure> structureBalanceSheet ) {
        writoOnFile(structureBalanceSheet);
        writoOnMemory(structureBalanceSheet);
    }


    /**
     * Falls back to the file when the cache is null or empty, but does not store the loaded list.
     * The updateData overloads do that assignment.
     */
    public static  ArrayList<BalanceSheetStructure> getStructuresBalance()  {
        if (structuresBalance != null && structuresBalance.size() > 0) {
            return structuresBalance;
        }
        return getFromFile();
    }

    public static void updateData( ArrayList<BalanceSheetStructure> newlist) {
        // The field must be assigned here, because updateMemory reads and changes it directly.
        structuresBalance = getStructuresBalance();

        // A null list skips merging but still rewrites the file with the current list.
        if(newlist != null) {
            for (BalanceSheetStructure project : newlist) {
                updateMemory(project);
            }
        }
        writoOnFile(structuresBalance);
    }


    public static void updateData( BalanceSheetStructure newDatas) {
        structuresBalance = getStructuresBalance();
        updateMemory(newDatas);
        writoOnFile(structuresBalance);
    }

    /**
     * MEMORY
     */
    private static void writoOnMemory( ArrayList<BalanceSheetStructure> newProjects) {
        structuresBalance = newProjects;
    }

    /**
     * FILE
     */
    private static void writoOnFile( ArrayList<BalanceSheetStructure> newDatas) {
        Json json = new Json();
        String jsonStructureBalance = json.prettyPrint(json.toJson(newDatas));
        FileHelper.writeToFile("balanceSheetStructures", jsonStructureBalance, false, 2);
    }

    private static ArrayList<BalanceSheetStructure> getFromFile() {
        Json json = new Json();
        ArrayList<BalanceSheetStructure> structureBalanceSheet = json.readValue(ArrayList.class, BalanceSheetStructure.class,
                LocalGameData.getDataFromFileSystem("balanceSheetStructures"));
        return  structureBalanceSheet;
    }


    /**
     * An entry is replaced only when both structure id and day match, so each structure keeps one
     * entry per day. Example: for the same structure, a day 4 entry replaces the stored day 4
     * entry, while day 5 is appended.
     */
    private static void updateMemory( BalanceSheetStructure newStructureBalance) {
        Boolean found = false;
        for(int i = 0; i < structuresBalance.size(); i++){
            try {
                if (structuresBalance.get(i).getIdStructure().equals(newStructureBalance.getIdStructure())
                && structuresBalance.get(i).getDay().equals(newStructureBalance.getDay())
                ) {
                    structuresBalance.set(i, newStructureBalance);
                    found=true;
                    break;
                }
            }catch (NullPointerException e){
                // A null id or day on either side throws inside the comparison. Both sides are
                // logged, and the loop moves on to the next stored entry.
                Gdx.app.error("StructureBalanceCache","error probably is missing? "+structuresBalance.get(i).getIdStructure() + " day: "+structuresBalance.get(i).getDay());
                Gdx.app.error("StructureBalanceCache","error probably is missing? "+newStructureBalance.getIdStructure() + " day: "+newStructureBalance.getDay());
                e.printStackTrace();
            }
        }
        if(found == false){
            structuresBalance.add(newStructureBalance);
        }
    }

}
