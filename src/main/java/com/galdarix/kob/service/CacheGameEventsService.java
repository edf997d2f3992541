/*
 * Caches game events, keyed by event id, in a static list mirrored to a JSON file named
 * "gameEvents". Most writers reload the list from the file, upsert or remove entries by id and
 * write the whole list back. The one-list updateData starts instead from getGameEvent, which
 * prefers a non-empty in-memory list. getGameEventByType splits the in-memory events of the wanted
 * types into a full list and a list of those with state 0. It orders them newest first only when
 * the SDK level reported through Main is at least 24.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.GameEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class CacheGameEventsService {



    private static ArrayList<GameEvent> listData;

    /**
     * Goes through the merge path, so events already on file are kept and only matching ids are
     * replaced.
     */
    public static void initGameEvent(ArrayList<GameEvent> data){
        createOrUpdateData(data);
    }

    public static ArrayList<GameEvent> getGameEvent(){
        ArrayList<GameEvent> structures = null;
        if(listData == null || listData.size() <= 0){
            structures = getFromFile();
        }else{
            structures = listData;
        }
        return structures;
    }

    private static void createOrUpdateData(ArrayList<GameEvent> newData){
        Gdx.app.log("GameEventCache", "GameEventCache updateData ");
        // reload data on memory from file
        listData = getFromFile();

        // With null input nothing is written, though the field already holds the file's contents.
        // When the file gives no list, the incoming list itself becomes the cache and is written
        // as is.
        if(newData != null){
            if(listData != null) {
                for (GameEvent obj : newData) {
                    updateMemory(obj);
                }
                // write updated data on file
                writoOnFile(listData);
            }else{
                writoOnMemory(newData);
                writoOnFile(newData);
            }
        }
    }

    public static void updateData(ArrayList<GameEvent> newData){
        // reload data on memory from file
        listData = getGameEvent();

        // An event whose id is already present replaces the stored one in place, and the merged
        // list is then written back.
        for (GameEvent obj : newData){
            updateMemory(obj);
        }
        // write updated data on file
        writoOnFile(listData);
    }

    public static void updateData(GameEvent newData){
        Gdx.app.log("StructureCache", "StructureCache updateData 2");
        // reload data on memory from file
        listData = getFromFile();
        if(listData == null){
            listData = new ArrayList<GameEvent>();
        }

        updateMemory(newData);

        // write updated data on file
        writoOnFile(listData);
    }

    public static void remove(GameEvent data){
        Gdx.app.error("StructureCache", "remove ");
        // reload data on memory from file
        listData = getFromFile();
        if(listData == null){
            listData = new ArrayList<GameEvent>();
        }

        // Only the first event with a matching id is removed. If none matches, the reloaded list
        // is still rewritten to the file.
        removeFromMemory(data);

        // write updated data on file
        writoOnFile(listData);
    }

    private static void writoOnFile(ArrayList<GameEvent> data){
        Json json = new Json();
        FileHelper.writeToFile("gameEvents", json.prettyPrint(json.toJson(data)), false, Integer.valueOf(2));
    }

    private static void writoOnMemory(ArrayList<GameEvent> data){
        listData = data;
    }

    private static ArrayList<GameEvent> getFromFile(){
        Json json = new Json();
        return (ArrayList<GameEvent>)json.readValue(ArrayList.class, GameEvent.class, LocalGameData.getDataFromFileSystem("gameEvents"));
    }

    private static void removeFromMemory(GameEvent data){

        Iterator<GameEvent> iter = listData.iterator();
        while (iter.hasNext()) {
            GameEvent currentObj = iter.next();
            if(currentObj.getIdEvent().equals(data.getIdEvent())){
                iter.remove();
                break;
            }
        }
    }

    /**
     * Upserts by event id: a match is replaced at its index, and any other event is appended. The
     * returned list is the field itself.
     */
    private static ArrayList<GameEvent> updateMemory(GameEvent newData){
        // control if is an update or a creation
        boolean isUpdated = false;
        for(int i=0; i<listData.size(); i++){
            GameEvent obj = listData.get(i);

            if(obj.getIdEvent().equals(newData.getIdEvent())){
                isUpdated = true;
                listData.set(i,newData);
                break;
            }
        }

        // obj is a new obj and don't exist on memory , add on memory
        if(!isUpdated){
            listData.add(newData);
        }
        return listData;
    }



    public static HashMap<String, ArrayList<GameEvent>> getGameEventByType(int... types){

        return (HashMap<String, ArrayList<GameEvent>>)filterByType(types);
    }



    // get events by types, newest first when the SDK allows sorting
    private static HashMap<String, ArrayList<GameEvent>> filterByType(int... types){
        HashMap<String, ArrayList<GameEvent>> tuttiGliArticoliDefault = new HashMap<>();
        ArrayList<GameEvent> tuttiGliArticoliDefaultLista = new ArrayList<GameEvent>();
        ArrayList<GameEvent> toReturnNew = new ArrayList<>();
        // Works on a copy, so sorting and removals leave the cache untouched. It reads the field
        // directly rather than using the file fallback, so the cache must be filled first.
        ArrayList<GameEvent> tmpFiltred = new ArrayList<>(listData);



        // Sorts by date ascending and then reverses, so later dates come first. Below level 24 the
        // list order is kept.
        if(((Main) Gdx.app.getApplicationListener()).dataFromNative.getSdk() >= 24) {
            Collections.sort(tmpFiltred, new DateComparator());
            Collections.reverse(tmpFiltred);
        }

        Iterator<GameEvent> iter = tmpFiltred.iterator();
        while (iter.hasNext()) {
            GameEvent obj = iter.next();
            boolean trovato = false;

            int[] wantedTypes = types;
            int typesCount = wantedTypes.length;
            for (int index = 0; index < typesCount; index++) {
                Integer type = wantedTypes[index];
                // An event is taken once, under the first listed type it matches. For example,
                // with types 1 and 2, events of type 1 (state 0), type 3 and type 2 (state 1) give
                // a full list of two and a new list of one.
                if (obj.getType() == type.intValue()) {
                    trovato = true;
                    tuttiGliArticoliDefaultLista.add(obj);
                    // add to the new list if is new
                    if(obj.getState() == 0){
                        toReturnNew.add(obj);
                    }
                    break;
                }
            }
            if (!trovato)
                iter.remove();
        }
        // The keys are fixed: "listaCompleta" holds every matched event, and "listaNew" only those
        // with state 0.
        tuttiGliArticoliDefault.put("listaCompleta", tuttiGliArticoliDefaultLista);
        tuttiGliArticoliDefault.put("listaNew", toReturnNew);
        return tuttiGliArticoliDefault;
    }

    private static class DateComparator implements Comparator<GameEvent> {
        @Override
        public int compare(GameEvent m, GameEvent other) {
            return m.getDateTime().compareTo((other.getDateTime()));
        }
    }
}
