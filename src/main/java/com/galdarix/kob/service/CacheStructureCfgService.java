/*
 * Keeps the structure configuration list in a static field that mirrors a JSON file named
 * "structuresCfg", and answers lookups and filtered views over it. Reads go through
 * getStructureCfg, which serves the in-memory list when it holds entries and otherwise loads the
 * file into the field. Writes go through updateData, which merges entries by idCfg with
 * updateMemory and then rewrites the whole file. The filters copy the list before removing
 * entries, so the cached list keeps all its entries. The level sort, by contrast, reorders the
 * cached list itself. Matching compares numeric codes on the type, industry, raw, item, building
 * and level fields.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CacheStructureCfgService {

    /**
     * Shared cache of every configuration. When it is null or empty, the next read loads the file
     * into it.
     */
    private static ArrayList<StructureCfg>  structuresCfg;

    /**
     * Holds the last result of getFiltredByType for each area kind. Each call rebuilds the
     * matching field and overwrites it.
     */
    private static List<StructureCfg> structureCfgFiltred_RESIDENT;
    private static List<StructureCfg> structureCfgFiltred_ORDINARY;
    private static List<StructureCfg> structureCfgFiltred_SPECIAL;


    /**
     * Saves to the file first, then keeps the caller's own list object as the cache, so later
     * merges change that same list.
     */
    public static void initStructureCfg(ArrayList<StructureCfg>  structure) {
        writoOnFile(structure);
        writoOnMemory(structure);
    }


    /**
     * An empty list counts as missing, so an empty cache causes a file read on every call. The
     * loaded list then replaces the field.
     */
    public static ArrayList<StructureCfg> getStructureCfg() {
        if (structuresCfg != null && structuresCfg.size() > 0) {
            Gdx.app.log("ChaceStructureCFG ", "ChaceStructureCFG FROM MEMORY: " + structuresCfg.size());
        }else{
            structuresCfg=getFromFile();
        }
        return structuresCfg;
    }

    /**
     * Merges each incoming entry into the current list, replacing by idCfg or appending, and saves
     * the merged list once at the end. Example: a cache with ids 1 and 2 plus input ids 2 and 5
     * gives 1, the new 2, and 5.
     */
    public static void updateData( ArrayList<StructureCfg> newDatas) {
        // Loads the cache before updateMemory runs, because updateMemory works on the field
        // directly.
        structuresCfg = getStructureCfg();
        for (StructureCfg projectTask : newDatas ) {
            structuresCfg = updateMemory(projectTask);
        }
        Gdx.app.log("ChaceStructureCFG ", "ChaceStructureCFG : " + structuresCfg.size());
        writoOnFile(structuresCfg);
    }

    public static void updateData( StructureCfg  newDatas) {
        // Unlike the list overload, this one reloads from the file first. Any in-memory entries
        // not yet written are dropped before the merge.
        structuresCfg = getFromFile();
       structuresCfg = updateMemory(newDatas);
        writoOnFile(structuresCfg);
    }

    public static  ArrayList<StructureCfg> getStructureCfg_orderBy_Level() {
        structuresCfg = getStructureCfg();
        // Sorts the shared cached list in place, so every later reader also sees it in ascending
        // level order.
        Collections.sort(structuresCfg, new LevelComparator());
        return structuresCfg;
    }


    /**
     * Returns the highest level configured for this structure's kind, matching all seven
     * identifying codes through getAllLevels. Example: configs at levels 1, 3 and 2 sort to 1, 2,
     * 3, and the result is 3.
     */
    public static Integer getLastLevel(Structure structure){
        List<StructureCfg> levels =   getAllLevels(structure.getType(), structure.getIdIndustryType(),
                structure.getIdIndustry(),structure.getIdRaw(),
                structure.getItemType(), structure.getBuildingType(),
                structure.getCodBuilding()
        );
        Collections.sort(levels, new LevelComparator());
        // When no config matches, the case is sent to crash reporting and logged, and 100000 is
        // returned so callers still get a number rather than an exception.
        if(levels.size() == 0){
            ((Main)Gdx.app.getApplicationListener()).sendToCrashLytics("Struttura: " + structure.getIdStructure()  +" has levels.size(): "+levels.size());
            Gdx.app.error("CACHECfg","Struttura: " + structure.getIdStructure()  +" has levels.size(): "+levels.size());

            return 100000;
        }
        StructureCfg LAST_LEVEL = levels.get(levels.size() - 1);
        return LAST_LEVEL.getLevel();
    }


    /**
     * These five getters pass fixed code tuples to the private lookups. Each returns the first
     * matching config, or null when none matches.
     */
    public static  StructureCfg getStructureCfgMiniera() {
        return getById_Type_ItemType_IdRow(3,5,1,1) ;
    }

    public static  StructureCfg getStructureCfgNavyIndustry() {
        return getById_Type_ItemType_IdIndustry(1,4,1,1) ;
    }

    public static  StructureCfg getStructureCfgAirIndustry() {
        return getById_Type_ItemType_IdIndustry(1,4,2,1) ;
    }

    public static  StructureCfg getStructureCfgAiroport() {
        return getById_Type_ItemType_Building(2,3,2,1) ;
    }

    public static  StructureCfg getStructureCfgStadium() {
        return getById_Type_ItemType_Building(2,3,1,1) ;
    }

    //FILTRED LIST
    public static List<StructureCfg>  getFiltredByType(AreeMapsManager.TYPES_AREE type){
        // Both resident area kinds share one filter: level 1, type 2, and building type 1, 2 or 4.
        if(type == AreeMapsManager.TYPES_AREE.FREE_RESIDENT || type == AreeMapsManager.TYPES_AREE.FREE_RESIDENT_ROTATED) {
            structureCfgFiltred_RESIDENT = filterStructuresBuildingResident(1);
            // The list is sorted in ascending order of upgrade cost, so the cheapest entry comes
            // first.
            Collections.sort(structureCfgFiltred_RESIDENT, new UpgradeCostComparator());
            return structureCfgFiltred_RESIDENT;
        }else if(type == AreeMapsManager.TYPES_AREE.FREE_ORDINARY){
            // Ordinary areas use level 1, type 1, and industry type 1 or 2.
            structureCfgFiltred_ORDINARY = filterStructuresIndustry(1,1, 1,2);
            Collections.sort(structureCfgFiltred_ORDINARY, new UpgradeCostComparator());
            return structureCfgFiltred_ORDINARY;
        }else if(type == AreeMapsManager.TYPES_AREE.FREE_SPECIAL){
            // Special areas use level 1, type 1, and industry type 3, with -1 passed as the second
            // alternative.
            structureCfgFiltred_SPECIAL = filterStructuresIndustry(1,1, 3,-1);
            Collections.sort(structureCfgFiltred_SPECIAL, new UpgradeCostComparator());
            return structureCfgFiltred_SPECIAL;
        }
        // Any other area kind has no filtered list and returns null, so callers must check the
        // result.
        return null;
    }
    public static StructureCfg  getCfgByStructure(Structure structure){
        return getOneCfgByStructure(structure);
    }



    /**
     * FILE
     */
    private static ArrayList<StructureCfg> getFromFile() {
        Json json = new Json();
        // The generic JSON reader needs StructureCfg as the element class to build typed entries
        // inside the ArrayList.
        ArrayList<StructureCfg> structureCfg = json.readValue(ArrayList.class, StructureCfg.class,
                LocalGameData.getDataFromFileSystem("structuresCfg"));
        return structureCfg;
    }

    private static void writoOnFile(ArrayList<StructureCfg> structuresCfg) {
        Json json = new Json();
        // Serializes the full list, so the file always holds one complete list rather than only
        // the changes.
        String structureCfgJson = json.prettyPrint(json.toJson(structuresCfg));
        FileHelper.writeToFile("structuresCfg", structureCfgJson, false, 2);
    }
    /**
     * MEMORY
     */
    private static void writoOnMemory(ArrayList<StructureCfg> newstructuresCfg) {
        structuresCfg = newstructuresCfg;
    }


    /**
     * Orders configs by level, lowest first.
     */
    private static class LevelComparator implements Comparator<StructureCfg> {
        @Override
        public int compare(StructureCfg a, StructureCfg b) {
            return a.getLevel().compareTo(b.getLevel());
        }
    }


    /**
     * Orders configs by upgrade cost, lowest first.
     */
    private static class UpgradeCostComparator implements Comparator<StructureCfg> {
        @Override
        public int compare(StructureCfg a, StructureCfg b) {
            return a.getUpgradeCost().compareTo(b.getUpgradeCost());
        }
    }

    /**
     * Keeps configs at the given level and type whose industry type equals either of the two
     * alternatives.
     */
    private static List<StructureCfg> filterStructuresIndustry(int level, int type, int idIndustryType,
                                                               int idIndustryType2){
        // Works on a copy, so removals never shrink the shared cache.
        List<StructureCfg> levels = new ArrayList<StructureCfg>(getStructureCfg());
        // Removing through the iterator avoids a ConcurrentModificationException while entries are
        // deleted during the walk.
        Iterator iter  = levels.iterator();
        while (iter.hasNext()) {
            StructureCfg structureFiltred = (StructureCfg)iter.next();
            Boolean found  = false;
            if(structureFiltred.getLevel() == level
                    && structureFiltred.getType() == type
                    && (structureFiltred.getIdIndustryType() == idIndustryType
                    || structureFiltred.getIdIndustryType() == idIndustryType2))
            { found =true;}

            if(! found){
                iter.remove();
            }
        }
        return levels;
    }

    /**
     * Keeps configs at the given level with type 2 and building type 1, 2 or 4.
     */
    private static List<StructureCfg> filterStructuresBuildingResident(int level) {
        List<StructureCfg> levels = new ArrayList<StructureCfg>(getStructureCfg());
        Iterator iter  = levels.iterator();
        while (iter.hasNext()) {
            StructureCfg structureFiltred = (StructureCfg)iter.next();
            Boolean found  = false;
            if(structureFiltred.getLevel() == level
                    && structureFiltred.getType() == 2
                    && (structureFiltred.getBuildingType() == 1
                    || structureFiltred.getBuildingType() == 2
                    || structureFiltred.getBuildingType() == 4)
                    )
            { found =true;}

            if(! found){
                iter.remove();
            }
        }
        return levels;
    }

    /**
     * Same shape as filterStructuresIndustry, but matches building type instead of industry type.
     */
    private static List<StructureCfg> filterStructuresBuilding(int level, int type, int buildingType,
                                                               int buildingType2){
        List<StructureCfg> levels = new ArrayList<StructureCfg>(getStructureCfg());
        Iterator iter  = levels.iterator();
        while (iter.hasNext()) {
            StructureCfg structureFiltred = (StructureCfg)iter.next();
            Boolean found  = false;
            if(structureFiltred.getLevel() == level
                    && structureFiltred.getType() == type
                    && (structureFiltred.getBuildingType() == buildingType
                    || structureFiltred.getBuildingType() == buildingType2))
            { found =true;}
            if(! found){
                iter.remove();
            }
        }
        return levels;
    }


    /**
     * Returns every level configured for one exact structure kind, where all seven codes must
     * match. Entries keep their list order and are not sorted.
     */
    private static List<StructureCfg> filterStructuresLevels(int type, int idIndustryType, int idIndustry,
                                                             int idRow,int itemType,int buildingType,
                                                             int codBuilding){
        List<StructureCfg> levels = new ArrayList<StructureCfg>(getStructureCfg());
        Iterator iter  = levels.iterator();
        while (iter.hasNext()) {
            StructureCfg structureFiltred = (StructureCfg)iter.next();
            Boolean found  = false;
            if(structureFiltred.getType() == type
                    && structureFiltred.getIdIndustryType() == idIndustryType
                    && structureFiltred.getIdIndustry() == idIndustry
                    && structureFiltred.getIdRaw() == idRow
                    && structureFiltred.getItemType() == itemType
                    && structureFiltred.getBuildingType() == buildingType
                    && structureFiltred.getCodBuilding() == codBuilding
                    ){ found =true;}
            if(! found){
                iter.remove();
            }
        }
        return levels;
    }

    /**
     * Uses the same match but keeps only levels up to and including the given one. Example: level
     * 3 with configs at levels 1 to 5 keeps 1, 2 and 3.
     */
    private static List<StructureCfg> filterStructuresLevels(int type, int idIndustryType, int idIndustry,
                                                             int idRow,int itemType,int buildingType,
                                                             int codBuilding,int level){
        List<StructureCfg> levels = new ArrayList<StructureCfg>(getStructureCfg());
        Iterator iter  = levels.iterator();
        while (iter.hasNext()) {
            StructureCfg structureFiltred = (StructureCfg)iter.next();
            Boolean found  = false;
            if(structureFiltred.getType() == type
                    && structureFiltred.getIdIndustryType() == idIndustryType
                    && structureFiltred.getIdIndustry() == idIndustry
                    && structureFiltred.getIdRaw() == idRow
                    && structureFiltred.getItemType() == itemType
                    && structureFiltred.getBuildingType() == buildingType
                    && structureFiltred.getCodBuilding() == codBuilding
                    && structureFiltred.getLevel() <= level
                    ){ found =true;}
            if(! found){
                iter.remove();
            }
        }
        return levels;
    }

    /**
     * Public entry point for all levels of one kind. getLastLevel sorts this result to find the
     * highest level.
     */
    public static List<StructureCfg> getAllLevels(int type, int idIndustryType, int idIndustry,
                                                  int idRow,int itemType,int buildingType,
                                                  int codBuilding)
    {
        return filterStructuresLevels(  type,  idIndustryType,
                 idIndustry,  idRow,
                 itemType,  buildingType,
                 codBuilding
        );
    }

    /**
     * Public entry point for the levels of one kind up to a given level.
     */
    public static List<StructureCfg> getByLevels( int type, int idIndustryType, int idIndustry,
                                                          int idRow,int itemType,int buildingType,
                                                          int codBuilding, int level)
    {
        return filterStructuresLevels(  type,  idIndustryType,
                idIndustry,  idRow,
                itemType,  buildingType,
                codBuilding,  level
        );
    }


    /**
     * Replaces the entry with the same idCfg in place, keeping its position, or appends it when
     * none matches. If the cache was never set, the file is loaded first. Returns the field
     * itself.
     */
    private static ArrayList<StructureCfg> updateMemory(  StructureCfg newStructuresCfg) {
        if (structuresCfg == null){
            structuresCfg = getFromFile();
        }
        Boolean found = false;
        for(int i = 0; i < structuresCfg.size(); i++){
            if (structuresCfg.get(i).getIdCfg().equals(newStructuresCfg.getIdCfg())) {
                structuresCfg.set(i, newStructuresCfg);
                found=true;
                // Stops at the first match, so only the first entry with a repeated idCfg is
                // replaced.
                break;
            }
        }
        if(found == false){
            structuresCfg.add(newStructuresCfg);
            Gdx.app.log("ChaceStructureCFG ", "ChaceStructureCFG Aggiorna ADDED: " + newStructuresCfg.getIdCfg());
        }
        return structuresCfg;
    }

    /**
     * Returns the first config matching type, item type and raw id. A null idRow never matches, so
     * the result is then null.
     */
    private static StructureCfg getById_Type_ItemType_IdRow(int type, int itemType, Integer idRow, int level) {
        for (StructureCfg structureCfg : getStructureCfg()) {
            if (structureCfg.getType() == type
                    && structureCfg.getItemType() == itemType
                    && idRow != null
                    && structureCfg.getIdRaw().equals(idRow)) {
                return structureCfg;
            }
        }
        return null;
    }

    /**
     * Matches on type, level and industry id. The second argument is compared with the config's
     * industry type, and a null idIndustry never matches.
     */
    private static StructureCfg getById_Type_ItemType_IdIndustry(int type, int itemType, Integer idIndustry, int level) {
        for (StructureCfg structureCfg : getStructureCfg()) {
            if (structureCfg.getType() == type
                    && structureCfg.getIdIndustryType() == itemType
                    && structureCfg.getLevel() == level
                    && idIndustry != null
                    && structureCfg.getIdIndustry().equals(idIndustry)) {
                return structureCfg;
            }
        }
        return null;
    }

    /**
     * The second argument is compared with the config's building type and the third with its
     * building code, along with type and level.
     */
    private static StructureCfg getById_Type_ItemType_Building(int type, int itemType, Integer codBuilding, int level) {
        for (StructureCfg structureCfg : getStructureCfg()) {
            if (structureCfg.getType() == type
                    && structureCfg.getBuildingType() == itemType
                    && structureCfg.getLevel() == level
                    && structureCfg.getCodBuilding().equals(codBuilding)
                    ) {
                return structureCfg;
            }
        }
        return null;
    }



    /**
     * Finds the config for a structure at its current level, matching industry type, industry,
     * raw, item type, building type, building code and level.
     */
    private static StructureCfg getOneCfgByStructure(Structure s) {
        StructureCfg idCfg = null;
        ArrayList<StructureCfg>  cfgs = getStructureCfg();
        // The loop never breaks, so if several configs match, the last one in list order is
        // returned. The result is null when none matches.
        for (StructureCfg cfg : cfgs) {
            if (cfg.getIdIndustryType().equals(s.getIdIndustryType())
                    && cfg.getIdIndustry().equals(s.getIdIndustry())
                    && cfg.getIdRaw().equals(s.getIdRaw())
                    && cfg.getItemType().equals(s.getItemType())
                    && cfg.getBuildingType().equals(s.getBuildingType())
                    && cfg.getCodBuilding().equals(s.getCodBuilding())
                    && cfg.getLevel().equals(s.getLevel())
                    ){
                idCfg = cfg;
            }
        }
        return  idCfg;
    }



}
