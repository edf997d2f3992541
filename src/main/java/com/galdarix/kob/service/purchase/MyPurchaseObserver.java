/*
 * Receives in-app purchase callbacks and sends each reported purchase to the game server to be
 * checked. On install it marks itself ready and asks Main to restore purchases. Any restored
 * transactions that arrive in handleRestore are passed one by one to handlePurchase. Each
 * purchase, error or cancel removes the oldest locally stored pending order, and results the
 * server confirms reach the game through StoreInterfaceModel.
 */
package com.galdarix.kob.service.purchase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.StoreInterfaceModel;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.StorePurchaseData;
import com.galdarix.kob.model.dataToServer.PurchaseItem;
import com.galdarix.kob.model.internal.purchase.TransactionData;
import com.galdarix.kob.utilities.DateTime;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MyPurchaseObserver implements PurchaseObserver {
    private static final String TAG_LOG = "MyPurchaseObserver";
    private boolean ready=false;
    public MyPurchaseObserver() {}


    @Override
    public void handleInstall() {
        Gdx.app.log(TAG_LOG, "handleInstall");
        ready=true;
        Main main = (Main) Gdx.app.getApplicationListener();
        main.restorePurchase();
    }

    @Override
    public void handleInstallError(Throwable e) {
        Gdx.app.log(TAG_LOG, "handleInstallError "+e);
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        Gdx.app.log(TAG_LOG, "handleRestore "+transactions);
        // A null array does nothing, while an empty one runs the pending-order cleanup below.
        if(transactions!=null){
            Gdx.app.log(TAG_LOG, "handleRestore L: "+transactions.length);
            if(transactions.length>0) {
                for (int i = 0;i < transactions.length;i++) {
                    handlePurchase(transactions[i]);
                }

            }else{
              ArrayList<String> pendingOrder= LocalGameData.getPendingPurchase();
              if(pendingOrder.size()>0){
                  // Age runs from the newest pending entry to the server-synchronized now, and
                  // toDays truncates: 100000 seconds gives 1 and keeps the list, and clearing
                  // starts at 172800 seconds.
                  int diffInSeconds= DateTime.secondsDifference(pendingOrder.get(pendingOrder.size()-1),DateTime.getNow_ServerDateSincronized());
                  if(TimeUnit.SECONDS.toDays(diffInSeconds)>1){// oltre un giorno: rimuovo tutti gli ordini pendenti
                      LocalGameData.clearPendingPurchase();
                  }
              }
            }
        }

    }

    @Override
    public void handleRestoreError(Throwable e) {
        Gdx.app.log(TAG_LOG, "handleRestoreError "+e);
    }

    @Override
    public void handlePurchase(Transaction transaction) {
        Gdx.app.log(TAG_LOG, "handlePurchase "+transaction);
        // The oldest pending order is removed before parsing, so it is gone even if the server
        // check later fails.
        subtractPendingOrder();

        String tranInfo=transaction.getTransactionData();// ha il packagename e il purchasetoken

        Json json = new Json();
        // Parses the transaction data into TransactionData, skipping fields that class does not
        // declare; the quantity, purchase token and package name come from it.
        json.setIgnoreUnknownFields(true);

        TransactionData tdata= json.fromJson(TransactionData.class, tranInfo);

            ceckPurchaseFromServer(transaction,tdata);
    }

    private void subtractPendingOrder() {
        LocalGameData.removeOlderPendingPurchase();
    }

    private void ceckPurchaseFromServer(Transaction transaction, TransactionData tdata) {
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);

        // The request body joins the stored server and user ids with the store's order id, sku and
        // store name and the parsed token, quantity and package name.
        PurchaseItem purchaseItem=new PurchaseItem();
            purchaseItem.setIdServer(LocalGameData.getGameData().getIdServer());
            purchaseItem.setIdUser(LocalGameData.getUser().getIdUser());
            purchaseItem.setAmount(tdata.getQuantity());
            purchaseItem.setOrderId(transaction.getOrderId());
            purchaseItem.setSku(transaction.getIdentifier());
            purchaseItem.setToken(tdata.getPurchaseToken());
            purchaseItem.setStoreName(transaction.getStoreName());
            purchaseItem.setPackageName(tdata.getPackageName());

        String jsonString=json.toJson(purchaseItem);

        APIParameters apiParameters=new APIParameters(jsonString);
        // The JSON body goes to a DataHelperManager created with 1033, and only onSuccess adds
        // behavior; the other callbacks just call the parent.
        new DataHelperManager(1033, apiParameters) {
            @Override
            public void onSuccess(JsonValue jRoot) {
                super.onSuccess(jRoot);
                Gdx.app.log(TAG_LOG, "handlePurchase Verified From Server"+jRoot);

                Json json = new Json();
                json.setIgnoreUnknownFields(true);

                // Reads storePurchase and gameData from the reply and passes the new game data and
                // the purchase state to StoreInterfaceModel.
                StorePurchaseData sPurchaseData = json.readValue(StorePurchaseData.class, jRoot.get("storePurchase"));
                GameData gameData = json.readValue(GameData.class, jRoot.get("gameData"));

                StoreInterfaceModel.getInstance().onPurchaseEnded(gameData, sPurchaseData.getState());
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onWait() {
                super.onWait();
            }
        };

    }

    @Override
    public void handlePurchaseError(Throwable e) {
        Gdx.app.log(TAG_LOG, "handlePurchaseError "+e);
        // An error notifies the store model and then drops the oldest pending order, while a
        // cancel only drops it, with no notice to the store model.
        StoreInterfaceModel.getInstance().onPurchaseError();
        subtractPendingOrder();
    }

    @Override
    public void handlePurchaseCanceled() {
        Gdx.app.log(TAG_LOG, "handlePurchaseCanceled ");
        subtractPendingOrder();
    }




    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
