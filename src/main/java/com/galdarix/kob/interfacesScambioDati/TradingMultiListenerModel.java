/*
 * Lazily created singleton that broadcasts trading events to every registered listener, in the
 * order they were added. Unlike the single-listener models, it keeps a list, so several screens
 * can listen at once.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.dataToServer.OrderIndex;

import java.util.ArrayList;

public class TradingMultiListenerModel {

    private static TradingMultiListenerModel mInstance = null;

    private ArrayList<OnTradingActionInterface> mListeners = new ArrayList<>();

    private TradingMultiListenerModel(){

    }

    public static TradingMultiListenerModel getInstance(){
        if(mInstance == null){
            mInstance = new TradingMultiListenerModel();
        }
        return mInstance;
    }

    /**
     * Duplicates aren't rejected, so a listener added twice is notified twice.
     */
    public void addListener(OnTradingActionInterface listener){

        mListeners.add(listener);
    }

    public void removeListener(OnTradingActionInterface listener){

        // Removes only the first occurrence, using the listener's equals.
        mListeners.remove(listener);
    }

    /**
     * Swaps in a new empty list rather than clearing the old one.
     */
    public void clearAllListeners(){
        mListeners = new ArrayList<>();
    }

    /**
     * Listeners must not add or remove listeners during a dispatch, because changing the list
     * inside the for-each throws ConcurrentModificationException.
     */
    public void sendOnTradingAction(OrderIndex index){
        if(mListeners != null){
            for(OnTradingActionInterface listener: mListeners){
                listener.onTradingAction(index);
            }

        }
    }

    public void sendOnNewOrderSuccess(Indexes indexLimit,OrderIndex index){
        for(OnTradingActionInterface listener: mListeners){
            listener.onNewOrderSuccess(indexLimit, index);
        }
    }
}
