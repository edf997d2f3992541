/*
 * Listener for trading events: an order action, and a successful new order with its indexes.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.dataToServer.OrderIndex;

public interface OnTradingActionInterface {

    void onTradingAction(OrderIndex index);

    void onNewOrderSuccess(Indexes indexes,OrderIndex index);
}
