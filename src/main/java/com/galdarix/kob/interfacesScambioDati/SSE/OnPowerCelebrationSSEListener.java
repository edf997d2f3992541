/*
 * Receives the power configuration list, sorted by level comparator, on type 21 messages.
 */
package com.galdarix.kob.interfacesScambioDati.SSE;

import com.galdarix.kob.model.PowerCfg;

import java.util.ArrayList;

public interface OnPowerCelebrationSSEListener extends OnGenericSSEListener {
    public void onGetNewSSEMessagePowerCelebration(ArrayList<PowerCfg> powersCfg);
}
