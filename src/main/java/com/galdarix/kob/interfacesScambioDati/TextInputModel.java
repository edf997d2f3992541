/*
 * Lazily created singleton relaying text changes to one listener; setListener replaces any earlier
 * one and calls with none set are ignored.
 */
package com.galdarix.kob.interfacesScambioDati;

public class TextInputModel{

    private static TextInputModel mInstance = null;

    private OnCustomStateListener mListener = null;

    private TextInputModel(){

    }

    public static TextInputModel getInstance(){
        if(mInstance == null){
            mInstance = new TextInputModel();
        }
        return mInstance;
    }

    public void setListener(OnCustomStateListener listener){
        mListener = listener;

    }

    public void onChangeText(String value){
        if(mListener != null){
            mListener.onChangeText(value);
        }
    }



    public interface OnCustomStateListener{
        void onChangeText(String value);

    }
}
