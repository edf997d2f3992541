/*
 * Receives the id of the structure parsed from a type 1 message.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

public interface OnUpgradeSSEListener extends OnGenericSSEListener {
    public void onGetNewSSEMessageUPGRADE(int idStructure);
}
