/*
 * Receives each server event message together with its request code.
 */
package com.galdarix.kob.interfacesScambioDati;

public interface InterfaceNativeToWord3D {

    void onGetNewSSEMessage(int reqCode,String message);

}
