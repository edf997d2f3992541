/*
 * Callback fired when a structure is dismissed.
 */
package com.galdarix.kob.interfacesScambioDati;

public interface OnDismissStructure {

    void onDismissStrcture();
}
