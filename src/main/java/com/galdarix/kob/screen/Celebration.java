/*
 * Builds a full-screen table that celebrates a reached power level: a centred bottom panel shows
 * the level, the reward text, a collect button and, when a next level exists, its level and power,
 * and a top banner shows the reached power. Each layout pass runs `riposiziona` after the normal
 * table layout, which pins the banner to the top edge and centres the bottom panel. Clicking the
 * button sends request 1017 through `DataHelperManager` with the server id, user id and power. On
 * success it loads the returned game data and inventories into `world3dMap` and
 * `CacheInventoryUserService`, then ends the celebration check for this level.
 */
package com.galdarix.kob.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.PowerCfg;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class Celebration extends Table {

	/**
	 * Loading dialog shown while the collect request waits; `onWait` creates it only while this is
	 * null.
	 */
	private Dialog loader;

	private final World3dMap world3dMap;
	private final PowerCfg powerCfg;
	private final Stage stageLoading;
	private final TextureAtlas atlasSmiles;

	private Table topTb;
	private Table bottomTb;
	private float dialog_width;
	private float dialog_height;
	/**
	 * May be null, in which case the bottom panel ends with the collect button and shows no
	 * next-level labels.
	 */
	private final PowerCfg nextPower;

	public Celebration(World3dMap world3dMap, PowerCfg powerCfg, PowerCfg nextPower, final String DIALOG_TITLE, Window.WindowStyle dialogStyle, Stage stgLoader){

		this.world3dMap = world3dMap;
		this.powerCfg = powerCfg;
		this.nextPower = nextPower;

		stageLoading = stgLoader;
		// `drawContent` reads the `celebration_bg` and `celebration_top` regions from this atlas
		// right away, so the atlas is fetched before it runs.
		atlasSmiles = UiAssetManager.getAssets().get(UiAssetManager.dialog);
		drawContent();
	}

	private void drawContent(){

		this.setFillParent(true);
		// These sizes are read again in `riposiziona`, which is where they are used for
		// positioning.
		dialog_width = getWidth();
		dialog_height = getHeight();
		setDebug(Configuration.DEBUG_GRAPHIC);

		bottomTb = new Table();
		bottomTb.background(UiUtils.getBg(atlasSmiles, "celebration_bg", null));
		Label labelLiv = new Label(LocalizedStrings.getString("levelX", powerCfg.getLevel()), LabelStyles.getLabelBlack(33, Colors.TXT_ALMOST_BLACK));
		labelLiv.setAlignment(Align.center);
		bottomTb.add(labelLiv).expandX().fillX();
		bottomTb.row();
		Label labelWin = new Label(LocalizedStrings.getString("win"), LabelStyles.getLabelRegular(12, Colors.TXT_ALMOST_BLACK));
		labelWin.setAlignment(Align.center);
		bottomTb.add(labelWin).expandX().fillX();
		bottomTb.row();
		// The reward line joins three parts with single spaces: the amount formatted by `Units`,
		// the localized name of the bonus type's asset, and the description of the bonus found by
		// type and code.
		String unitsVal = Units.getFormattedValue(powerCfg.getAmount())+" "+LocalizedStrings.getString(BonusService.getBonusAsset(powerCfg.getBonusType()))+" "+BonusService.getBonus(powerCfg.getBonusType(), powerCfg.getBonusCode()).getDescription();
		Label labelBonus = new Label(unitsVal, LabelStyles.getLabelRegular(13, Colors.TXT_YELLOW));
		labelBonus.setAlignment(Align.center);
		bottomTb.add(labelBonus).expandX().fillX();
		bottomTb.row();
		CustomTextButtonStyle customButtonStyle_flat = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.YELLOW);

		final TextButton yesBtn = new TextButton(LocalizedStrings.getString("riscuoti"), customButtonStyle_flat);
		yesBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Gdx.app.log("Tag", "RISCUOTI");
				callRiscuoti();
			}
		});
		bottomTb.add(yesBtn);
		bottomTb.row();
		if(nextPower != null){
			Label nextLevelLab = new Label(LocalizedStrings.getString("nextLevelX", nextPower.getLevel()), LabelStyles.getLabelRegular(13, Colors.TXT_DARCKBLUE));
			nextLevelLab.setAlignment(Align.center);
			bottomTb.add(nextLevelLab).expandX().fillX();
			bottomTb.row();
			Label nextPowerLab = new Label(LocalizedStrings.getString("powerX", nextPower.getPower()), LabelStyles.getLabelRegular(16, Colors.TXT_YELLOW));
			nextPowerLab.setAlignment(Align.center);
			bottomTb.add(nextPowerLab).expandX().fillX();
		}

		// `bottomTb` is added as a plain child, not as a cell, so the table layout never moves it;
		// `pack` gives it the preferred size that `riposiziona` centres.
		addActor(bottomTb);
		bottomTb.pack();
		bottomTb.validate();


		topTb = new Table();
		topTb.background(UiUtils.getBg(atlasSmiles, "celebration_top", null));
		Label raggiunto = new Label(LocalizedStrings.getString("raggiunto",powerCfg.getPower()), LabelStyles.getLabelKristen(25,Colors.TXT_ALMOST_BLACK));
		raggiunto.setAlignment(Align.center);
		topTb.add(raggiunto);
		topTb.row();
		Label ofPow = new Label(LocalizedStrings.getString("ofPower"), LabelStyles.getLabelKristen(25,Colors.TXT_ALMOST_BLACK));
		ofPow.setAlignment(Align.center);
		topTb.add(ofPow);
		// `topTb` goes into a cell, so `super.layout()` places it first and `riposiziona` then
		// overrides only its Y.
		add(topTb);
		topTb.top();
		topTb.pack();
		topTb.validate();
		bottomTb.setDebug(Configuration.DEBUG_GRAPHIC);
	}

	@Override
	public void layout() {
		// The parent layout must run first: run afterwards, it would move `topTb` back to its cell
		// position and undo `riposiziona`.
		super.layout();
		riposiziona();
	}

	private void riposiziona(){

		dialog_width = this.getWidth();
		dialog_height = this.getHeight();

		// Keeps the banner flush with the top edge; for example, a height of 800 and a banner 120
		// tall give y = 680. X stays wherever the cell layout put it.
		topTb.setY(dialog_height - topTb.getHeight());
		// Centres the panel in both axes; for example, a 480×800 table and a 300×400 panel give
		// the position (90, 200).
		bottomTb.setPosition((dialog_width - bottomTb.getWidth()) / 2, (dialog_height - bottomTb.getHeight()) / 2);
	}

	private void callRiscuoti() {
		// The server sees the ids and the reached power as strings, with ids taken from the
		// locally stored game data and user.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("idServer", LocalGameData.getGameData().getIdServer().toString());
		map.put("idUser", LocalGameData.getUser().getIdUser().toString());
		map.put("power", String.valueOf(powerCfg.getPower()));

		APIParameters params = new APIParameters(map);
		new DataHelperManager(1017, params) {

			@Override
			public void onSuccess(JsonValue response) {
				// The order matters. The world gets the new game data and the inventory cache is
				// updated before `endCheckCelebration` runs, so the step after the celebration
				// sees the collected reward.
				super.onSuccess(response);
				dispose();
				Json json = new Json();
				// Without this, `Json` throws on any response field that the model classes don't
				// declare.
				json.setIgnoreUnknownFields(true);
				// Each response section is optional; a missing key leaves that part of the state
				// unchanged.
				JsonValue gameDataTmp = response.get("gameData");
				if (gameDataTmp != null) {
					GameData tmp = json.readValue(GameData.class, gameDataTmp);
					world3dMap.refreshGameDate(tmp);
				}
				JsonValue inventoryTmp = response.get("userInventories");
				if (inventoryTmp != null) {
					// The element type is passed so that the list holds `UserInventory` objects
					// rather than raw maps.
					ArrayList<UserInventory> arrTmp = json.readValue(ArrayList.class, UserInventory.class, inventoryTmp);
					CacheInventoryUserService.updateData(arrTmp);
				}
				removeLoading();
				world3dMap.endCheckCelebration(powerCfg.getLevel());
			}

			@Override
			public void onFail(Throwable error) {
				// Only the loading state is cleared; the celebration and its button stay in place.
				super.onFail(error);
				removeLoading();
			}

			@Override
			public void onCancel() {
				super.onCancel();
				removeLoading();
			}

			@Override
			public void onWait() {
				super.onWait();
				// The null check keeps repeated `onWait` calls from stacking more than one dialog
				// on `stageLoading`.
				if (loader == null)
					loader = new LoadingDialog("loading", BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
			}
		};
	}

	private void removeLoading() {
	}

	private void dispose() {
	}

}
