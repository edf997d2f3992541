/*
 * Keeps a process-wide cache of Structure records in a static CopyOnWriteArrayList and mirrors it
 * to a local JSON file named "structures". initStructures seeds the file and then memory. The
 * update and remove methods load the list from the file when memory is null, change it in memory,
 * and then rewrite the whole file. Reads use the in-memory list when it is non-empty and otherwise
 * deserialize the file, so a cache that was never initialized still answers from disk. The public
 * filter getters copy the list and drop non-matching entries from the copy.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Structure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheStructuresService {

    /**
     * Shared by every static method; null until initStructures, updateData or remove assigns it.
     * Iterators of a CopyOnWriteArrayList walk a snapshot, so set and remove calls made during a
     * loop do not throw ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<Structure> structures;

    public static void initStructures(ArrayList<Structure> structureList){
        // Copies the caller's list, so later changes to structureList do not reach the cache. The
        // file is written before memory is assigned.
        CopyOnWriteArrayList<Structure> list = new CopyOnWriteArrayList<Structure>(structureList);
        writoOnFile(list);
        writoOnMemory(list);
    }

    public static ArrayList<Structure> getStructures(){
        //check in memory
        // check in file
        if(structures != null && structures.size() > 0) {
            return new ArrayList<Structure>(structures);
        }else {
            return new ArrayList<Structure>(getFromFile());
        }
    }

    private static CopyOnWriteArrayList<Structure> getStructuresSafe(){
        //check in memory
        // check in file
        if(structures != null && structures.size() > 0) {
            // Returns the live cached list rather than a copy, so callers in this class only read
            // it or copy it before removing entries.
            return structures;
        }else {
            return getFromFile();
        }

    }

    public static ArrayList<Structure> getOnlyMyStructures(){

        // Keeps every structure whose owner id equals the id of the user currently held by
        // LocalGameData.
        return filterByIdUser(LocalGameData.getUser().getIdUser());
    }

    public static void updateData(ArrayList<Structure>  strList){
        Gdx.app.log("StructureCache", "StructureCache updateData ");
        // Only a null cache is reloaded; an empty but non-null list is kept and the new entries
        // are added to it.
        if(structures == null) {
            structures = getFromFile();
        }

        if(strList != null && structures != null) {

            // Each entry is upserted by structure id. A null strList skips both the memory change
            // and the file write.
            for(Structure str: strList) {
                updateMemory(str);
            }

            writoOnFile(structures);
        }else {
            if(structures == null) {
                Gdx.app.error("StructureCache", "structures Null : " + structures);
            }
        }
    }

    public static void updateData(Structure str){
        Gdx.app.log("StructureCache", "StructureCache updateData 2");
        if(structures != null) {

            updateMemory(str);

        }else {
            structures = getFromFile();
            updateMemory(str);
        }

        // The full list is rewritten after every single-item update, not just the changed entry.
        writoOnFile(structures);
    }

    public static void remove(Structure str){
        Gdx.app.error("StructureCache", "remove ");

        if(structures == null) {
            structures = getFromFile();
        }

        // Only the first entry with the same structure id is removed; the file is then rewritten
        // with what remains.
        removeFromMemory(str);

        writoOnFile(structures);
    }

    // Private Methods

    private static void writoOnFile(CopyOnWriteArrayList<Structure>  list) {
        Json json = new Json();
        // Serializes the whole list with libGDX Json, pretty-printed, and passes it to
        // FileHelper.writeToFile under the "structures" name.
        FileHelper.writeToFile("structures", json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(CopyOnWriteArrayList<Structure>  list) {
        structures = list;
    }

    private static CopyOnWriteArrayList<Structure> getFromFile() {
        Json json = new Json();
        JsonValue jsonValue = LocalGameData.getDataFromFileSystem("structures");
        // The element class is passed so each JSON entry is read back as a Structure.
        CopyOnWriteArrayList<Structure>  list = json.readValue(CopyOnWriteArrayList.class, Structure.class, jsonValue);
        return list;
    }

    private static void removeFromMemory(Structure str) {
        // Removing through the list while iterating its snapshot is allowed. The break stops after
        // the first match, so later entries with the same id stay.
        Iterator<Structure> itr = structures.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            if (s.getIdStructure().equals(str.getIdStructure())) {
                structures.remove(s);
                break;
            }
        }
    }

    /**
     * Upsert by structure id, compared with equals. For example, with cached ids [4, 7], an entry
     * with id 7 replaces the old one in place, giving [4, 7], and an entry with id 9 is appended,
     * giving [4, 7, 9].
     */
    private static CopyOnWriteArrayList<Structure> updateMemory(Structure str) {
        boolean founded = false;
        for(int i = 0; i < structures.size(); i++) {
            Structure structure =  structures.get(i);
            if(structure.getIdStructure().equals(str.getIdStructure())) {
                founded = true;
                structures.set(i, str);
                break;
            }
        }
        if(!founded) {
            structures.add(str);
        }

        return structures;
    }

    // Filters
    public static Structure getStructureById(int strId){
        Structure str = null;
        // Linear scan that returns the first entry whose id equals strId, or null when none
        // matches.
        for (Structure s: getStructuresSafe()){
            if(s.getIdStructure().intValue()==strId){
                str = s;
                break;
            }

        }
        return str;
    }

    public static ArrayList<Structure> getStructuresOnSell(){
        // filterByOnSell returns its own copy, so the caller may change the result.
        ArrayList<Structure> structures = filterByOnSell();
        return structures;
    }



    public static ArrayList<Structure> getAllMyFactories() {
        // Type 1 structures owned by the current user; getMyBuildings below uses type 2 in the
        // same way.
        ArrayList<Structure> factories = filterByIdAndType(LocalGameData.getUser().getIdUser(), 1);
        return factories;
    }

    public static ArrayList<Structure> getMyBuildings() {
        ArrayList<Structure> factories = filterByIdAndType(LocalGameData.getUser().getIdUser(), 2);
        return factories;
    }

    public static ArrayList<Structure> getMyFactories(boolean special) {
        ArrayList<Structure> factories = null;

        // true selects industry type 3; false selects industry types 1 or 2. Both are limited to
        // type 1 structures owned by the current user.
        if(special){
            factories = filterById_Specialfactory(LocalGameData.getUser().getIdUser());

        }else {
            factories = filterById_Ordinaryfactory(LocalGameData.getUser().getIdUser());
        }

        return factories;
    }

    public static ArrayList<Structure> getStructureMiniera() {
        // The current user's structures with type 3, item type 5 and raw id 1.
        ArrayList<Structure> str = filterById_Type_ItemType_IdRow(LocalGameData.getUser().getIdUser(), 3,5, 1);
        return str;
    }

    public static ArrayList<Structure> getStructureCfgNavyIndustry() {

        // Type 1, industry type 4 and industry id 1, drawn from every user's structures. The air
        // variant below differs only in industry id 2.
        ArrayList<Structure> str = getById_Type_ItemType_IdIndustry(1,4,1, 1);
        return str;
    }

    public static ArrayList<Structure> getStructureCfgAirIndustry() {

        ArrayList<Structure> str = getById_Type_ItemType_IdIndustry(1,4,2, 1);
        return str;
    }

    public static ArrayList<Structure> getStructureCfgAiroport() {

        // Type 2, building type 3 and building code 2 from all users. The stadium variant below
        // uses code 1.
        ArrayList<Structure> str = getById_Type_ItemType_Building(2, 3, 2, 1);
        return str;
    }

    public static ArrayList<Structure> getStructureCfgStadium() {

        ArrayList<Structure> str = getById_Type_ItemType_Building(2, 3, 1, 1);
        return str;
    }


    //PRIVATE FILTERS

    private static ArrayList<Structure> filterByIdAndType(int idUser, int type) {
        // Every filter copies the list and removes non-matching entries from the copy, so the
        // cache is never changed.
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructuresSafe());
        // Iterator.remove on the copy is how non-matching entries are dropped.
        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            if (s.getIdUser() == idUser && s.getType() == type) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }
        return structureList;
    }

    private static ArrayList<Structure> filterByOnSell() {
        // Starts from getStructures, which already returns a copy, and logs each entry's sale
        // state as it checks it.
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructures());

        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            Gdx.app.log("CacheStructure", "Str id:" + s.getIdStructure() + " onSale: " + s.getStateStructureSale());
            // Only a sale state of exactly 1 is kept.
            if (s.getStateStructureSale() == 1) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }


        return structureList;
    }

    // Only Owned Structures
    private static ArrayList<Structure> filterByIdUser(int idUser) {
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructuresSafe());
        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            if (s.getIdUser() == idUser) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }
        return structureList;
    }

    private static ArrayList<Structure> filterById_Specialfactory(int idUser) {
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructuresSafe());
        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            // All three conditions must hold; for example, a type 1 structure owned by the user
            // with industry type 2 is removed here but kept by the ordinary filter.
            if (s.getIdUser() == idUser && s.getType() == 1 && s.getIdIndustryType() == 3) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }
        return structureList;
    }

    private static ArrayList<Structure> filterById_Ordinaryfactory(int idUser) {
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructuresSafe());
        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            if (s.getIdUser() == idUser && s.getType() == 1
                    && (s.getIdIndustryType() == 1 || s.getIdIndustryType() == 2)) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }
        return structureList;
    }

    private static ArrayList<Structure> filterById_Type_ItemType_IdRow(int idUser, int type, int itemType, int idRow) {
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructuresSafe());
        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            if (s.getIdUser() == idUser && s.getType() == type && s.getItemType()==itemType
               && s.getIdRaw() == idRow) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }
        return structureList;
    }

    private static ArrayList<Structure> getById_Type_ItemType_IdIndustry(int t, int indType, Integer idItem, int lvl) {
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructuresSafe());
        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            // Matches on type, industry type and industry id at any level, across all users.
            if (s.getType() == t && s.getIdIndustryType() == indType && idItem.equals(s.getIdIndustry())) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }
        return structureList;
    }

    private static ArrayList<Structure> getById_Type_ItemType_Building(int type, int bldType, Integer code, int level) {
        ArrayList<Structure> structureList = new ArrayList<Structure>(getStructuresSafe());
        Iterator<Structure> itr = structureList.iterator();
        while (itr.hasNext()) {
            Structure s = itr.next();
            boolean add = false;
            // The building code is compared as a boxed value with equals, not by reference.
            if (s.getType() == type && s.getBuildingType() == bldType && s.getCodBuilding().equals(code)) {
                add = true;
            }
            if(!add) {
                itr.remove();
            }
        }
        return structureList;
    }

}
