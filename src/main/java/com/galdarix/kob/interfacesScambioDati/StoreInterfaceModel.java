/*
 * Lazily created singleton that passes store purchase results, either the updated GameData with a
 * quantity or an error, to one listener. Calls made with no listener set are ignored, and
 * setListener replaces the previous listener.
 */
package com.galdarix.kob.interfacesScambioDati;

import com.badlogic.gdx.Gdx;
import com.galdarix.kob.model.GameData;

public class StoreInterfaceModel {

    private static StoreInterfaceModel mInstance = null;

    private OnStoreInterfaceModel mListener = null;

    private StoreInterfaceModel(){

    }

    public static StoreInterfaceModel getInstance(){
        if(mInstance == null){
            mInstance = new StoreInterfaceModel();
        }
        return mInstance;
    }

    public void clearAllListener(){
        mListener = null;
    }

    public void setListener(OnStoreInterfaceModel listener){
        mListener = listener;

    }

    public void onPurchaseError(){
        if(mListener != null){
            mListener.onPurchaseError();
        }
    }

    /**
     * The Integer quantity is unboxed into the listener's int parameter, so a null quantity throws
     * NullPointerException when a listener is set.
     */
    public void onPurchaseEnded(GameData gameData, Integer quantiOggetti){
        if(mListener != null){
            Gdx.app.log("onPurchaseEnded", "onPurchaseEnded Verified From Server");
            mListener.onPurchaseEnded(gameData, quantiOggetti);
        }
    }

    public interface OnStoreInterfaceModel {
        void onPurchaseEnded(GameData gameData, int quantiOggetti);
        void onPurchaseError();
    }
}
