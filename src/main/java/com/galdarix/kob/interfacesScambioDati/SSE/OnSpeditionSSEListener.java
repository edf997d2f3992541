/*
 * Data-free signal fired for message types 27, 28, 31 and 32.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

public interface OnSpeditionSSEListener extends OnGenericSSEListener {
    public void onSpeditionChanged();
}
