/*
 * Builds the body of one tab of the production-boost dialog. It shows a horizontally scrolling row
 * of 270×270 bonus cards, one for each inventory entry with a positive owned count, plus an
 * optional card that opens the inventory, a quantity stepper, and a pair of labels comparing the
 * structure's current value with its value after the chosen bonus. Selecting a card stores it in
 * selectedBonus, resets the stepper's limits and refreshes the forecast label, and editing the
 * stepper refreshes the label again. MoreProductionDialog calls useBonus when its button is
 * pressed. This class then either sends the amount back through the dialog's useBonus or, for the
 * video entry, starts an ad and reports back only from onUserEarnedReward.
 */
package com.galdarix.kob.screen.dialogs.structure.small_dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.InterfaceChangeTextInputListener;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.service.BonusService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.MinusPlusTextField;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreProductContent extends Table implements Main.InterfaceComunicationWhithPlatformCode, InterfaceChangeTextInputListener {
	private final int bonusType;
	private final int bonusCodeAds; //codice bonus dell'opzione video
	private final int bonusTypeAds;
	private MinusPlusTextField textF;
	private HorizontalGroup quantityGroup;
	private Label prodLbl;
	private final TextureAtlas atlas;
	/**
	 * The caller's list, used as is: the constructor may insert the video entry at index 0, so the
	 * caller's list holds it too.
	 */
	private final ArrayList<UserInventory> itemBonus;
	private final Structure choosedStructure;
	/**
	 * Compared by identity in useBonus to tell the video entry apart from inventory bonuses.
	 */
	private UserInventory bonusVideo;
	private UserInventory goToInventario;
	private Table bonusTabl;
	private Table innerTable;
	private final World3dMap world3dMap;
	private final MoreProductionDialog moreProductionDialog;
	/**
	 * Null until a card is chosen; while it is null, refreshProdLabel leaves the label unchanged
	 * and useBonus sends nothing.
	 */
	private UserInventory selectedBonus;

	public MoreProductContent(TextureAtlas atlas, World3dMap world3dMap, MoreProductionDialog moreProductionDialog, 
			Structure choosedStructure, int bonusType,ArrayList<UserInventory> itemBonus) {

		this.atlas = atlas;
		this.world3dMap = world3dMap;
		this.moreProductionDialog = moreProductionDialog;
		this.itemBonus = itemBonus;
		this.bonusType = bonusType;
		// The video entry always uses bonus code 3 with the tab's own bonus type, so its forecast
		// is computed like any other bonus of that tab.
		bonusCodeAds = 3;
		bonusTypeAds = bonusType;

		this.choosedStructure = choosedStructure;

		background(getCenterBackGrnd());

		//aggiungo opzione video solo fuori dal tutorial o dopo lo step 19
		if (world3dMap.tutorialManager.isRunning == false || world3dMap.tutorialManager.stepNow > 19) {
			itemBonus.add(0, getVideoAdsBonus());
		}

		drawContent();

	}

	private NinePatchDrawable getCenterBackGrnd() {

		return new NinePatchDrawable(atlas.createPatch("bg_added_cornice"));
	}

	private void drawContent() {

		bonusTabl = new Table();

		innerTable = new Table();
		ScrollPane sp = new ScrollPane(innerTable);
		bonusTabl.add(sp).fillY();

		// countDraw is the card's position in innerTable; the card receives it, and onChooseBonus
		// later uses it as an index into itemBonus.
		int countDraw = 0;

		for (int b = 0; b < itemBonus.size(); b++) {

			if (itemBonus.get(b).getOwned() > 0) {

				drawBonus(itemBonus.get(b), countDraw);
				countDraw = countDraw + 1;
			}

		}

		//solo fuori dal tutorial o dopo lo step 19
		if (world3dMap.tutorialManager.isRunning == false || world3dMap.tutorialManager.stepNow > 19) {
			//aggiungo opzione andare all'inventario per comprare
			drawBtInventario();
		}

		add(bonusTabl);
		row();

		Table bottom = new Table();

		quantityGroup = new HorizontalGroup();

		HashMap<String, Integer> limitsTxt = new HashMap<>();
		// Provisional limits until a card is chosen; showQuantityGroup replaces max with the
		// selected bonus's own maximum.
		limitsTxt.put("max", -1);
		limitsTxt.put("min", 0);
		textF = new MinusPlusTextField(atlas, "1");
		textF.setLimits(limitsTxt);
		textF.setListener(this);

		Label qLbl = new Label(LocalizedStrings.getString("quantity"), LabelStyles.getLabelRegular(16, Colors.BG_GREENWATER));
		qLbl.setAlignment(Align.right);

		quantityGroup.addActor(qLbl);
		quantityGroup.addActor(textF);

		// Hidden until a card is selected, because its limits and default value depend on the
		// chosen bonus.
		quantityGroup.setVisible(false);

		quantityGroup.padTop(15);
		bottom.add(quantityGroup).colspan(2).right();
		bottom.row();

		String valueActual = Units.getFormattedValue(BonusService.getStructureCurrent(choosedStructure, bonusType));

		Label actualLbl = new Label(LocalizedStrings.getString("Attuale", valueActual), LabelStyles.getLabelRegular(10, Colors.BG_GREENWATER));

		prodLbl = new Label("", LabelStyles.getLabelRegular(10, Colors.BG_GREENWATER));

		bottom.add(actualLbl).left().expandX().fillX();
		bottom.add(prodLbl).right();

		// Runs before any selection, so prodLbl is still empty at this point.
		refreshProdLabel();

		add(bottom).expandX().fillX();
		//seleziono il primo item, poi il secondo se presente
		if(innerTable!=null &&innerTable.hasChildren()) {
			Gdx.app.log("morProdut", " innerTable.getChildren():"+innerTable.getChildren().size+" step "+world3dMap.tutorialManager.stepNow+"==12");
			// Selects the first card, then the second when there is one, so the second ends up
			// checked. A card that is off ignores the call. If the second child is the inventory
			// card, the cast throws and the empty catch keeps the first selection.
			onChooseBonus((MoreProductBonusItem) innerTable.getChild(0), 0);
			try {
			if(innerTable.getChildren().size>1)
			onChooseBonus((MoreProductBonusItem) innerTable.getChild(1), 1);
			}catch(Exception ex ) {}
		}
	}

	private void drawBonus(final UserInventory item, final int val) {

		final MoreProductBonusItem bonusItem = new MoreProductBonusItem(atlas, item, val);

		innerTable.add(bonusItem).padRight(15).size(270,270);

		String adAvailable = LocalGameData.advertisingAvailable();

		// An ad bonus is turned off whenever advertisingAvailable returns anything other than "0";
		// that value is passed to setOff, and no selection listener is attached.
		if (item.isAdsBonus() && !adAvailable.equals("0")) {
			bonusItem.setOff(adAvailable);

		} else {

			// Drops any listeners the card already carries before attaching the selection handler,
			// so a click only reaches onChooseBonus.
			bonusItem.clearListeners();

			bonusItem.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {

					super.clicked(event, x, y);
					MoreProductBonusItem bonusItem = (MoreProductBonusItem) event.getListenerActor();
					onChooseBonus(bonusItem, val);

				}
			});

		}

	}

	private void drawBtInventario() {

		Table customButton = new Table();

		NinePatch np = atlas.createPatch("rounded_border_neutro");
		np.setColor(Colors.BG_BLACKGREEN);
		customButton.background(new NinePatchDrawable(np));
		customButton.setTouchable(Touchable.enabled);

		String itemImgPath = "big_plus";

		TextureRegionDrawable drLock = new TextureRegionDrawable(atlas.findRegion(itemImgPath));

		Image img = new Image(drLock);

		customButton.add(img);

		innerTable.add(customButton).padRight(15).size(270,270);

		customButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				world3dMap.onClick(World3dMap.ActionType.OPEN_INVENTARY);

			}
		});

	}

	private UserInventory getInventarioBt() {
		goToInventario = new UserInventory();
		return goToInventario;
	}

	private UserInventory getVideoAdsBonus() {

		bonusVideo = new UserInventory();
		bonusVideo.setBonusCode(bonusCodeAds);
		bonusVideo.setBonusType(bonusTypeAds);

		bonusVideo.setAdsBonus(true);

		bonusVideo.setIdInventory(0);

		// Owned is 1 so that drawContent's owned filter keeps the entry and showQuantityGroup
		// starts the stepper at 1.
		bonusVideo.setOwned(1);

		bonusVideo.setIdUser(LocalGameData.getUser().getIdUser());
		bonusVideo.setIdServer(LocalGameData.getGameData().getIdServer());

		return bonusVideo;
	}

	/**
	 * Returns at once for cards that are off. Otherwise it unchecks every bonus card in
	 * innerTable, checks the chosen one, then recomputes the forecast label and the stepper
	 * limits.
	 */
	private void onChooseBonus(MoreProductBonusItem bonusItem, int val) {

		if (bonusItem.isOff) {
			return;
		}

		SnapshotArray<Actor> array = innerTable.getChildren();
		for (int c = 0; c < array.size; c++) {
			if (array.get(c) instanceof MoreProductBonusItem) {
				((MoreProductBonusItem) array.get(c)).unchecked();
			}
		}

		bonusItem.checked();
		selectedBonus = itemBonus.get(val);

		refreshProdLabel();
		showQuantityGroup();
	}

	private void showQuantityGroup() {

		quantityGroup.setVisible(true);

		HashMap<String, Integer> limitsTxt = new HashMap<>();

		limitsTxt.put("min", 0);

		limitsTxt.put("max", BonusService.getMaxBonusToUse(selectedBonus));

		textF.setLimits(limitsTxt);

		// An entry with nothing owned starts at 0, so by default no amount is sent.
		String qValue = selectedBonus.getOwned() > 0 ? "1" : "0";
		textF.setDefault(qValue);

	}

	/**
	 * Asks BonusService for the structure value after applying the stepper amount of the selected
	 * bonus. It then picks the format and string key by tab type: type 3 uses unit formatting with
	 * newProduction, type 5 uses currency with newReveneus, and any other type, such as 4, uses
	 * currency with newCosts.
	 */
	private void refreshProdLabel() {
		if (selectedBonus != null) {

			String prodFutureValue = BonusService.getStructureNext(choosedStructure, bonusType, selectedBonus.getBonusCode(),
					Integer.parseInt(textF.getValue()));

			Gdx.app.log("PRODuction", "quanti selected" + textF.getValue() + " prodFutureValue " + prodFutureValue);

			String formattedProd = "";
			String key = "";

			if (bonusType == 3) {

				formattedProd = Units.getFormattedValue(prodFutureValue);
				key = "newProduction";

			} else if (bonusType == 5) {

				formattedProd = Currency.getFormattedValue(prodFutureValue);
				key = "newReveneus";

			} else {
				formattedProd = Currency.getFormattedValue(prodFutureValue);
				key = "newCosts";
			}

			prodLbl.setText(LocalizedStrings.getString(key, formattedProd));

		}
	}

	/**
	 * During the tutorial up to step 19, only production bonuses (type 3) are applied, and a code
	 * or amount of 0 sends nothing. A non-numeric stepper value shows an alert instead. The method
	 * always returns null.
	 */
	public Integer useBonus() {
		try {

			// The video entry is matched by identity. The ad is shown with this object as
			// callback, and the bonus is granted only later, from onUserEarnedReward.
			if (selectedBonus == bonusVideo) {
				if (world3dMap.tutorialManager.isRunning == false || world3dMap.tutorialManager.stepNow > 19) {
					((Main) Gdx.app.getApplicationListener()).showAds(this);
				}
			} else if (selectedBonus != null && (world3dMap.tutorialManager.isRunning == false || world3dMap.tutorialManager.stepNow > 19||selectedBonus.getBonusType().equals(3))) {

				int code = selectedBonus.getBonusCode();

				int amount = Integer.parseInt(textF.getValue());

				if (code > 0 && amount > 0) {

					// realCharges is true here and false for the video grant in onvideoOk.
					moreProductionDialog.useBonus(bonusType, code, amount, true);

				}
			}

		} catch (NumberFormatException ex) {

			((Main) Gdx.app.getApplicationListener()).showAlert(LocalizedStrings.getString("choseValidNumber"), AlertDialog.MESSAGE_TYPE.GENERIC);

		}

		return null;
	}

	public String getSelectedAmount() {

		return textF.getValue();

	}

	@Override
	public void onUserEarnedReward() {

		onvideoOk();

	}

	@Override
	public void onAdvertisingStarted() {
		// Consumes one ad availability as soon as playback is reported, before any reward is
		// earned.
		LocalGameData.consumeAdvertising();
	}

	private void onvideoOk() {

		// Grants exactly one unit of the video bonus, with realCharges false.
		moreProductionDialog.useBonus(bonusType, bonusVideo.getBonusCode(), 1, false);

	}

	@Override
	public void onChangeText(String value) {
		//refresh etichetta
		refreshProdLabel();
	}

	@Override
	public void onFinishEditText(String value) {

	}

}
