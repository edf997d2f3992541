/*
 * Holds the game's Server record in memory and in the "server" file, and tracks the offset in
 * seconds between the device clock and the server clock. initData stores the record, computes the
 * offset from the server's reported current date, and then persists the record.
 * getNow_ServerDateSincronized applies that offset to the device time to produce a server-aligned
 * date string. updateData replaces the record without recomputing the offset.
 */
package com.galdarix.kob.service;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.galdarix.kob.helper.FileHelper;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Server;
import com.galdarix.kob.utilities.DateTime;

import java.util.Date;

public class CacheServerService {

    private static Server server;
    /**
     * Result of DateTime.secondsDifference(client, server). It is public and static, and stays 0
     * until initData runs, so before then the synchronized time equals the device time.
     */
    public static int secondDifferenceFromServer;

    public static void initData(Server s){
        Gdx.app.log("SERVER ", "INIT SERVER " + s);
        writoOnMemory(s);
        // This must come after writoOnMemory because the calculation reads the static server
        // field.
        calculateSecondDiffernceFromServer();
        writoOnFile(s);
    }

    public static String getNow_ServerDateSincronized(){
        Date now = new Date();
        String serverCurrentDate = DateTime.convertToString(now);
        // The offset is negated before it is added; with an offset of 30, this adds -30 seconds to
        // the device time.
        serverCurrentDate = DateTime.addSeconds(serverCurrentDate, secondDifferenceFromServer * -1);
        return serverCurrentDate;
    }

    public static Server getDatas(){

        // Unlike the list caches, any non-null record is served from memory; the file is read only
        // when nothing is cached, and that result is not stored.
        if(server!=null){
            return server;
        }else{
            return getFromFile();
        }
    }

    public static void updateData(Server s) {
        server = s;
        writoOnFile(s);
    }


    private static void calculateSecondDiffernceFromServer() {

        String clientDate = DateTime.convertToString(new Date());
        // This local variable shadows the static field, which is why the field is reached through
        // the class name.
        String server = CacheServerService.server.getServerCurrentDate();

        secondDifferenceFromServer = DateTime.secondsDifference(clientDate, server);

        Gdx.app.log("Server", "date init serverCurrentDate: " + CacheServerService.server.getServerCurrentDate() + " secondDifferenceFromServer :" + secondDifferenceFromServer);
    }

    private static Server getFromFile() {
        Json json = new Json();
        return json.readValue(Server.class, LocalGameData.getDataFromFileSystem("server"));
    }

    private static void writoOnFile(Server s) {
        Json json = new Json();
        FileHelper.writeToFile("server",
                json.prettyPrint(json.toJson(s)), false, 2);
    }

    private static void writoOnMemory(Server s) {
        server = s;
    }

}
