/*
 * Data-free signal fired when a message of type 11 is processed.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

public interface OnSpeedResearchSSEListener extends OnGenericSSEListener {
    public void onGetNewSSEMessageSpeed();
}
