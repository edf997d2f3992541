/*
 * Receives the Firebase token the platform obtained, passed as a string.
 */
package com.galdarix.kob.interfacesScambioDati;

public interface InterfaceNativeToMain_Firebase {

    void onGetFirebaseToken(String token);
}
