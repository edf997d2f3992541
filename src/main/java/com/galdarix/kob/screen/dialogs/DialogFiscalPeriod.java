/*
 * Shows an end-of-fiscal-period summary that compares the current global balance sheet with an
 * optional previous one, and lets the player close the period. The constructor stores both sheets
 * and calls draw, which builds a left column of costs and revenues with their percentage changes
 * and a right column with gross result, taxes, net result and a close button. The gross result
 * reads cost and revenue totals cached while the left column is built, so that column must come
 * first. A bonus passed to useBonus lowers the taxes and refreshes the tax and net labels. Closing
 * sends the tax data to the server, refreshes cached data from the reply and hides the dialog.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.BalanceSheetGlobal.BalanceSheetGlobal;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.UserInventory;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.model.dataToServer.SaveTaxesData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.CacheBalanceSheetGlobalService;
import com.galdarix.kob.service.CacheInventoryUserService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * The stage, atlas and TAG_LOG members used below are not declared in this class and are
 * inherited.
 */
public class DialogFiscalPeriod extends BasicDialog {

	/**
	 * Filled only by getTotalCosts and getTotalRevenues during the left-column build;
	 * getResultLordo reads them, so it fails if called before that build.
	 */
	private BigDecimal costsTotal, revenuesTotal;
	private final Stage stageLoading;
	private Dialog dialog;
	/**
	 * Fraction of the taxes removed per bonus unit; stays zero until useBonus sees a known bonus
	 * code.
	 */
	private BigDecimal  taxReduction;
	private int bonusCode;
	private int bonusType;
	/**
	 * Multiplies taxReduction in getTaxes; it defaults to 1 so a single bonus unit counts once.
	 */
	private int bonusQuantity = 1;
	/**
	 * useBonus is sent with every close request, while charge is sent only when a positive bonus
	 * type and code were stored.
	 */
	private boolean useBonus = false, charge = true;
	/**
	 * Kept as fields so reCalculateFees and reCalculateNet can update the text after the dialog is
	 * built.
	 */
	private Label feeLabel, netLabel;
	private final BalanceSheetGlobal prevBalance;
	private final BalanceSheetGlobal balanceSheetGlobal;
	/**
	 * Lets the anonymous click listener pass this dialog on, since inside the listener 'this' is
	 * the listener.
	 */
	private final DialogFiscalPeriod myClass;
	private final World3dMap world3dMap;

	public DialogFiscalPeriod(World3dMap world3dMap, String title, Window.WindowStyle style, BalanceSheetGlobal balanceSheetGlobal,
								  BalanceSheetGlobal prevBalance, Stage  stage, Stage stageLoading) {
		super(title, style, stage);
		taxReduction = new BigDecimal(0);

		// The second argument passed to setBgSize is true.
		this.setBgSize(DIALOG_SIZE.FISCAL_PERIOD, true);
		atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
		this.world3dMap = world3dMap;
		this.stage = stage;
		this.prevBalance = prevBalance;
		this.balanceSheetGlobal = balanceSheetGlobal;
		this.stageLoading = stageLoading;
		myClass = this;

		// Called last because building the tables reads the balance sheets, the atlas and the
		// stage assigned above.
		draw();
	}

	private void draw(){
		Table tbl = getContentTable();
		tbl.defaults().width(dialog_width - (dialog_padding*2)).top();

		Table tblLeft = getLeftTbl();
		tblLeft.defaults().top();
		// The left column is added before the right one, and building it stores the totals that
		// the right column's gross result, taxes and net result depend on.
		tbl.add(tblLeft).width(tbl.getWidth() / 2).expandX().fillX().expandY().top().padTop(30).padRight(30);

		Table tblRight = getRightTbl();
		tbl.add(tblRight).width(tbl.getWidth() / 2).expandX().fillX().expandY().fillY().top().padTop(30).padLeft(30);
	}

	private Table getLeftTbl(){
		Table t = new Table();
		t.setDebug(Configuration.DEBUG_GRAPHIC);

		Label title = new Label(LocalizedStrings.getString("fiscalPeriod"),LabelStyles.getLabelBlack(33, Colors.TXT_ALMOST_BLACK));
		title.setAlignment(Align.center);
		t.add(title).expandX().fillX().center().top().colspan(2);
		t.row();

		Label lblDate = new Label(LocalizedStrings.getString("period") + " " + balanceSheetGlobal.getFiscalPeriod() , LabelStyles.getLabelBlack(22, Colors.TXT_ALMOST_BLACK));
		t.add(lblDate).expandX().left().colspan(2);
		t.row();

		Table items = getItemWithBg(LocalizedStrings.getString("costs"), "icon_cost_small");
		t.add(items).expandX().fillX().colspan(2);
		t.row();
		// Costs pass invertSign true, so a rise in costs is shown in red and a fall in green.
		Table varTbl = getVariazioneComponent(getVariationCosts(),true);
		// getTotalCosts stores costsTotal as a side effect in addition to returning the formatted
		// text.
		t.add(new Label(getTotalCosts(), LabelStyles.getLabelBlack(18, Colors.TXT_ALMOST_BLACK))).expandX().left();
		t.add(varTbl).expandX().fillX();
		t.row();

		Table itemsRev = getItemWithBg(LocalizedStrings.getString("revenues"), "icon_revenue_small");
		t.add(itemsRev).expandX().fillX().colspan(2);
		t.row();

		varTbl = getVariazioneComponent(getVariationRevenues(),false);
		t.add(new Label(getTotalRevenues(), LabelStyles.getLabelBlack(18, Colors.TXT_ALMOST_BLACK))).expandX().left();
		t.add(varTbl).expandX().fillX();
		t.row();
		return t;
	}

	/**
	 * Returns an empty table with no background when the variation is null, which happens when
	 * there is no previous sheet or the previous base is null or zero. Otherwise it shows an arrow
	 * and the percentage, red for a bad change and green for a good one. Example: revenues at −5
	 * give red with a down arrow, and costs at +5 give red with an up arrow. Zero counts as up and
	 * green in both cases.
	 */
	private Table  getVariazioneComponent(BigDecimal resultLordoVariation, boolean invertSign){
		Label lblvar;
		String icon="arrow_variation_up";
		Label.LabelStyle style = LabelStyles.getLabelBlack(18, Colors.TXT_BT_GREEN);
		Table varTbl = new Table();
		Gdx.app.log(TAG_LOG, "FISCAL PERIOD variazioneA: " + resultLordoVariation);
		if(resultLordoVariation != null){
			Gdx.app.log(TAG_LOG, "FISCAL PERIOD variazione: " + resultLordoVariation);
			varTbl.background(UiUtils.getBg(atlas, "bg_lablel_alpha", Color.WHITE));

			lblvar = new Label(Units.getFormattedValue(resultLordoVariation,true)+"%", style);
			// The non-short-circuit & is harmless here because both operands are plain boolean
			// expressions with no side effects.
			if(!invertSign & (resultLordoVariation.compareTo(BigDecimal.ZERO)< 0 )) {
				style.fontColor = Colors.TXT_DARK_RED;

			}else if(resultLordoVariation.compareTo(BigDecimal.ZERO)> 0 && invertSign){
				style.fontColor = Colors.TXT_DARK_RED;
			}
			if(resultLordoVariation.compareTo(BigDecimal.ZERO)< 0) {
				icon="arrow_variation_down";
			}
			// The colour was set on the style object after the label was created, so the style is
			// applied again here.
			lblvar.setStyle(style);

			TextureRegionDrawable trdPlus = new TextureRegionDrawable(atlas.findRegion(icon));
			Image imgPlus = new Image(trdPlus, Scaling.contain);
			imgPlus.setOrigin(1,1);
			varTbl.add(imgPlus).padRight(15f);
			varTbl.add(lblvar);
		}

		return varTbl;
	}

	private Table getRightTbl(){
		Table t = new Table();
		t.setDebug(Configuration.DEBUG_GRAPHIC);
		Label label = new Label(LocalizedStrings.getString("risultatoLordo"), LabelStyles.getLabelRegular(22, Colors.BG_DARCKGREEN ));
		label.setAlignment(Align.left);
		t.add(label).expandX().fillX().colspan(2);
		t.row();

		Table varTbl = getVariazioneComponent(getVariationResult(),false);
		t.add(new Label(Currency.getFormattedValue(getResultLordo()), LabelStyles.getLabelBlack(22, Colors.TXT_ALMOST_BLACK))).expandX().left();
		t.add(varTbl);
		t.row();

		label = new Label(LocalizedStrings.getString("tasse"), LabelStyles.getLabelRegular(22, Colors.BG_DARCKGREEN));
		label.setAlignment(Align.left);
		t.add(label).expandX().fillX().colspan(2);
		t.row();

		// Initial tax amount, with taxReduction at zero unless useBonus has already run.
		feeLabel = new Label(Currency.getFormattedValue(getTaxes()), LabelStyles.getLabelBlack(22, Colors.TXT_ALMOST_BLACK));
		t.add(feeLabel).expandX().left();
 		// This local atlas holds the localized assets and hides the inherited atlas field for the
 		// rest of this method.
 		TextureAtlas atlas =UiAssetManager.getAssets().get(UiAssetManager.localized_assets);
		TextureRegionDrawable trd = new TextureRegionDrawable(atlas.findRegion("reduce_cta"));
		Image img = new Image(trd, Scaling.none);
		img.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// The bonus dialog receives this dialog so it can be reached when a bonus is
				// chosen; the shown dialog is kept in the dialog field.
				dialog = new BonusLessTaxesDialog(
						world3dMap,
						myClass,
						stage,
						LocalizedStrings.getString("titleLessTaxes"),
								BasicDialog.getStyleDialog(DIALOG_COLOR.GREEN)
						).show(stage);
			}
		});
		t.add(img).expandX().fillX();
		t.row();

		label = new Label(LocalizedStrings.getString("risultatoNetto"), LabelStyles.getLabelRegular(22, Colors.BG_DARCKGREEN));
		label.setAlignment(Align.left);
		t.add(label).expandX().fillX().colspan(2);
		t.row();

		netLabel = new Label(Currency.getFormattedValue(getResultNet()), LabelStyles.getLabelBlack(22, Colors.TXT_ALMOST_BLACK));
		t.add(netLabel).expandX().left().colspan(2);
		t.row();

		CustomTextButtonStyle bntStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin),CustomTextButtonStyle.BT_COLORS.BLUE);
		TextButton btnSave = new TextButton(LocalizedStrings.getString("closePeriod"), bntStyle);
		t.add(btnSave).expandX().expandY().center().bottom().colspan(2);


		btnSave.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Passes the flag set by useBonus; before any bonus it is false.
				closePeriod(useBonus);

			}
		});
		return t;
	}

	private Table getItemWithBg(String item, String bg){
		Table t = new Table();
		t.setBackground(UiUtils.getBg(atlas, "bg_lablel_alpha", Colors.BG_LIGHT_BROWN2));
		TextureRegionDrawable trd = new TextureRegionDrawable(atlas.findRegion(bg));
		t.add(new Image(trd, Scaling.contain));
		Label label = new Label(item, LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE));
		label.setAlignment(Align.center);
		t.add(label).expandX().fillX();
		return t;
	}

	private String getTotalCosts(){
		this.costsTotal = balanceSheetGlobal.getTotalCosts();
		return Currency.getFormattedValue(costsTotal);
	}

	private String getTotalRevenues(){
		this.revenuesTotal = balanceSheetGlobal.getTotalRevenues();
		return Currency.getFormattedValue(revenuesTotal);
	}

	private BigDecimal getResultLordo(){
		// Gross result is revenues minus costs, for example 500 − 300 = 200.
		return revenuesTotal.subtract(costsTotal);
	}

	/**
	 * Example: gross 1000 with a server rate of "0.2" gives 200 in taxes; code 1 (0.25) with
	 * amount 2 removes 200 × 0.5 = 100, leaving 100. With amount 4 the removal equals the taxes
	 * and the result is 0. A negative gross result also ends at zero. The rate string must parse
	 * as a BigDecimal, otherwise the constructor throws.
	 */
	private BigDecimal getTaxes(){
		String strTaxesRate = CacheServerService.getDatas().getTaxesRate();
		BigDecimal taxes = getResultLordo().multiply(new BigDecimal(strTaxesRate));
		Gdx.app.log(TAG_LOG, "FISCAL PERIOD: " + taxReduction + " strTaxesRate:" +strTaxesRate+ " Taxes:" + taxes
			+ " lordo " +getResultLordo());
		taxes = taxes.subtract(taxes.multiply(taxReduction.multiply(new BigDecimal(bonusQuantity))));
		if (taxes.compareTo(BigDecimal.ZERO) <= 0)
			taxes = BigDecimal.ZERO;
		return taxes;
	}

	private void reCalculateFees(){
		BigDecimal feeCalc = getTaxes();
		// Uses the two-argument currency formatter, while the initial fee label used the
		// one-argument form.
		feeLabel.setText(Currency.getFormattedValue(feeCalc,true));
		reCalculateNet();
	}

	private BigDecimal getResultNet(){
		// Taxes are recomputed on every call rather than read from the label, so the net result
		// always reflects the current bonus state.
		return getResultLordo().subtract(getTaxes());
	}

	private void reCalculateNet(){
		netLabel.setText(Currency.getFormattedValue(getResultNet()));
	}

	/**
	 * Needs previous costs and revenues both non-null and non-zero. The result is in percent, like
	 * the costs' and revenues' changes. Example: previous 400 − 250 = 150 and current 500 − 300 = 200
	 * give 50 / 150, times 100.
	 */
	private BigDecimal getVariationResult(){
		BigDecimal resultVariatio = null;
		BigDecimal currentCosts = balanceSheetGlobal.getTotalCosts();
		BigDecimal currentRevenues = balanceSheetGlobal.getTotalRevenues();

		if(prevBalance != null){
					BigDecimal prevCosts = prevBalance.getTotalCosts();
					BigDecimal prevRevenues = prevBalance.getTotalRevenues();
					if(Configuration.LOG_DETAILS){
						Gdx.app.log("getVariationResult", "currentCosts " + currentCosts + " currentRevenues " + currentRevenues);
						Gdx.app.log("getVariationResult", "prevCosts " + prevCosts + " prevRevenues " + prevRevenues);
					}
					if(prevCosts != null && prevCosts.compareTo(BigDecimal.ZERO) != 0 && prevRevenues != null
							&& prevRevenues.compareTo(BigDecimal.ZERO) != 0) {
						BigDecimal resultLordo = currentRevenues.subtract(currentCosts);
						BigDecimal resultLordoPrec = prevRevenues.subtract(prevCosts);
						// no variation when the previous result is zero
						if (resultLordoPrec.compareTo(BigDecimal.ZERO) != 0) {
							BigDecimal variation = resultLordo.subtract(resultLordoPrec);
							// The quotient keeps the scale of the change and rounds half down
							// before it is scaled to percent, so 50.00 / 150.00 gives 0.33 and
							// then 33.00.
							resultVariatio = variation.divide(resultLordoPrec, RoundingMode.HALF_DOWN).multiply(new BigDecimal(100));
						}
					}

		}
		return resultVariatio;
	}

	/**
	 * Returns null with no previous sheet or a null or zero previous cost. Example: 500.00 now
	 * against 400.00 before gives 100.00 / 400.00 = 0.25, then 25.00 percent.
	 */
	private BigDecimal getVariationCosts(){
		BigDecimal currentCosts = balanceSheetGlobal.getTotalCosts();
		BigDecimal variationCost = null;
		if(prevBalance != null){
			BigDecimal prevCosts = prevBalance.getTotalCosts();

					if(Configuration.LOG_DETAILS){Gdx.app.log("FISCALPERIOD",
							"Costs Actual: " + currentCosts + " start: " + prevCosts);}

					if(prevCosts != null && prevCosts.compareTo(BigDecimal.ZERO) != 0) {
						BigDecimal variation = currentCosts.subtract(prevCosts);
						variationCost = variation.divide(prevCosts, RoundingMode.HALF_DOWN).multiply(new BigDecimal(100));
					}

		}
		return variationCost;
	}

	/**
	 * Same rule and rounding as getVariationCosts, applied to the revenue totals.
	 */
	private BigDecimal getVariationRevenues(){
		BigDecimal currentRevenue = balanceSheetGlobal.getTotalRevenues();
		BigDecimal revenueVariation = null;
		if(prevBalance != null){
			BigDecimal prevRevenue = prevBalance.getTotalRevenues();

					if(Configuration.LOG_DETAILS){Gdx.app.log("FISCALPERIOD",
							"Revenues Actual: " + currentRevenue + " start: " + prevRevenue);}

					if(prevRevenue != null && prevRevenue.compareTo(BigDecimal.ZERO) != 0) {
						BigDecimal variation = currentRevenue.subtract(prevRevenue);
						revenueVariation = variation.divide(prevRevenue, RoundingMode.HALF_DOWN).multiply(new BigDecimal(100));
					}

		}
		return revenueVariation;
	}

	private void closePeriod(boolean useBonus){

		SaveTaxesData saveTaxesData = new SaveTaxesData();
		saveTaxesData.setIdServer(LocalGameData.getGameData().getIdServer());
		saveTaxesData.setIdUser(LocalGameData.getUser().getIdUser());
		saveTaxesData.setUseBonus(useBonus);
		// Both bonusType and bonusCode default to zero, so the bonus details and charge flag are
		// sent only after useBonus stored positive values.
		if (bonusType > 0 && bonusCode > 0)  {
			saveTaxesData.setCharge(charge);
			saveTaxesData.setBonusType(bonusType);
			saveTaxesData.setBonusCode(bonusCode);
		}

		Json json = new Json();
		json.setOutputType(JsonWriter.OutputType.json);
		// With prototypes off, every field of the request is written, including those still at
		// their default values.
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(false);

		String jsonReportString = json.toJson(saveTaxesData);
		APIParameters parameters = new APIParameters(jsonReportString);
		// The anonymous subclass receives the request's outcome through onWait, onSuccess and
		// onFail.
		new DataHelperManager(1016, parameters) {

			@Override
			public void onSuccess(JsonValue value) {
				super.onSuccess(value);
				Json json = new Json();
				// Unknown fields are ignored while reading the reply, so extra server fields do
				// not make parsing fail.
				json.setIgnoreUnknownFields(true);

				// Each of the three reply sections is optional and applied only when present.
				JsonValue data = value.get("balanceSheetGlobals");
				if (data != null){
					// Reads the section as a list whose elements are parsed as BalanceSheetGlobal.
					ArrayList<BalanceSheetGlobal> balanceSheetGlobal  = json.readValue(ArrayList.class, BalanceSheetGlobal.class ,data);
					CacheBalanceSheetGlobalService.updateData(balanceSheetGlobal);
				}

				data = value.get("userInventory");
				if (data != null) {
					UserInventory userInventory = json.readValue(UserInventory.class, data);
					CacheInventoryUserService.updateData(userInventory);
				}

				data = value.get("gameData");
				if (data != null){
					GameData gameData  = json.readValue(GameData.class ,data);
					world3dMap.refreshGameDate(gameData);
				}
				removeLoading();
				// Qualified with the outer class because, inside this subclass, a plain hide call
				// would not refer to the dialog.
				DialogFiscalPeriod.this.hide();


			}

			@Override
			public void onFail(Throwable t) {
				super.onFail(t);
				// On failure only the loading dialog is removed; this dialog stays open so the
				// player can try again.
				removeLoading();
			}

			@Override
			public void onWait() {
				super.onWait();
				// Creates the loading dialog only once, on the separate loading stage, even if
				// onWait fires several times.
				if(loader == null){
					loader = new LoadingDialog("loading",
							BasicDialog.getStyleDialog(DIALOG_COLOR.BLACK_ALPHA)).show(stageLoading);
				}
			}
		};

	}

	/**
	 * Stores the bonus for closePeriod and recomputes the tax and net labels at once. A code
	 * outside 1 to 3 keeps the previous taxReduction, which is zero if none was set, but the
	 * amount still replaces bonusQuantity. Example: code 2 with amount 2 gives 0.5 × 2 = 1.0,
	 * which removes all taxes.
	 */
	public void useBonus(BonusData data){
		bonusType = data.getBonusType();
		bonusCode = data.getBonusCode();
		bonusQuantity = data.getAmount();
		charge = data.getCharge();
		useBonus = true;
		// the bonus code selects the fraction of taxes removed
		switch (data.getBonusCode()){
			case 1:
				// 0.25, 0.5 and 1.0 are exact in binary, so the double constructor produces those
				// exact values.
				taxReduction = new BigDecimal(0.25);
				break;
			case 2:
				taxReduction = new BigDecimal(0.5);
				break;
			case 3:
				taxReduction = new BigDecimal(1.0);
				break;
		}
		reCalculateFees();

	}

	/**
	 * Applies the inventory and game-data sections of a reply in the same way as closePeriod's
	 * success handler, without touching the balance sheets, the loading dialog or the visibility
	 * of this dialog.
	 */
	private void updateCacheDataFromBonus(JsonValue data){
		Json json = new Json();
		json.setIgnoreUnknownFields(true);

		JsonValue inventoryData = data.get("userInventory");
		if (inventoryData != null) {
			UserInventory userInventory = json.readValue(UserInventory.class, inventoryData);
			CacheInventoryUserService.updateData(userInventory);
		}

		JsonValue gameDataValue = data.get("gameData");
		if (gameDataValue != null){
			GameData gameData  = json.readValue(GameData.class ,gameDataValue);
			world3dMap.refreshGameDate(gameData);
		}
	}

}
