/*
 * Calls from the shared game code to the platform layer: the server event stream, Firebase token
 * and sign-in, analytics, crash logging, notification permission, control bar, email compose and
 * ads. Results come back asynchronously through the listener or callback arguments.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.galdarix.kob.Main;

import java.util.HashMap;

public interface InterfaceMainToNative {

    void initSSE(int idUser, String endpointSse, int idServer);

    void reconnectSSE();

    void getFirebaseToken(InterfaceNativeToMain_Firebase callBack);

    void startConnectWithGoogle(Interface_Firebase_NativeToGdx listener);

    void sendToAnaLytics(String nameEvent,String msg);

    /**
     * This overload sends several named parameters with one event, where the other sends a single
     * message string.
     */
    void sendToAnaLytics(String nameEvent, HashMap<String,String> params);

    void initAnalytics(Integer userId, String nameUser);

    void sendLogToCrashlytics(String msg);

    void askNotificationPermission();

    void showControlBar();

    void hideControlBar();

    void navToEmailCompose(String title, String orientation, String payload);

    void showAds(Main.InterfaceComunicationWhithPlatformCode callBackFunction);



}
