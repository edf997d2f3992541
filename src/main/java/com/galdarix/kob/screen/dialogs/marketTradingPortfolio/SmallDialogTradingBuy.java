/*
 * Buy dialog that adds fee, total cost and dividend forecast rows below the inherited price and
 * quantity rows, and a buy button enabled only while cash covers the cost. Every recalculation
 * runs one chain: calculateControvalore sets the counter value, calculateFees derives the reduced
 * fee, calculateCostoOperation updates cost and dividends, and validateBt restyles the button.
 * useBonus feeds a fee reduction into that chain and stores the bonus fields that action() sends
 * with the order.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnTradingActionInterface;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesCfg;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.CustomTextFieldNotEditable;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;

public class SmallDialogTradingBuy extends SmallDialogTradingActions {

    /**
     * Fraction of the fee removed, from 0 to 1; set by useBonus.
     */
    private double taxReduction = 0d;
    private final boolean priceEditable;
    /**
     * Fee from the last calculateFees call, after any reduction; also passed to the reduce-fees
     * dialog.
     */
    private double fee = 0d;
    private TextButton btAction;

    private CustomTextFieldNotEditable feesLabel;
    private CustomTextFieldNotEditable costsLabel;
    private CustomTextFieldNotEditable dividenLabel;
    /**
     * Counter value plus fee; validateBt compares it with the cash available.
     */
    private double costoOperation = 0;
    private final IndexesCfg myIndexConfig;

    public SmallDialogTradingBuy(
            final World3dMap world3dMap,
            final OnTradingActionInterface tradingActionInterface,
            final IndexesCfg myIndexConfig,
            final Indexes myIndex,
            final int posseduti,
            final Integer maxQuantity,
            final int idToMatch,
            final String strPrice,
            final boolean priceEditable,
            final String title,
            final Window.WindowStyle windowStyle,
            final Stage stage,
            final Stage stageLoading) {

        super(world3dMap, tradingActionInterface, myIndex, strPrice, posseduti, title, windowStyle, stage, stageLoading);

        // Replaces the small size and blue-green colour set by the base constructor.
        setBgColor(BasicDialog.DIALOG_COLOR.GREEN);
        setBgSize(410, 380, true, true);
        this.myIndexConfig = myIndexConfig;
        // These fields and TYPE_ACTION must be set before init(), since drawPriceQuantity reads
        // maxQuantity and TYPE_ACTION and drawContent reads priceEditable. TYPE_ACTION is static,
        // so setting it to 1 here applies to every dialog of the base class.
        this.idToMatch = idToMatch;
        this.maxQuantity = maxQuantity;
        TYPE_ACTION = 1;
        this.priceEditable = priceEditable;
        init();
    }

    @Override
    protected void drawContent() {
        // Price, quantity and counter-value rows come first; the fees row adds the reduce-fees
        // image as a third cell, then the cost and dividend rows follow.
        drawPriceQuantity(priceEditable);

        Label feesLabelTitle = new Label(LocalizedStrings.getString("fees"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        feesLabelTitle.setAlignment(Align.left);
        feesLabel = new CustomTextFieldNotEditable(atlas,"");

        TextureAtlas assets = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);
        TextureRegionDrawable aiuto = new TextureRegionDrawable(assets.findRegion("reduce_cta"));
        Image bt_i = new Image(aiuto, Scaling.fill);

        details.add(feesLabelTitle).fillX().left();
        details.add(feesLabel).expandX().fillX().padLeft(padLeft);
        details.add(bt_i).fillX();
        details.row();

        bt_i.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openReduceFees();
            }
        });

        Label costsLabelTitle = new Label(LocalizedStrings.getString("costOperation"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        costsLabelTitle.setAlignment(Align.left);
        costsLabel = new CustomTextFieldNotEditable(atlas,"");
        details.add(costsLabelTitle).fillX().left();
        details.add(costsLabel).expandX().fillX().padLeft(padLeft);
        details.row();

        Label dividendiLabelTitle = new Label(LocalizedStrings.getString("nextDividendi"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        dividendiLabelTitle.setAlignment(Align.left);
        dividenLabel = new CustomTextFieldNotEditable(atlas,"");
        details.add(dividendiLabelTitle).fillX().left();
        details.add(dividenLabel).expandX().fillX().padLeft(padLeft);
        details.row();

        // All labels exist only from here on, so this first call fills counter value, fee, cost
        // and dividends for the starting quantity of 1.
        calculateControvalore();
    }

    @Override
    protected void showActionButton() {
        Table table = getButtonTable();
        final CustomTextButtonStyle style = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
        btAction = new TextButton(LocalizedStrings.getString("buy"), style);

        btAction.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Same 70-power threshold as the transaction button.
                if( LocalGameData.getGameData().getPower() < 70){
                    world3dMap.showAlertNoPower(AlertDialog.MESSAGE_TYPE.POWER_TRADING, 70);
                    return;
                }
                action(false);
            }
        });
        // Only a default; validateBt below sets touchability again from cash and cost.
        btAction.setTouchable(Touchable.enabled);
        table.add(btAction);
        validateBt();
    }

    @Override
    protected void calculateControvalore() {
        super.calculateControvalore();
        calculateFees();
    }

    @Override
    protected double calculateFees(){
        // The fee is the counter value times the server's trading fee rate, parsed from a string,
        // then cut by taxReduction. With a counter value of 1000, a rate of 0.01 and a reduction
        // of 0.25, the fee is 10, then 10 minus 2.5 gives 7.5.
        fee = (controvalore * Double.parseDouble(CacheServerService.getDatas().getTradingFees()));
        Gdx.app.log("TAX ", "FEE:: " + fee   + "-fee*" + taxReduction + "=" + (fee * taxReduction));
        fee -= (taxReduction * fee);
        Gdx.app.log("TAX ", "FEE:: " + fee  );

        // The null checks here and below are needed because the base class calls this from
        // drawPriceQuantity, before these labels and the button are created.
        if( feesLabel != null ) {
            feesLabel.setText(Currency.getFormattedValue(fee, true));
        }

        calculateCostoOperation();

        return fee;
    }

    private void calculateCostoOperation(){
        // Continuing the example, the cost is 1000 plus 7.5, or 1007.5.
        costoOperation = controvalore + fee;
        if( costsLabel != null) {
            costsLabel.setText(Currency.getFormattedValue(costoOperation, true));
        }

        if( dividenLabel != null ){
            // Forecast dividends are quantity times the per-unit forecast from the index config: 3
            // units at 2.0 give 6.0.
            double dividendi = Integer.parseInt(textQuantity.getValue()) * myIndexConfig.getDividendForecast();
            dividenLabel.setText(Currency.getFormattedValue(dividendi, true));
        }

        validateBt();
    }

    private void validateBt(){

        if( btAction != null ) {
            CustomTextButtonStyle style;

            // Cash is stored as a string; when cash equals the cost the button stays enabled.
            if( Double.parseDouble(LocalGameData.getGameData().getCashAvailable()) < costoOperation  ){
                style = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
                btAction.setTouchable(Touchable.disabled);
            } else {
                style = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.GREEN);
                btAction.setTouchable(Touchable.enabled);
            }

            btAction.setStyle(style);
        }
    }

    private void openReduceFees() {
        // Passes this dialog and the current fee to the reduce-fees dialog.
        final BasicDialog dialog = new DialogReduceFees(this, fee, world3dMap, stage, this, LocalizedStrings.getString("reduceFees"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.GREEN));
        dialog.show(stage);

    }

    /**
     * Records the bonus so action() sends it with the order, maps the bonus code to a fee
     * reduction, then recomputes fee, cost and button state. Codes other than 1, 2 and 3 keep the
     * previous reduction.
     */
    public void useBonus(BonusData bonusData){

        bonusType = bonusData.getBonusType();
        bonusCode = bonusData.getBonusCode();
        // A final local with a constant value, so Java accepts it as a case label.
        final int resetBonusId = 3;

        bonusQuantity = bonusData.getAmount();
        charge = bonusData.getCharge();

        switch (bonusData.getBonusCode()){
            case 1:
                taxReduction = .25;// 25% -> 0.25
                break;
            case 2:
                taxReduction = .5; // 50%
                break;
            case resetBonusId:
                // Full reduction: the fee becomes 0, so the cost equals the counter value.
                taxReduction = 1;// 100%
                break;
        }
        calculateFees();
    }
}
