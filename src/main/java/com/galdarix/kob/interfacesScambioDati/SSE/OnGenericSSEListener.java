/*
 * Base callbacks: the raw type and JSON of each parsed message, and errors.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

public interface OnGenericSSEListener {
    public void onGetNewGenericSSEMessage(int status, String jsonData);
    public void onGetErrorSSE(Throwable e);
}
