/*
 * Builds libGDX HTTP requests for endpoints described by APIDefinition and sends them
 * asynchronously. Each response goes to a new HttpListener, which reports to the stored
 * BackEndCallsListener. getDataFromServer always sends GET. postDataToServer takes the HTTP method
 * from the endpoint's definition and attaches a JSON body when the parameters carry one. Both
 * build the URL through getUrl, which appends parameter pairs as a query string. Results reach
 * callers only through the listener callbacks, and postDataToServer always returns null.
 */
package com.galdarix.kob.backend;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.APIDefinition;
import com.galdarix.kob.model.APIParameters;

import java.util.Map;

public class BackEndManager {
    /**
     * Receives every callback for requests sent by this instance; the constructor substitutes a
     * no-op implementation when no argument is passed.
     */
    private BackEndCallsListener listener;
    /**
     * libGDX request timeout in milliseconds, so 40 seconds.
     */
    private static final int TIMEOUT = 40000;
    private static final String TAG_LOG = BackEndManager.class.getSimpleName();

    /**
     * Only the first vararg is used and any others are ignored; with no arguments, callbacks go to
     * empty methods.
     */
    public BackEndManager(BackEndCallsListener... listener_p) {

        if (listener_p.length > 0) {
            listener = listener_p[0];
        } else {
            listener = new BackEndCallsListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onWait() {
                }

                @Override
                public void onSuccess(JsonValue out) {
                }

                @Override
                public void onFail(Throwable t) {
                }
            };
        }
    }

    /**
     * In debug builds, logs the body, or "void" when parameters is null, before sending.
     */
    public void getDataFromServer(int endpoint, APIParameters parameters){
        HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
        HttpListener httpListener = new HttpListener(endpoint, listener);
        String logParam = "void";
        if(Configuration.DEBUG){
            if(parameters != null)
                logParam = parameters.getBody();
            Gdx.app.log(TAG_LOG, "endpoint: "+ endpoint+ " getDataFromServer Parameters: " + logParam);
        }
        // GET sends no body, so parameters contribute only the query string built by getUrl;
        // no-cache asks intermediaries not to serve a stored copy.
        Net.HttpRequest httpRequest = httpRequestBuilder.newRequest()
                .method(Net.HttpMethods.GET)
                .timeout(TIMEOUT)
                .header("Cache-Control", "no-cache")
                .url(getUrl(endpoint, parameters))
                .build();


        Gdx.net.sendHttpRequest (httpRequest, httpListener);
    }

    /**
     * The same call serves POST, PUT and DELETE, because the verb comes from the endpoint
     * definition rather than the method name.
     */
    public JsonValue postDataToServer(int endpoint, APIParameters parameters){
        HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
        HttpListener httpListener = new HttpListener(endpoint, listener);
        if(Configuration.DEBUG && parameters != null){
            Gdx.app.log(TAG_LOG, "-- endpoint: "+ endpoint+ " postDataToServer: " + parameters.getBody() + " |P: " + parameters.getParameters());
        }

        Net.HttpRequest httpRequest;

        String method = APIDefinition.getAPIDefinition(endpoint).getMethod();


        // The body variant also needs Content-Length, taken from getBytes() so it counts bytes
        // rather than characters, which differ for non-ASCII text.
        if(parameters != null && parameters.getBody() != null){
            if (Configuration.LOG_DETAILS)
                Gdx.app.log(TAG_LOG, "-- endpoint " + endpoint+ " method: " + method);

            httpRequest = httpRequestBuilder.newRequest()
                    .method(method)
                    .header("Content-Length", String.valueOf(parameters.getBody().getBytes().length))
                    .header("Host", Configuration.baseHost_API)
                    .header("Accept", "*/*")
                    .header("Connection", "keep-alive")
                    .header("x-api-key", "YOUR_API_KEY")
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .timeout(TIMEOUT)
                    .url(getUrl(endpoint, parameters))
                    .content(parameters.getBody())
                    .build();

        } else
            {
                // Without a body, the request carries the same headers minus Content-Length and
                // content.
                httpRequest = httpRequestBuilder.newRequest()
                        .method(method)
                        .url(getUrl(endpoint, parameters))
                        .header("Host", Configuration.baseHost_API)
                        .header("Accept", "*/*")
                        .header("Connection", "keep-alive")
                        .header("x-api-key", "YOUR_API_KEY")
                        .header("Content-Type", "application/json;charset=UTF-8")
                        .timeout(TIMEOUT)
                        .build();
            }

        Gdx.net.sendHttpRequest (httpRequest, httpListener);
        // Data never comes back synchronously; callers must wait for onSuccess or onFail.
        return null;
    }

    /**
     * The result is the API base, then the endpoint path, then the query string. For example, the
     * parameters {a=1, b=2} give "?a=1&b=2", in the map's iteration order.
     */
    private String getUrl(int endpoint, APIParameters parameters){
        //query string
        String url = "";
        //adding parameters, if necessary
        if ( parameters != null && parameters.getParameters() != null){
            for (Map.Entry<String, String> entry : parameters.getParameters().entrySet()) {
                // An empty accumulator marks the first pair, which takes "?"; later pairs take
                // "&".
                if (url.equals(""))
                    url += "?" + entry.getKey() + "=" + entry.getValue();
                else
                    url += "&" + entry.getKey() + "=" + entry.getValue();
            }
        }
        Gdx.app.log(TAG_LOG, "DataHelperManager -- server file endpoint "+ Configuration.endpoint_API+ APIDefinition.getAPIDefinition(endpoint).getEndpoint() + url);
        return Configuration.endpoint_API+ APIDefinition.getAPIDefinition(endpoint).getEndpoint() + url;
    }

}
