/*
 * Receives sale-related message types and the parsed structure deal, which may be null.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

import com.galdarix.kob.model.StructureDeal;

public interface OnFactorySale_SSEListener extends OnGenericSSEListener {
    public void onSSE_SaleEvent(int status, StructureDeal structureDeal);
}
