/*
 * Store dialog that registers with the StoreInterfaceModel singleton to receive purchase results.
 * It shows a MenuContainer as its only content, and its title table is emptied. On every layout
 * pass it places a close button at the top-right corner. Purchase state codes 0, 1 and 2 each map
 * to a localized alert, and only success also refreshes the world map's game data.
 */
package com.galdarix.kob.screen.dialogs.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.interfacesScambioDati.StoreInterfaceModel;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;

public class DialogShop extends BasicDialog implements StoreInterfaceModel.OnStoreInterfaceModel {
	
	private final Button closeButton;
	private final World3dMap world3dMap;
	private final Stage stageLoading;
	private final Table contentTable;
	private Table tablTitle;
	private MenuContainer container;
	
	private static final int PURCHASE_OK = 0;
	private static final int PURCHASE_WAIT = 1;
	private static final int PURCHASE_KO = 2;
	
	public DialogShop(World3dMap world3dMap, Window.WindowStyle style, Stage stageDialog, Stage stageLoading) {
		super("", style);
		
		((Main)Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_SHOP");
		// Purchase outcomes will arrive here through onPurchaseEnded and onPurchaseError.
		StoreInterfaceModel.getInstance().setListener(this);
		
		this.world3dMap =  world3dMap;
		this.stage =  stageDialog;
		this.stageLoading = stageLoading;
		this.title="";
		
		this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		
		this.setBgSize(DIALOG_SIZE.STORE);
		tablTitle = getTitleTable();
		// Empties the title table so the store shows nothing in the title area.
		tablTitle.clear();
		
		contentTable = this.getContentTable();
	
		drawContents();
		
        // pack() runs layout() before closeButton is assigned, which is why layout checks it for
        // null.
        this.pack();
		
        //INIZIO CELLE
        this.contentTable.defaults().space(0);
        this.defaults().space(0);
        
        //Paddings
        dialog_padding = 0; // padding ai lati
        this.padLeft(dialog_padding);
        this.padRight(dialog_padding);
        this.padBottom(dialog_padding);
		closeButton = this.addCloseButton(this);
	}
	

	@Override
	public void layout() {
		super.layout();
		if (closeButton!=null) {
			// Puts the button at the top-right of the content, 15 px further up and right so that
			// it overhangs the corner.
			closeButton.setY(((getContentTable().getHeight()-closeButton.getHeight())+15));
			closeButton.setX((getWidth()-closeButton.getWidth()+15));
		}
	}
	
	private void drawContents() {
		container = new MenuContainer(atlas, PRODUCT_STORE_TYPE.GOLD, this);
		contentTable.add(container);
	}
	
	public enum PRODUCT_STORE_TYPE {
		GOLD,
		COIN,
		SPECIAL;
	}

	@Override
	public void onPurchaseEnded(GameData gameData, int state) {
		
		Gdx.app.log("onPurchaseEnded", "onPurchaseEnded state "+state);
		// Only success passes the returned GameData to the world map. Failure and pending states
		// only show an alert, and codes outside 0–2 are only logged.
		if (state == PURCHASE_OK) {
			((Main)Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("purchaseResultOk"),AlertDialog.MESSAGE_TYPE.GENERIC);
			world3dMap.refreshGameDate(gameData);
		} else if (state == PURCHASE_KO) {
			((Main)Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("purchaseResultkO"),AlertDialog.MESSAGE_TYPE.GENERIC);
		} else if (state == PURCHASE_WAIT) {
			((Main)Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("purchaseResultWait"),AlertDialog.MESSAGE_TYPE.GENERIC);
		}
		
	}


	@Override
	public void onPurchaseError() {
		((Main)Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("purchaseResultkO"),AlertDialog.MESSAGE_TYPE.GENERIC);
	}
}
