/*
 * Callback that hands over the SchedaSearch instance that was clicked.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.galdarix.kob.screen.dialogs.research.SchedaSearch;

public interface InterfaceClickScheda {

    void onSchedaClicked(SchedaSearch scheda);
}
