/*
 * Lazily created singleton that forwards player-dialog clicks and message consumption to one
 * listener set with setListener. Each forwarding method checks for a listener first, so calls made
 * before setListener or after clearAllListener are ignored. Clicking a user goes through
 * notifyStateChange, which reads the stored userId.
 */
package com.galdarix.kob.interfacesScambioDati;

public class PlayersDialogModel {

    private static PlayersDialogModel mInstance = null;
    private boolean mState;

    private OnCustomStateListener mListener = null;
    private int userId;

    private PlayersDialogModel(){

    }

    public static PlayersDialogModel getInstance(){
        if(mInstance == null){
            mInstance = new PlayersDialogModel();
        }
        return mInstance;
    }

    public void clearAllListener(){
        mListener = null;
    }

    public void setListener(OnCustomStateListener listener){
        mListener = listener;

    }

    /**
     * The id is stored only when a listener exists, and then passed on through notifyStateChange.
     */
    public void onClickUser(int id){

        if(mListener != null){
            userId = id;
            notifyStateChange();
        }
    }

    public void onClickAssociation(Integer associationId) {

        if(mListener != null){
            mListener.onClickAssociation(associationId);
        }
    }

    public void onClickSpecialStructure(Integer structureId,Integer structureType) {

        if(mListener != null){
            mListener.onClickSpecialStructure(structureId, structureType);
        }
    }

    public void onConsumeMessage(int messageId){
        if(mListener != null){
            mListener.onConsumeMessage(messageId);
        }
    }

    public boolean getState(){
        return mState;
    }

    /**
     * Dereferences mListener without checking it, so it may only be called after the null check in
     * onClickUser.
     */
    private void notifyStateChange(){
        mListener.onClickUser(userId);
    }

    public interface OnCustomStateListener{
        void onClickAssociation(Integer associationId);

        void onClickUser(int userId);

        void onConsumeMessage(int messageId);

        void onClickSpecialStructure(Integer structureId,Integer structureType);
    }
}
