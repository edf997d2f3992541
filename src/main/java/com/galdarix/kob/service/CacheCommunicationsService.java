package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Communication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Cache of communications in a static list mirrored to the "communications" file. Updates reload
 * from the file before merging, so unsaved memory changes are dropped.
 */
public class CacheCommunicationsService {


    private static ArrayList<Communication> communications;


    public static void init(ArrayList<Communication> data){
        writoOnFile(data);
        writoOnMemory(data);
    }

    public static ArrayList<Communication> getAllCommunications(){
        ArrayList<Communication> comm = null;
        if(communications == null || communications.size() <= 0){
            comm = getFromFile();
        }else{
            comm = communications;
        }
        return comm;
    }

    public static void updateData(ArrayList<Communication> newData){
        // reload data on memory from file
        communications = getFromFile();

        // Nothing is written unless both lists exist. When the file yields null, only an error is
        // logged. When newData is null but the file loads, the method does nothing.
        if(newData != null && communications != null){
            for (Communication obj : newData){
                updateMemory(obj);
            }
            // write updated data on file
            writoOnFile(communications);
        }else if(communications == null){
            Gdx.app.error("CommCache", "comm Null : "+communications);
        }


    }

    public static void updateData(Communication newData){
        Gdx.app.log("commCache", "commCache updateData 2");
        // reload data on memory from file
        communications = getFromFile();

        updateMemory(newData);

        // write updated data on file
        writoOnFile(communications);
    }

    public static void remove(Communication data){
        Gdx.app.error("commCache", "remove ");
        // reload data on memory from file
        communications = getFromFile();

        removeFromMemory(data);

        // write updated data on file
        writoOnFile(communications);
    }

    public static boolean hasUnReadMessage(){
        return hasUnreadMessages();
    }

    /**
     * The pair matches in either direction. Users 3 and 7 find a communication sent by 7 to 3 as
     * well as one sent by 3 to 7. Only the first match is returned, or null.
     */
    public static Communication getRoom_fromUsers(int idUser1, int idUser2){

        // get data from memory if exist
        communications = getAllCommunications();

        for(Communication obj : communications){ // se member tra mittente e destinatario c'è già la stanza
            // per user --> chiave unica tra 2 persone = tutte le chat tra loro 1-1 in và e in vieni
            if( (idUser1 == obj.getIdUserReceiver() && idUser2 == obj.getIdUserSender())
                    || (idUser2 == obj.getIdUserReceiver() && idUser1 == obj.getIdUserSender()) ){
                return obj;
            }
        }
        return null;
    }

    /**
     * Returns the first communication addressed to the association, or null when none is.
     */
    public static Communication getRoomAssociation(int idAssociation){
        // get data from memory if exist
        communications = getAllCommunications();
        for(Communication obj : communications){
            if( idAssociation == obj.getIdAssociationReceiver() ){
                return obj;
            }
        }
        return null;
    }



    /**
     * Keyed by conversation id, unlike updateData, which keys by communication id. There is no
     * break, so every entry with that conversation id is replaced. Objects.equals makes two null
     * ids count as equal.
     */
    public static void replaceIfSameRoomIdOrAdd(Communication comm){
        communications = getAllCommunications();

        boolean isInserted = false;
        // REPLACE if sameID OR ADD new Comm

        for(int i=0; i < communications.size(); i++){
            Communication commInvece = communications.get(i);
            Gdx.app.log("CAHCE SERVICE COMM", "oldID COMMunication : "+commInvece.getIdConversation() +" new: "+comm.getIdConversation());
            if(Objects.equals(commInvece.getIdConversation(), comm.getIdConversation())){
                communications.set(i, comm);
                isInserted = true;
            }
        }

        // Appends only when no entry matched. The file is then written from the list returned by
        // getAllCommunications, which may be the cached list or a fresh file read.
        if(!isInserted){
            communications.add(comm);
        }

        // write updated data on file
        writoOnFile(communications);
    }


    /* Private Methods -------------------------------------------------------------------------- */
    private static boolean hasUnreadMessages(){

        communications = CacheCommunicationsService.getAllCommunications();
        int idUserLoggato = LocalGameData.getUser().getIdUser();
        if(communications != null){
            for(Communication comm : communications){
                // A message counts as unread only when its state is 0 and the logged-in user did
                // not send it, so the user's own messages never count.
                if(comm.getState() == 0 && comm.getIdUserSender() != idUserLoggato){
                    Gdx.app.log("Communication cache", "Communication unreaded: "+comm.getIdUserSender()+"::"+comm.getIdUserReceiver());
                    return true;
                }
            }
        }
        return false;
    }

    private static void writoOnFile(ArrayList<Communication> data){
        Json json = new Json();
        FileHelper.writeToFile("communications", json.prettyPrint(json.toJson(data)), false, Integer.valueOf(2));
    }

    private static void writoOnMemory(ArrayList<Communication> data){
        communications = data;
    }

    private static ArrayList<Communication> getFromFile(){
        Json json = new Json();
        return (ArrayList<Communication>)json.readValue(ArrayList.class, Communication.class, LocalGameData.getDataFromFileSystem("communications"));
    }

    private static void removeFromMemory(Communication data){

        // Only the first entry with the same communication id is removed; later duplicates stay.
        Iterator<Communication> iter = communications.iterator();
        while (iter.hasNext()) {
            Communication currentObj = iter.next();
            if (currentObj.getIdCommunication() == data.getIdCommunication()) {
                iter.remove();
                break;
            }
        }
    }

    /**
     * Upsert keyed by communication id: replaces the first match, otherwise appends, and returns
     * the same list.
     */
    private static ArrayList<Communication> updateMemory(Communication newData){
        // control if is an update or a creation
        boolean isUpdated = false;
        for(int i = 0; i< communications.size(); i++){
            Communication obj = communications.get(i);
            if(obj.getIdCommunication() == newData.getIdCommunication()){
                isUpdated = true;
                communications.set(i, newData);
                break;
            }
        }

        // obj is a new obj and don't exist on memory , add on memory
        if(!isUpdated){
            communications.add(newData);
        }
        return communications;
    }
}
