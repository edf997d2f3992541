/*
 * Tracks the user's inventory entries, keyed by inventory id, in a static list and a JSON file
 * named "userInventories". initUserInventory replaces both copies, and the updateData overloads
 * reload the list from the file, upsert by id and write it back. checkIfOwned, countUniqueOwned
 * and the filters read the static field directly, without the file fallback that getUserInventory
 * uses. They therefore depend on an earlier init or update having set the field.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.UserInventory;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheInventoryUserService {

    private static ArrayList<UserInventory> inventoriesUser;

    public static void initUserInventory(ArrayList<UserInventory> data){
        writoOnFile(data);
        writoOnMemory(data);
    }

    public static ArrayList<UserInventory> getUserInventory(){
        ArrayList<UserInventory> structures = null;
        if(inventoriesUser == null || inventoriesUser.size() <= 0){
            structures = getFromFile();
        }else{
            structures = inventoriesUser;
        }
        return structures;
    }

    public static void updateData(ArrayList<UserInventory> newData){
        // reload data on memory from file
        inventoriesUser = getFromFile();

        // Entries are merged in order, so a later entry with the same inventory id overwrites an
        // earlier one.
        for (UserInventory obj : newData){
            updateMemory(obj);
        }

        // write updated data on file
        writoOnFile(inventoriesUser);
    }

    public static void updateData(UserInventory newData){
        // reload data on memory from file
        inventoriesUser = getFromFile();

        updateMemory(newData);

        // write updated data on file
        writoOnFile(inventoriesUser);
    }

    public static boolean checkIfOwned(int bonusTypeToCheck){
        boolean owned = false;
        // Returns true at the first entry of that bonus type whose owned count is above 0.
        // Matching entries with owned 0 are logged and skipped, and false comes back when none
        // qualifies.
        for(UserInventory obj : inventoriesUser){
            if(obj.getBonusType() == bonusTypeToCheck){
                Gdx.app.log("INVENTORY ", " bonusType:"+bonusTypeToCheck+"=?="+obj.getBonusType()+" obj.getOwned() "+obj.getOwned());
                if(obj.getOwned() > 0)
                    return true;
            }
        }
        return owned;
    }
    public static ArrayList<UserInventory> getFiltredByType(ArrayList<Integer> typesWhichYouWant, Boolean onlyOwned){
        ArrayList<UserInventory> filtredUserInventory = filterByTypes(typesWhichYouWant, onlyOwned);
        return filtredUserInventory;
    }
    public static ArrayList<UserInventory> getFiltredByType(ArrayList<Integer> typesWhichYouWant){
        // Same filter with onlyOwned false, so ownership is ignored.
        ArrayList<UserInventory> filtredUserInventory = filterByTypes(typesWhichYouWant, false);
        return filtredUserInventory;
    }
    public static int countUniqueOwned(){
        int totale = 0;
        // Counts entries, not quantities: owned values 3, 0 and 1 give 2.
        for(UserInventory invU : inventoriesUser){
            if(invU.getOwned() > 0){
                totale++;
            }
        }
        return totale;
    }
    /* Private Methods -------------------------------------------------------------------------- */
    private static ArrayList<UserInventory> getFromFile(){
        Json json = new Json();
        return (ArrayList<UserInventory>)json.readValue(ArrayList.class, UserInventory.class, LocalGameData.getDataFromFileSystem("userInventories"));
    }

    private static void writoOnFile(ArrayList<UserInventory> data){
        Json json = new Json();
        FileHelper.writeToFile("userInventories", json.prettyPrint(json.toJson(data)), false, Integer.valueOf(2));
    }

    private static void writoOnMemory(ArrayList<UserInventory> data){
        inventoriesUser = data;
    }

    /**
     * Upserts by inventory id: a match is replaced at its index, and anything else is appended.
     * The returned list is the field itself.
     */
    private static ArrayList<UserInventory> updateMemory(UserInventory newData){
        // control if is an update or a creation
        boolean isUpdated = false;
        for(int i=0; i<inventoriesUser.size(); i++){
            UserInventory obj = inventoriesUser.get(i);
            if(obj.getIdInventory().equals(newData.getIdInventory())){
                isUpdated = true;
                inventoriesUser.set(i,newData);
                break;
            }
        }

        // obj is a new obj and don't exist on memory , add on memory
        if(!isUpdated){
            inventoriesUser.add(newData);
        }
        return inventoriesUser;
    }
    private static ArrayList<UserInventory> filterByTypes(ArrayList<Integer> typesWhichYouWant, boolean onlyOwned){
        ArrayList<UserInventory> completo = inventoriesUser;
        // Copies the field so removals leave the cache alone. An entry stays when its bonus type
        // is listed and, if onlyOwned is set, its owned count is above 0. For example, types 4 and
        // 7 with onlyOwned keep a type 4 entry owned 1 and drop a type 7 entry owned 0.
        ArrayList<UserInventory> filtred = new ArrayList<>(completo);


        Iterator<UserInventory> iter = filtred.iterator();
        // FOR EACH userInventoryList
        while (iter.hasNext()) {
            UserInventory obj = iter.next();

            boolean trovato = false;

            for(int type:typesWhichYouWant) {
                if (obj.getBonusType() == type) {
                    if(onlyOwned) {
                        if (obj.getOwned() > 0) {
                            trovato = true;
                        }
                    }else{
                        trovato = true;
                    }

                }
            }
            if (!trovato) {
                iter.remove();
            }
        }
        return filtred;
    }
}
