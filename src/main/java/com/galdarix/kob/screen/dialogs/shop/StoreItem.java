/*
 * Builds one shop card as a scene2d Table: a framed area holding the product name, its icon and a
 * yellow price button whose click passes the SKU to the application's purchase method. Special
 * offers get their own background, an extra icon lookup in the cached offer configs and a
 * decorative sprite placed outside the table layout. Regular items fall straight back to a gold or
 * cash icon. The constructor draws all content before calling pack, so the card's size comes from
 * its children.
 */
package com.galdarix.kob.screen.dialogs.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.StoreProductCfgs;
import com.galdarix.kob.model.StoreSkuInfo;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheStoreOffertsCfgService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

import java.util.Locale;
import java.util.Objects;

public class StoreItem extends Table {

	private final TextureAtlas atlas;
	private final TextureAtlas atlasStore;
	private final StoreSkuInfo itemData;
	/**
	 * Chooses the fallback icon when the atlas has no region named after the SKU: GOLD gives
	 * "gold_01", any other type gives "cash_01".
	 */
	private final DialogShop.PRODUCT_STORE_TYPE bonusToShow;
	private final boolean isSpecialOffert;

	public StoreItem(TextureAtlas atlas, DialogShop.PRODUCT_STORE_TYPE bonusToShow, StoreSkuInfo itemData, DialogShop dialogShop, boolean isSpecialOffert) {
		this.atlas = atlas;
		this.itemData = itemData;
		this.bonusToShow = bonusToShow;
		this.atlasStore = UiAssetManager.getAssets().get(UiAssetManager.storeAtlas);
		this.isSpecialOffert = isSpecialOffert;

		// Content must be added before pack, otherwise pack would size an empty table.
		draw();
		pack();
	}

	private void draw() {

		if (isSpecialOffert) {
			drawCenterAreaSpecial();

			row();

			//fiocco
			Image fiocco = new Image(atlasStore.createSprite("fiocco"));
			// The sprite is added with addActor, so it skips table layout and these coordinates
			// are local to the card. The x formula centres it on 90, e.g. a 60-wide sprite gets x
			// = -30 + 90 = 60. Because it is added last, it is drawn above the card content.
			fiocco.setX(-fiocco.getWidth() / 2 + 90);
			fiocco.setY(540);
			addActor(fiocco);
		} else {
			drawCenterArea();
			row();
		}
	}

	private void drawCenterArea() {
		Table centerArea = new Table();
		centerArea.background(UiUtils.getBg(atlasStore, "scheda_store",null));
		add(centerArea).expandX().fillX().expandY().fillY();

		Table table = new Table();
		table.center();
		table.align(Align.center);
		centerArea.add(table).expand().fill();

		// The icon is looked up by SKU first, so a region named exactly like the SKU overrides
		// both fallbacks below.
		TextureAtlas.AtlasRegion icon = atlasStore.findRegion(itemData.getSku());
		if (icon==null) {
			if (bonusToShow == DialogShop.PRODUCT_STORE_TYPE.GOLD) {
				icon = atlasStore.findRegion("gold_01");
			} else {
				icon = atlasStore.findRegion("cash_01");
			}
		}
		TextureRegionDrawable textureRegionDrawableBg = new TextureRegionDrawable(icon);
		String name = getSkuName(itemData.getLocalName());
		table.add(new Label(name, LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).center();

		table.row();
		table.add(new Image(textureRegionDrawableBg, Scaling.fit)).expandY().fillY().center();

		table.row();
		CustomTextButtonStyle textButtonStyle	= new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.YELLOW);
		TextButton teButton = new TextButton(itemData.getLocalPricing(), textButtonStyle);
		// The price text comes preformatted from getLocalPricing. A click casts the application
		// listener to Main and asks it to purchase this SKU.
		teButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((Main) Gdx.app.getApplicationListener()).purchase(itemData.getSku());
			}
		});
		table.add(teButton).center();
		table.row();
	}

	private void drawCenterAreaSpecial() {
		Table centerArea = new Table();
		centerArea.background(UiUtils.getBg(atlasStore, "scheda_store_special_offert",null));
		add(centerArea).expandX().fillX().expandY().fillY();

		Table table = new Table();
		table.center();
		table.align(Align.center);
		centerArea.add(table).expand().fill();

		// Lookup order is a region named after the SKU, then the icon name of a cached offer
		// config with the same SKU, then the gold or cash fallback. The loop has no break, so if
		// several configs share the SKU the last one wins. Objects.equals lets null SKUs compare
		// without error.
		TextureAtlas.AtlasRegion icon = atlasStore.findRegion(itemData.getSku());
		if (icon==null) {
			for (StoreProductCfgs storeProductCfgs : CacheStoreOffertsCfgService.getStoreProductCfgs()) {
				if (Objects.equals(storeProductCfgs.getSku(), itemData.getSku())) {
					icon = atlasStore.findRegion(storeProductCfgs.getIconName());
				}
			}
			if (icon==null) {
				if (bonusToShow == DialogShop.PRODUCT_STORE_TYPE.GOLD) {
					icon = atlasStore.findRegion("gold_01");
				} else {
					icon = atlasStore.findRegion("cash_01");
				}
			}
		}
		TextureRegionDrawable textureRegionDrawableBg = new TextureRegionDrawable(icon);
		String name = getSkuName(itemData.getLocalName());
		table.add(new Label(name, LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).center();

		table.row();
		table.add(new Image(textureRegionDrawableBg, Scaling.fit)).expandY().fillY().center();

		table.row();
		CustomTextButtonStyle textButtonStyle	= new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.YELLOW);
		TextButton teButton = new TextButton(itemData.getLocalPricing(), textButtonStyle);
		teButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				((Main) Gdx.app.getApplicationListener()).purchase(itemData.getSku());
			}
		});
		table.add(teButton).center();
		table.row();
	}

	@Override
	public float getHeight() {
		return super.getHeight();
	}

	/**
	 * Strips the bracketed store name from the localized product title. The key is "appStoreName_"
	 * plus the device language, e.g. "appStoreName_it"; when that has no non-empty value, the
	 * server-cached language is tried instead. With a value of "X", "100 Gold (X)" becomes "100
	 * Gold ". If both lookups miss, the target text becomes "(null)", and titles without that text
	 * come back unchanged.
	 */
	private String getSkuName(String localName) {
		String name = "appStoreName_" + Locale.getDefault().getLanguage().toLowerCase();
		String valueToReplace = (String) ClientConfigService.getClientConfig().get(name);

		if (valueToReplace == null || valueToReplace.isEmpty()) {
			name = "appStoreName_" + CacheServerService.getDatas().getLanguage().toLowerCase();
			valueToReplace = (String) ClientConfigService.getClientConfig().get(name);
		}
		return localName.replace("(" + valueToReplace + ")", "");
	}
}
