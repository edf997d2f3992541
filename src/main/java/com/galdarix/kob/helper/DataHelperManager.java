/*
 * Fetches an endpoint's data from the best available source as soon as an instance is constructed.
 * Endpoints with zero retention always go to the server. Cached endpoints whose lastUpdate is
 * missing or older than the retention are refetched; otherwise the in-memory cache, then the local
 * file, then the server is tried. The class is its own BackEndCallsListener, so cache hits and
 * server replies end in the same callbacks, which only log, and onFail also shows an alert. Server
 * replies are cached by ResponceManager before onSuccess runs.
 */
package com.galdarix.kob.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.APIDefinition;
import com.galdarix.kob.backend.BackEndCallsListener;
import com.galdarix.kob.backend.BackEndManager;
import com.galdarix.kob.model.API;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.utilities.DateTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DataHelperManager implements BackEndCallsListener {
    private static final String TAG_LOG = DataHelperManager.class.getSimpleName();
    private final int endpoint;
    private JsonValue data;
    private final APIParameters parameters;
    public DataHelperManager(int endpoint_p, APIParameters parameters_p ){
        endpoint = endpoint_p;
        parameters = parameters_p;
        // Construction starts the fetch: a cache hit calls onSuccess before the constructor
        // returns, while server replies arrive later on the application thread.
        getDataFromBestAvailable();
    }

    /**
     * modDate serves as the current time for the freshness check.
     */
    private void getDataFromBestAvailable(){
        //current local timestamp, compared with the last update
        String modDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime());
        API api = APIDefinition.getAPIDefinition(endpoint);
        int cacheTime = api.getRetention();
        Gdx.app.log(TAG_LOG, "__ GET DATA: endpoint " + endpoint + "||" + api.getEntity() + " retention: "+ cacheTime + " lastUpdate: "+ api.getLastUpdate()+"-------");

        data = null;

        // Zero retention means the data is never persisted, so each request goes to the server.
        if(cacheTime == 0){
            //data never cached, always in volatile memory
            onWait();
            getDataFromServer(endpoint, parameters, modDate);
            return;
        } else{
            //data persistent cached in local memory
            if(CacheHelper.getCacheSummary() == null){
                Gdx.app.error(TAG_LOG, "DataHelperManager OnFAIL cacheSummary");
                onFail(new Throwable("empty cacheSummary"));
                return;
            }

            // No recorded update yet, so nothing cached can be trusted as current and the server
            // is asked.
            if(api.getLastUpdate() == null || api.getLastUpdate().isEmpty()){
                onWait();
                getDataFromServer(endpoint, parameters, modDate);
                return;
            }

            //retention expired
            if(DateTime.secondsDifference(modDate, api.getLastUpdate()) > cacheTime ){
                onWait();
                getDataFromServer(endpoint, parameters, modDate);
                return;
            }
        }

        //get data from memory
        JsonValue cachedData = getDataFromMemory(endpoint);
        if(cachedData != null){
            onSuccess(cachedData);
            return;
        }

        //get data from file system
        cachedData = getDataFromFileSystem(endpoint);
        if(cachedData != null) {
            onSuccess(cachedData);
            return;
        }
        //get from server
        onWait();
        getDataFromServer(endpoint, parameters, modDate);
    }

    @Override
    public void onCancel() {
        Gdx.app.log(TAG_LOG, "DataHelperManager OnCancel");
        Gdx.app.log(TAG_LOG, "END GET DATA " + endpoint + "|");
    }

    @Override
    public void onWait() {
        Gdx.app.log(TAG_LOG, "DataHelperManager OnWait" );
    }

    @Override
    public void onSuccess( JsonValue out) {
        if(Configuration.LOG_LEVELS.DETAILS == Configuration.levelLog)
            Gdx.app.log(TAG_LOG, "<-- DataHelperManager OnSuccess -- END GET DATA endpoint " + endpoint + " | " + out);
        else
            Gdx.app.log(TAG_LOG, "<-- DataHelperManager OnSuccess -- END GET DATA endpoint " + endpoint + " | ");
    }

    @Override
    public void onFail(Throwable t) {
        ((Main)(Gdx.app.getApplicationListener())).showAlert("", AlertDialog.MESSAGE_TYPE.CONNECTION);
        Gdx.app.log(TAG_LOG, "DataHelperManager OnFAIL "+  t.toString()+" t "+t.getMessage());
        Gdx.app.log(TAG_LOG, "----- END GET DATA " + endpoint + "|" + APIDefinition.getAPIDefinition(endpoint).getEntity());
    }



    /**
     * Dispatch is case-sensitive: "GET" uses a GET request, "POST", "PUT" and "DELETE" use
     * postDataToServer, and anything else, such as "get" or "PATCH", is only logged and produces
     * no callback.
     */
    private void getDataFromServer(int endpoint, APIParameters parameters_p, String timestamp_p){
        Gdx.app.log(TAG_LOG, "--> DATA ASK FROM Server endpoint: " + endpoint);
        String method = APIDefinition.getAPIDefinition(endpoint).getMethod();
        if(method.equals("GET"))
            new BackEndManager(this).getDataFromServer(endpoint, parameters_p);
        else if(method.equals("POST") || method.equals("PUT") || method.equals("DELETE") )
            new BackEndManager(this).postDataToServer(endpoint, parameters_p);
        else
            Gdx.app.error(TAG_LOG, "No Method >"+method+"< defined for endpoint: "+endpoint);
    }

    /**
     * A NullPointerException, for example when the application's cache map is null, is caught and
     * yields null, so the lookup falls through to the file system.
     */
    private JsonValue getDataFromMemory(int endpoint){
        JsonValue responce = null;
        try {
             responce = ((Main)(Gdx.app.getApplicationListener())).cache.get(endpoint);
            Gdx.app.log(TAG_LOG, "DATA ASK FROM MEMORY endpoint: " + endpoint + " || hasData = "+(responce != null));
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return responce;
    }

    /**
     * Returns null when the entity file is missing or empty; otherwise returns the parse result.
     */
    private JsonValue getDataFromFileSystem(int endpoint){
        JsonValue jsonFileData = null;
        //read file
        String fileContent = FileHelper.readFile(APIDefinition.getAPIDefinition(endpoint).getEntity(), FileHelper.LOCATION_LOCAL);
        if(fileContent != null && !fileContent.isEmpty()){
            JsonReader jr = new JsonReader();
            //parse file in Jsonvalue
            jsonFileData = jr.parse(fileContent);
            if(jsonFileData != null)
                Gdx.app.log(TAG_LOG, "<-- DATA ASK FROM FILESYSTEM endpoint: " + endpoint + " || hasData = "+(jsonFileData != null));
            else
                Gdx.app.log(TAG_LOG, "DATA ASK FROM FILESYSTEM endpoint: " + endpoint + " || hasData = "+(jsonFileData != null));
            return jsonFileData;
        }else {
            Gdx.app.log(TAG_LOG, "TRYED::: DATA ASK FROM file system endpoint: " + endpoint + " BUT fileContent nul or empty " + fileContent);
            return jsonFileData;
        }
    }
}
