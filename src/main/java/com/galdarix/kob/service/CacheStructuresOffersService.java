/*
 * Caches structure offers in a static list that mirrors the "structureOffers" JSON file. Updates
 * reload the file, merge offers by idOffer and rewrite the whole list. Offers can be filtered by
 * deal and ordered by descending price. The deal filter reads the static list directly, so
 * initData or updateData must have set it first.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StructureOffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class CacheStructuresOffersService {

    private static ArrayList<StructureOffer> dataList;


    public static void initData(ArrayList<StructureOffer> oldStruture ) {
        writoOnFile(oldStruture);
        writoOnMemory(oldStruture);
    }


    /**
     * Returns the file contents when the cache is null or empty, without storing them in the
     * field.
     */
    public static ArrayList<StructureOffer> getDatas() {
        if (dataList != null && dataList.size() > 0) {
            return dataList;
        }
        return getFromFile();
    }

    public static void updateData( ArrayList<StructureOffer> newDatas) {
        // Reloading from the file drops any in-memory changes that were not yet written before the
        // merge.
        dataList = getFromFile();
        for (StructureOffer projectTask : newDatas ) {
            updateMemory(projectTask);
        }
        writoOnFile(dataList);
    }
    public static void updateData( StructureOffer newDatas) {
        dataList = getFromFile();
            updateMemory(newDatas);

        writoOnFile(dataList);
    }

    /**
     * Sorting by price in ascending order and then reversing puts the highest price first.
     * Example: prices 5, 10 and 7 become 10, 7, 5.
     */
    public static ArrayList<StructureOffer> getFiltredByDeal(int idDeal, Boolean sortByPrice) {
        ArrayList<StructureOffer> list = filterByDeal(idDeal);
        if(sortByPrice){
            Collections.sort(list, new PriceComparator());
            Collections.reverse(list);
        }
        return list;
    }
    /**
     * Sorts the caller's list in place and returns that same object, not a copy.
     */
    public static ArrayList<StructureOffer> sortByPrice(ArrayList<StructureOffer> offers) {
        Collections.sort(offers, new PriceComparator());
        Collections.reverse(offers);
        return offers;
    }




    /**
     * FILE
     */
    private static ArrayList<StructureOffer> getFromFile() {
        Json json = new Json();
        ArrayList<StructureOffer> structureOffers = json.readValue(ArrayList.class, StructureOffer.class,
                LocalGameData.getDataFromFileSystem("structureOffers"));
        return  structureOffers;
    }

    private static void writoOnFile( ArrayList<StructureOffer> newDatas) {
        Json json = new Json();
        String structureJson = json.prettyPrint(json.toJson(newDatas));
        FileHelper.writeToFile("structureOffers", structureJson, false, 2);
    }

    /**
     * MEMORY
     */
    private static void writoOnMemory( ArrayList<StructureOffer> newDatas) {
        dataList = newDatas;
    }


    /**
     * Replaces the first offer with the same idOffer in place, or appends the new one when no
     * offer matches.
     */
    private static void updateMemory( StructureOffer newEventPaid) {
        for(int i = 0; i < dataList.size(); i++){
            if (dataList.get(i).getIdOffer().equals(newEventPaid.getIdOffer())) {
                dataList.set(i, newEventPaid);
                return;
            }
        }
        dataList.add(newEventPaid);
    }

    /**
     * Orders offers by price, lowest first. Callers reverse the result to get the highest first.
     */
    private  static class PriceComparator implements Comparator<StructureOffer> {
        @Override
        public int compare(StructureOffer a, StructureOffer b) {
            return a.getPrice().compareTo(b.getPrice());
        }
    }
    /**
     * Filters a copy of the cached list, keeping only offers for the given deal, so the cache
     * keeps all its offers.
     */
    private static ArrayList<StructureOffer> filterByDeal(int idDeal) {
        ArrayList<StructureOffer> offerList = new ArrayList<StructureOffer>(dataList);
        Iterator iter  = offerList.iterator();
        while (iter.hasNext()) {
            StructureOffer eventPaidFiltred = (StructureOffer)iter.next();
            Boolean found  = false;
            if(eventPaidFiltred.getIdDeal() == idDeal){
                found = true;
            }
            if(! found){
                iter.remove();
            }
        }
        return offerList;
    }
}
