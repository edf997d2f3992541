/*
 * A smaller platform bridge with the same shape, covering the event stream by token, the Firebase
 * token and ads.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.galdarix.kob.Main;

public interface InterfaceMainToNativeOLDMAP {

    void initSSE(int token);

    void getFirebaseToken(InterfaceNativeToMain_Firebase callBack);

    void showAds(Main.InterfaceComunicationWhithPlatformCode callBackFunction);



}
