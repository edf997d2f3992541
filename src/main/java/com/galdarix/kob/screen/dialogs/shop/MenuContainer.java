/*
 * Side menu of category buttons placed next to a ContainerItemStore that shows the selected
 * category's products. The gift button exists only when the offers cache is non-empty, and in that
 * case it starts selected; otherwise gold starts selected. Selecting a category highlights one
 * button and sets the special-offer background. It then builds a product list by filtering the
 * cached configs by SKU text and merging in the platform's localized price, name and description.
 * The constructor order matters: drawMenu and drawContent must both run before the first
 * onClickMenu.
 */
package com.galdarix.kob.screen.dialogs.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.Main;
import com.galdarix.kob.model.StoreProductCfgs;
import com.galdarix.kob.model.StoreSkuInfo;
import com.galdarix.kob.screen.dialogs.inventory.ItemMenu;
import com.galdarix.kob.service.CacheStoreCfgService;
import com.galdarix.kob.service.CacheStoreOffertsCfgService;
import com.galdarix.kob.utilities.Colors;

import java.util.ArrayList;

public class MenuContainer extends Table {

	private static final String TAG_LOG = "MenuContainer";
	private final TextureAtlas atlas;
	private final DialogShop.PRODUCT_STORE_TYPE bonusToShow;
	private ItemMenu itemMenu_0;
	private ItemMenu itemMenu_1;
	private ItemMenu itemMenu_2;
	private int activedMenu = 0;
	private final DialogShop dialogCaller;
	private ContainerItemStore containerProduct;
	
	public MenuContainer(TextureAtlas atlas, DialogShop.PRODUCT_STORE_TYPE bonusToShow, DialogShop dialogCaller) {
		this.atlas = atlas;
		this.bonusToShow = bonusToShow;
		this.dialogCaller = dialogCaller;
		
		this.drawMenu();
		this.drawContent();
		// At this point activedMenu is 2 if the gift button was created and 0 otherwise.
		this.onClickMenu(activedMenu);
	}
	
	/**
	 * Rebuilds the grid for activedMenu, querying SKU info again.
	 */
	public void refresh() {
		this.onClickMenu(activedMenu);
	}
	
	private void drawMenu() {
		
		Table table = new Table();
		table.setDebug(Configuration.DEBUG_GRAPHIC);
		
		boolean isGold = true;
		if (bonusToShow == DialogShop.PRODUCT_STORE_TYPE.GOLD)
			isGold = true;
		else
			isGold = false;
		
		// When there are offers, the gift button goes first in the column and replaces gold as the
		// initial selection.
		ArrayList<StoreProductCfgs> cfg  = CacheStoreOffertsCfgService.getStoreProductCfgs();
		if (cfg != null && cfg.size()>0) {
			this.itemMenu_2 = new ItemMenu(atlas, "pacco_regalo", "", isGold);
			itemMenu_2.setColors(Colors.BG_BLUE_2, Colors.BG_BLUE_GREY_2);
	        itemMenu_2.addListener(new ClickListener() {
	            @Override
	            public void clicked(InputEvent event, float x, float y) {
	                super.clicked(event, x, y);
	            	onClickMenu(2);
	            }
	        });
	        table.add(this.itemMenu_2).expandX().fillX().center().padBottom(21).top().height(210);
	        table.row();
	        this.activedMenu = 2;
		}

		this.itemMenu_0 = new ItemMenu(atlas, "gold_icon", "",isGold);
        itemMenu_0.setColors(Colors.BG_BLUE_2, Colors.BG_BLUE_GREY_2);
        itemMenu_0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            	onClickMenu(0);
            }
        });
        table.add(this.itemMenu_0).expandX().fillX().right().padBottom(21).top().height(210);
        table.row();
        
		this.itemMenu_1 = new ItemMenu(atlas, "money_bag_icon", "",isGold);
        itemMenu_1.setColors(Colors.BG_BLUE_2, Colors.BG_BLUE_GREY_2);
        itemMenu_1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            	onClickMenu(1);
            }
        });
        table.add(this.itemMenu_1).expandX().padBottom(21).top().height(210);
        
        this.add(table).fillX().expandY().top().padTop(60);
        table.pack();
	}
	
	private void drawContent() {
		containerProduct = new ContainerItemStore(atlas, bonusToShow, this.dialogCaller);
        this.add(containerProduct).expandX().expandY().fillX().fillY();
	}
	
	private void onClickMenu(int id) {
		 ArrayList<StoreSkuInfo> array = new ArrayList<StoreSkuInfo>();
		 Boolean active = true;
		// Exactly one button is marked active. itemMenu_2 may be null when there are no offers,
		// hence the checks. Id 2 comes only from that button's own listener, so it exists whenever
		// this branch runs.
		if (id==0) {
			 active = true;
			 itemMenu_0.setActive(active);
			 itemMenu_1.setActive(!active);
			 if (itemMenu_2!=null)
				 itemMenu_2.setActive(!active);
			 array = getListOfSku(DialogShop.PRODUCT_STORE_TYPE.GOLD);
	         // The background call must come before changeContent, because ContainerItemStore
	         // reads the special flag during load to choose the grid shape.
	         containerProduct.removeBgSpecial();
		} else if (id==1) {
			active = true;
			itemMenu_0.setActive(!active);
			itemMenu_1.setActive(active);
			 if (itemMenu_2!=null)
				 itemMenu_2.setActive(!active);
			array = getListOfSku(DialogShop.PRODUCT_STORE_TYPE.COIN);
			containerProduct.removeBgSpecial();
		} else if (id==2) {
			active = true;
			itemMenu_0.setActive(!active);
			itemMenu_1.setActive(!active);
			itemMenu_2.setActive(active);
			array = getListOfSku(DialogShop.PRODUCT_STORE_TYPE.SPECIAL);
			containerProduct.setBgSpecial();
		}
		
		// Any id other than 0–2 leaves the list empty, which loads an empty grid.
		changeContent(array);
		
	}
	
	private ArrayList<StoreSkuInfo> getListOfSku(DialogShop.PRODUCT_STORE_TYPE isProductOf) {
			// Uses the regular store cache by default and switches to the offers cache for
			// SPECIAL.
			ArrayList<StoreProductCfgs> cfg  = CacheStoreCfgService.getStoreProductCfgs();
			if (isProductOf == DialogShop.PRODUCT_STORE_TYPE.SPECIAL)
				cfg  = CacheStoreOffertsCfgService.getStoreProductCfgs();
			ArrayList<StoreSkuInfo> testo = new ArrayList<StoreSkuInfo>();
			boolean isOK = false;
			for (StoreProductCfgs bean:cfg) {
				isOK = false;
				if (bean.getSku()!=null) {
					// Matching is a case-insensitive substring test: "cash" selects COIN and
					// "gold" selects GOLD. For example, "Gold_Pack" lowercases to "gold_pack" and
					// appears only under GOLD. A SKU containing neither word never appears in
					// those two tabs, and null SKUs are skipped entirely.
					if (isProductOf == DialogShop.PRODUCT_STORE_TYPE.COIN && bean.getSku().toLowerCase().contains("cash")) 
							isOK = true;
					else if (isProductOf == DialogShop.PRODUCT_STORE_TYPE.GOLD && bean.getSku().toLowerCase().contains("gold")) 
							isOK = true;
					else if (isProductOf == DialogShop.PRODUCT_STORE_TYPE.SPECIAL) 
							isOK = true;
					
					if(isOK) {
						Information info = ((Main)Gdx.app.getApplicationListener()).getSkuInfo(bean.getSku());
						// SKUs the platform reports as null or UNAVAILABLE are logged and skipped,
						// so only items with platform-supplied pricing reach the grid.
						if (info == null || info.equals(Information.UNAVAILABLE)) {
							Gdx.app.error(TAG_LOG, "SKU not Available: >>"+bean.getSku()+"<<");
							Gdx.app.error(TAG_LOG, "SKU not Available: "+info);
							Gdx.app.error(TAG_LOG, "SKU verificare s eprodotto caricato in manin>configPurchase()");
							continue;
						}
						// Merges the config's SKU and id with the platform's localized price, name
						// and description.
						StoreSkuInfo newInfo = new StoreSkuInfo();
						newInfo.setSku(bean.getSku());
						newInfo.setIdCfg(bean.getIdCfg());
						newInfo.setLocalPricing(info.getLocalPricing());
						newInfo.setLocalName(info.getLocalName());
						newInfo.setLocalDescription(info.getLocalDescription());
						Gdx.app.log(TAG_LOG, "SKU Available "+info.getLocalPricing()+" DEScr: "+info.getLocalDescription()+" name: "+info.getLocalName());
						testo.add(newInfo);
					}
				}
			}
			return testo;
	}
	
	private void changeContent(final ArrayList<StoreSkuInfo> array) {
          containerProduct.load(array);
	}
}
