/*
 * Stores inventory configuration entries in a static list and a JSON file named "inventoryCFG".
 * initInventoryCFG replaces both copies, and getInventoryCFG prefers a non-empty in-memory list
 * over parsing the file. The filters start from that result, copy it and keep the entries whose
 * bonus type is requested. getFiltredShop then narrows that copy to entries with event type 0 and
 * no SKU.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.InventoryCFG;

import java.util.ArrayList;
import java.util.Iterator;

public class CacheInventoryCfgService {



    private static ArrayList<InventoryCFG> inventoriesCfg;

    public static void initInventoryCFG(ArrayList<InventoryCFG> data){
        // The file is written first. The field then points at the caller's own list object.
        writoOnFile(data);
        writoOnMemory(data);
    }

    public static ArrayList<InventoryCFG> getInventoryCFG(){
        ArrayList<InventoryCFG> structures = null;
        if(inventoriesCfg == null || inventoriesCfg.size() <= 0){
            structures = getFromFile();
        }else{
            structures = inventoriesCfg;
        }
        return structures;
    }



    public static ArrayList<InventoryCFG> getFiltredByType(ArrayList<Integer> types){
        return filterByTypes(types);
    }

    public static ArrayList<InventoryCFG> getFiltredShop(ArrayList<Integer> types){
        ArrayList<InventoryCFG> filtredByTypesLista = filterByTypes(types);
        ArrayList<InventoryCFG> filtredForShop = filterForShop(filtredByTypesLista);

        return filtredForShop;
    }

    /* Private Methods -------------------------------------------------------------------------- */
    private static ArrayList<InventoryCFG> getFromFile(){
        Json json = new Json();
        return (ArrayList<InventoryCFG>)json.readValue(ArrayList.class, InventoryCFG.class, LocalGameData.getDataFromFileSystem("inventoryCFG"));
    }

    private static void writoOnFile(ArrayList<InventoryCFG> data){
        Json json = new Json();
        FileHelper.writeToFile("inventoryCFG", json.prettyPrint(json.toJson(data)), false, Integer.valueOf(2));
    }

    private static void writoOnMemory(ArrayList<InventoryCFG> data){
        inventoriesCfg = data;
    }

    private static ArrayList<InventoryCFG> updateFileAndMemory(InventoryCFG newData){
        return inventoriesCfg;
    }

    private static ArrayList<InventoryCFG> filterForShop(ArrayList<InventoryCFG> listaDaFiltrareAcquistabili){
        boolean trovato = false;
        Iterator<InventoryCFG> iter = listaDaFiltrareAcquistabili.iterator();
        while (iter.hasNext()) {
            InventoryCFG obj = iter.next();

            trovato = false;
            // A null SKU is logged as an error but still counts as having no SKU in the test
            // below.
            if(obj.getSku() == null){
                Gdx.app.error("InventoryCfgCache ", "IS NORMAL SKU == NULL???? obj.getSku() "+obj.getSku()+ " getBonusCode: "+obj.getBonusCode());
            }

            // Keeps an entry only when its event type is 0 and its SKU is null or empty. All other
            // entries are removed from the list passed in, which here is the copy made by
            // filterByTypes.
            if(obj.getEventType() == 0
                    && (obj.getSku() == null || obj.getSku().isEmpty()) ) {
                trovato = true;
            }

            if(!trovato){
                iter.remove();
            }
        }
        return listaDaFiltrareAcquistabili;
    }
    private static ArrayList<InventoryCFG> filterByTypes(ArrayList<Integer> types){
        ArrayList<InventoryCFG> completo = getInventoryCFG();
        // Copies the list so removals do not touch the cache. An entry survives if its bonus type
        // equals any listed type: types 2 and 5 keep bonus types 2 and 5 and drop 3. An empty type
        // list removes every entry.
        ArrayList<InventoryCFG> filtred = new ArrayList<>(completo);
        Iterator<InventoryCFG> iter = filtred.iterator();
        // FOR EACH inventory configuration
        while (iter.hasNext()) {
            InventoryCFG obj = iter.next();

            boolean trovato = false;

            for(int type:types) {
                if (obj.getBonusType() == type) {
                    trovato = true;
                }
            }
            if (!trovato) {
                iter.remove();
            }
        }
        return filtred;
    }
}
