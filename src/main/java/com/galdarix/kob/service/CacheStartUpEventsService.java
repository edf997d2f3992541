/*
 * Keeps startup event records, keyed by step, in a static list and the "startUpEvents" file. Reads
 * prefer a non-empty list and otherwise return a file read. getStartUpEventsByState returns a
 * filtered copy. Both update methods load the file only when nothing is cached, fall back to an
 * empty list, merge by step, write the file, and then keep that list in memory.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StartUpEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class CacheStartUpEventsService {

    /**
     * Null until one of the update methods assigns it.
     */
    private static ArrayList<StartUpEvent> listData;

    private static void createData(ArrayList<StartUpEvent> list){
        writoOnFile(list);
        writoOnMemory(list);
    }

    public static ArrayList<StartUpEvent> getStartUpEvents(){

        if(listData!=null && listData.size()>0){
            return listData;
        }else{
            return getFromFile();
        }
    }

    /**
     * The result is always a new list, so removing entries from it never touches the cache.
     */
    public static ArrayList<StartUpEvent> getStartUpEventsByState(int state){
        return filterByState(getStartUpEvents(), state);
    }


    public static void updateData(StartUpEvent event) {
        // An existing cached list is kept and merged into; the file is read only when the cache is
        // null.
        if (listData == null) {
            listData = getFromFile();
        }

        // Covers a file read that yields null, so the first update can still start a list.
        if(listData==null){
            listData = new ArrayList<StartUpEvent>();
        }

        boolean recordAlreadyCached = false;
        // There is no break, so every entry with an equal step is replaced by the same event.
        // Objects.equals also treats two null steps as equal.
        for (int i = 0; i < listData.size(); i++) {
            if (Objects.equals(listData.get(i).getStep(), event.getStep())) {
                listData.set(i, event);
                recordAlreadyCached = true;
            }
        }

        if (!recordAlreadyCached) listData.add(event);
        writoOnFile(listData);

        writoOnMemory(listData);
    }

    public static void updateDatas(ArrayList<StartUpEvent> datas) {
        if (listData == null) {
            listData = getFromFile();
        }

        if(listData==null){
            listData = new ArrayList<StartUpEvent>();
        }

        // Incoming events are merged one at a time, so two incoming events with the same step
        // leave the later one in the list.
        for(StartUpEvent d : datas) {
            boolean recordAlreadyCached = false;
            for (int i = 0; i < listData.size(); i++) {
                if (Objects.equals(listData.get(i).getStep(), d.getStep())) {
                    listData.set(i, d);
                    recordAlreadyCached = true;
                }
            }

            if (!recordAlreadyCached) listData.add(d);
        }
        writoOnFile(listData);

        writoOnMemory(listData);
    }


    private static void writoOnFile(ArrayList<StartUpEvent> list) {
        Json json = new Json();
        FileHelper.writeToFile("startUpEvents",
                json.prettyPrint(json.toJson(list)), false, 2);
    }

    private static void writoOnMemory(ArrayList<StartUpEvent> datas) {
        listData = datas;
    }

    private static ArrayList<StartUpEvent> getFromFile() {

        Json json = new Json();
        return json.readValue(ArrayList.class, StartUpEvent.class, LocalGameData.getDataFromFileSystem("startUpEvents"));
    }

    /**
     * Copies the input and removes every event whose state differs; null input gives an empty
     * list. For states [0,1,1] and state 1, the result holds the last two events.
     */
    private static ArrayList<StartUpEvent> filterByState(ArrayList<StartUpEvent> datas, int state) {

        ArrayList<StartUpEvent> filteredList = datas == null ? new ArrayList<StartUpEvent>() : new ArrayList<StartUpEvent>(datas);
        Iterator<StartUpEvent> iter =  filteredList.iterator();

        while (iter.hasNext()) {
            StartUpEvent b = iter.next();

            boolean remove = true;
            if (b.getState() == state) remove = false;
            if (remove) iter.remove();
        }

        return filteredList;
    }
}
