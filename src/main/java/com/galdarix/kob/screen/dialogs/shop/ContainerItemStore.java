/*
 * Shows a vertically scrollable grid of store items inside a nine-patch frame taken from the store
 * atlas. load rebuilds the grid, and the grid's shape depends on the special-offer flag.
 * setBgSpecial and removeBgSpecial set that flag and add or remove two decorative images, the
 * second kept against the right edge. The flag must therefore be set before load is called, which
 * is the order MenuContainer follows.
 */
package com.galdarix.kob.screen.dialogs.shop;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.StoreSkuInfo;

import java.util.ArrayList;

public class ContainerItemStore extends Table {
	
	private final TextureAtlas atlas;
	private final DialogShop.PRODUCT_STORE_TYPE bonusToShow;
	private final DialogShop dialogClass;
	private ScrollPane scrollPane;
	private Table details;
	
	private  TextureAtlas atlasStore;
	private  Image bg_1;
	private  Image bg_2;
	private boolean isSpecialOffert = false;
	
	public ContainerItemStore(TextureAtlas atlas, DialogShop.PRODUCT_STORE_TYPE bonusToShow, DialogShop dialog) {
		this.atlas = atlas;
		this.bonusToShow = bonusToShow;
		this.dialogClass = dialog;
		this.top().left();
		
		// The frame and decorations come from the store atlas held by UiAssetManager. The atlas
		// passed in is only forwarded to each StoreItem.
		atlasStore = UiAssetManager.getAssets().get(UiAssetManager.storeAtlas);
		drawBg();
	}
	
	public void load(final ArrayList<StoreSkuInfo> list) {
		drawAll(list);
	}
	
	public void removeBgSpecial() {
		isSpecialOffert = false;
		if(this.bg_1!=null) {
			this.bg_1.remove();
			this.bg_1 = null;
		}
		if(this.bg_2!=null) {
			this.bg_2.remove();
			this.bg_2 = null;
		}
	}
	
	/**
	 * Each image is created only if it is absent, so repeated calls never stack duplicates. bg_2
	 * is right-aligned against the current width.
	 */
	public void setBgSpecial() {
		isSpecialOffert = true;
		if(this.bg_1==null) {
			this.bg_1  = new Image(atlasStore.createSprite("bg_presents_1"));
			addActor(this.bg_1);
		}
		 if(this.bg_2==null) {
			 this.bg_2  = new Image(atlasStore.createSprite("bg_presents_2"));
			 bg_2.setX(getWidth()-this.bg_2.getWidth());
			 addActor(this.bg_2);
		 }
         
	}
	
	@Override
	public void layout() {
		// super.layout() settles the table's width, so bg_2 is realigned afterwards to stay flush
		// with the right edge when the width changes.
		super.layout();
		if (bg_2!=null)
			bg_2.setX(getWidth()-this.bg_2.getWidth());
	}
	
	private void drawBg() {
		NinePatch patch =  atlasStore.createPatch("cornice_store");
	    this.background(new NinePatchDrawable(patch));
	}
	
	private void drawAll(final ArrayList<StoreSkuInfo> list) {
		if (details!=null)
			details.clear();
		details = new Table();
		details.setDebug(Configuration.DEBUG_GRAPHIC);
		Cell cell = null;
		// Reuses the old scroll pane's cell, so the new grid takes its place instead of being
		// appended as an extra cell.
		if (scrollPane!=null) {
			cell = getCell(scrollPane);
			cell.clearActor();
			scrollPane.remove();
			removeActor(scrollPane);
		}
		
		scrollPane = new ScrollPane(details);
		scrollPane.setScrollingDisabled(true, false);
		if (cell!=null) {
			cell.setActor(scrollPane);
		} else {
			add(scrollPane).expandX().fillX().center();	
		}
		
		// n counts from 1 so that n % columns reaches 0 after the last item of each row. Normal
		// items fill 4 columns of 531x435 and special items 2 columns of 879x969. For example, 5
		// normal items give a row of 4 and then a row of 1.
		for (int n=1;n<list.size()+1;n++) {
			StoreItem item = drawItem(list.get(n-1));
			if (isSpecialOffert) {
				details.add(item).width(879).height(969).padRight(24).padBottom(24).center();
				if ((n%2 == 0))
					details.row();
			} else {
				details.add(item).width(531).height(435).padRight(24).padBottom(24);
				if ((n%4 == 0))
					details.row();
			}
		}
	}

	private StoreItem drawItem(final StoreSkuInfo bean) {
		return  new StoreItem(atlas, bonusToShow, bean, dialogClass,isSpecialOffert);
	}
}
