/*
 * Turns the response for one endpoint into BackEndCallsListener callbacks. A 2xx body is parsed as
 * JSON. An "error" object inside it raises an alert and is logged, but the parsed data is still
 * cached through ResponceManager and then passed to onSuccess. A null parse result also ends in
 * onSuccess, with null. Non-2xx statuses and transport failures end in onFail, and cancellation in
 * onCancel. Every callback is queued with Gdx.app.postRunnable, so it runs on the application
 * thread rather than the thread that delivers the response.
 */
package com.galdarix.kob.backend;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.APIDefinition;
import com.galdarix.kob.model.ErrorFromServer;
import com.galdarix.kob.screen.dialogs.AlertDialog;

import java.util.HashMap;

public class HttpListener implements  Net.HttpResponseListener{
    /**
     * Used for logging, alerts, API definition lookups and the cache key in ResponceManager.
     */
    private final int endpoint;
    private final BackEndCallsListener listener;

    public HttpListener(int endpoint_p, BackEndCallsListener listener_p){
        endpoint = endpoint_p;
        listener = listener_p;
    }

    @Override
    public void handleHttpResponse(final Net.HttpResponse httpResponse) {
        final HttpStatus status = httpResponse.getStatus();

        // Only 200–299 count as success; for example 204 is parsed, while 304 or 404 go to the
        // failure branch.
        if (status.getStatusCode() >= 200 && status.getStatusCode() < 300) {
            // it's ok!
            final String result = httpResponse.getResultAsString();
            final JsonValue data = new JsonReader().parse(result);

            if(data != null){
                // The server may report an error inside a 2xx body under the "error" key.
                JsonValue jsonError = data.get("error");
                if(jsonError != null){
                    Json json = new Json();
                    // Lets extra keys in the error object be skipped instead of failing
                    // deserialization into ErrorFromServer.
                    json.setIgnoreUnknownFields(true);
                    ErrorFromServer errServer = json.readValue(ErrorFromServer.class, jsonError);
                    // An alert is shown only when the message is non-empty; an error object with
                    // an empty message is ignored.
                    if(!errServer.getMessage().isEmpty()) {
                        String errorText = LocalizedStrings.getString("connectionError");
                        if(Configuration.DEBUG) {
                            errorText += "\nDEBUG: error code: " + errServer.getErrorCode() + " message: " + errServer.getMessage();
                        }
                        ((Main) (Gdx.app.getApplicationListener())).showAlert(errorText, AlertDialog.MESSAGE_TYPE.CONNECTION);
                        Gdx.app.error("httpListener ", "Server error in response endpoint " + endpoint + " code: " + errServer.getErrorCode() + " message: " + errServer.getMessage());
                    }
                }

                // Reached even after a server-reported error, so listeners receive the error
                // payload through onSuccess.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Caching runs before onSuccess, so the in-memory cache already holds the
                        // response when the listener reacts.
                        ResponceManager.manageResponse(endpoint, result, data);
                        listener.onSuccess(data);
                    }
                });
            }else {
                // Parsing produced null: the user is alerted, yet the listener still gets
                // onSuccess with null and must handle it.
                String alertText = LocalizedStrings.getString("comunicationError");

                if (Configuration.DEBUG)
                    alertText += "\nDEBUG: endpoint num: " + endpoint + "=" + APIDefinition.getAPIDefinition(endpoint).getEndpoint();
                ((Main) (Gdx.app.getApplicationListener())).showAlert(alertText, AlertDialog.MESSAGE_TYPE.CONNECTION);
                Gdx.app.error("httpListener ", "Network responce data NULL endpoint " + endpoint + "|" + APIDefinition.getAPIDefinition(endpoint).getEntity() + " status: " + httpResponse.getStatus().getStatusCode() + " = " + httpResponse + " result: " + result + " Headers: " + httpResponse.getHeaders().values().toString());
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(data);
                    }
                });
            }

        } else{
            // Non-2xx path, for example status 500: the user sees an alert, and onFail receives a
            // Throwable whose message is the alert text.
            String alertText = LocalizedStrings.getString("comunicationError");
            if(Configuration.DEBUG)
                alertText+="\nDEBUG: responce: Status: "+String.valueOf(status.getStatusCode()) +"\n endpoint: "+endpoint +" " + httpResponse.getResultAsString();

            ((Main)(Gdx.app.getApplicationListener())).showAlert(alertText, AlertDialog.MESSAGE_TYPE.CONNECTION);

            Gdx.app.error("httpListener ", "Network responce StatusCode "+status.getStatusCode());

            // The anonymous Runnable can only capture a final local variable, and alertText is
            // reassigned above.
            final String alertStringPost = alertText;
            Gdx.app.postRunnable(new Runnable() {
                 @Override
                 public void run() {
                       listener.onFail(new Throwable(alertStringPost));
                 }
             });
        }
    }

    @Override
    public void failed(final Throwable t) {

        // Reports the failure reason and endpoint to analytics before the listener is notified.
        HashMap<String, String> map = new HashMap<>();
        map.put("reason",t.toString());
        map.put("endpoint",String.valueOf(endpoint));
        ((Main)(Gdx.app.getApplicationListener())).sendToAnaLyticsWithParams("RESPONCE_SERVER_FAIL_WITH_REASON", map);
        Gdx.app.error("httpListener ", "Network Fail "+ t + " endpoint: "+ endpoint+" :: "  );


        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                listener.onFail(t);
            }
        });
    }

    @Override
    public void cancelled() {
        Gdx.app.error("HttpListener: ", "HTTP request cancelled "+endpoint);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
