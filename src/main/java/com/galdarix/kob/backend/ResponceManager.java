/*
 * Persists a successful response when its endpoint's API definition has a positive retention. The
 * response is written to the entity's cache file, the cache summary records a millisecond
 * timestamp, and the application's in-memory cache stores it under the endpoint number. Endpoints
 * with zero or negative retention are never cached.
 */
package com.galdarix.kob.backend;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.APIDefinition;
import com.galdarix.kob.helper.CacheHelper;
import com.galdarix.kob.model.API;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ResponceManager {
    private static final String TAG_LOG = ResponceManager.class.getSimpleName();

    /**
     * data is the raw body, used only in log lines; res is what gets stored, and it must be
     * non-null when retention is positive because toString is called on it.
     */
    public static void manageResponse(int endpoint, String data, JsonValue res){
        API api = APIDefinition.getAPIDefinition(endpoint);
        //write on cache file to save data
        if(api.getRetention() > 0) {
            if(Configuration.levelLog == Configuration.LOG_LEVELS.MEDIUM)
                Gdx.app.log(TAG_LOG, "manageResponse scrive su file: endpoint " + endpoint + " | " + api.getEntity() + " response: " + data);
            else if(Configuration.levelLog == Configuration.LOG_LEVELS.DETAILS)
                Gdx.app.log(TAG_LOG, "manageResponse scrive su file: endpoint " + endpoint + "|" + api.getEntity()+ " response: " + data + " Data " + res);

            // Uses the same pattern as DataHelperManager's current-time string, for example
            // "2020-01-31 14:05:09.123".
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String modDate = s.format(Calendar.getInstance().getTime());
            CacheHelper.updateCache(api.getEntity(), res.toString(), modDate);//scrive sul file

           ((Main)(Gdx.app.getApplicationListener())).cache.put(endpoint,res);//mette in memoria
        }
    }

}
