/*
 * Lazily created singleton that relays an inventory purchase, given as item id and quantity, to
 * the one registered listener; with no listener the call is dropped.
 */
package com.galdarix.kob.interfacesScambioDati;

public class InventoryModel{

    private static InventoryModel mInstance = null;

    private OnCustomStateListener mListener = null;

    private InventoryModel(){

    }

    public static InventoryModel getInstance(){
        if(mInstance == null){
            mInstance = new InventoryModel();
        }
        return mInstance;
    }

    /**
     * Replaces any previous listener, since only one is kept.
     */
    public void setListener(OnCustomStateListener listener){
        mListener = listener;

    }

    public void onBuyItem(int id, int quantity){
        if(mListener != null){
            mListener.onBuyInventoryItem(id, quantity);
        }
    }

    public interface OnCustomStateListener{
        void onBuyInventoryItem(int id, int quantity);
    }
}
