/*
 * Shows the sell form for one index, in one of two modes. With no starting order it is a sell at
 * market (idToMatch 0, maxQuantity -1), priced at the portfolio's average cost. With a starting
 * order it sells against that book order, using its id, amount and price. drawContent lays out
 * three things in order: the owned quantity, the price and quantity rows from the base class, and
 * an estimated-gain row. calculatePrediction refreshes the estimate when values change.
 * showActionButton adds a sell button. That button works only when the player owns units and has
 * enough power.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.interfacesScambioDati.OnTradingActionInterface;
import com.galdarix.kob.model.Indexes;
import com.galdarix.kob.model.IndexesOrders;
import com.galdarix.kob.model.IndexesPortfolios;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.AlertDialog;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.ui.CustomTextFieldNotEditable;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;

public class SmallDialogTradingSell extends SmallDialogTradingActions {


    /**
     * Created only in drawStimato, so it stays null until drawContent reaches its last step.
     */
    private CustomTextFieldNotEditable predictioField;
    /**
     * Supplies the average purchase price. It is the sell price in market mode and the cost basis
     * of the gain estimate in both modes.
     */
    final private IndexesPortfolios myPortfolioIndex;


    //costruttore vendita
    public SmallDialogTradingSell(World3dMap world3dMap, OnTradingActionInterface myInterface,
                                  final Indexes idx, IndexesPortfolios myPortfolioIndex, int posseduti, IndexesOrders startingInexOrder, String text, Window.WindowStyle windowStyle, Stage stage, Stage stageLoading) {
        super(world3dMap, myInterface, idx, "", posseduti, text, windowStyle, stage, stageLoading);
        setBgColor(BasicDialog.DIALOG_COLOR.BLUE_GREEN);
        setBgSize(391, 322, true, true);//default

        // No order means a market sell. An order means the quantity is capped at the amount that
        // order offers, and the sale matches that order's id.
        if (startingInexOrder == null) { //vendita a mercato
            idToMatch = 0;
            maxQuantity = -1;
        } else { //è una vendita contro un book
            idToMatch = startingInexOrder.getIdOrder();
            maxQuantity = startingInexOrder.getAmount();
            startingOrder = startingInexOrder;
        }
        TYPE_ACTION = 2;
        this.myPortfolioIndex = myPortfolioIndex;
        // Called after TYPE_ACTION and myPortfolioIndex are assigned, so they are already set for
        // anything init() runs.
        init();

        Gdx.app.log("SmallDialogTradingSell", "idToMatch " + idToMatch);

    }

    /**
     * Uses the book order's price when selling against an order, and the portfolio average price
     * otherwise.
     */
    @Override
    protected BigDecimal getPrice() {
        if (startingOrder == null) {
            return new BigDecimal(myPortfolioIndex.getAveragePrice());
        } else {
            return new BigDecimal(startingOrder.getPrice());
        }
    }

    @Override
    protected void drawContent() {


        Label label = new Label(LocalizedStrings.getString("posseduti"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        label.setAlignment(Align.left);
        CustomTextFieldNotEditable possedutiField = new CustomTextFieldNotEditable(atlas, Units.getFormattedValue(posseduti));

        details.add(label).expandX().fillX().left();
        details.add(possedutiField).expandX().fillX().padLeft(padLeft);

        details.row();

        // True exactly when there is no starting order; drawPriceQuantity receives it as its mode
        // flag.
        boolean isMarket = false;
        if (startingOrder == null) isMarket = true;

        // drawStimato must come after these steps, because it reads textPrice and textQuantity.
        drawPriceQuantity(isMarket);
        calculateControvalore();

        drawStimato();
    }

    private void drawStimato() {
        Label label = new Label(LocalizedStrings.getString("earnPrediction"), LabelStyles.getLabelRegular(16, Colors.TXT_BT_GREEN));
        label.setAlignment(Align.left);

        // The estimate is quantity times (price minus average cost). For example, price 12,
        // quantity 10 and average 10 give 120 - 100 = 20; a price below the average gives a
        // negative value.
        double predictionValue = (Double.valueOf(textPrice.getValue()) * Double.valueOf(textQuantity.getValue())) - myPortfolioIndex.getAveragePrice() * Double.valueOf(textQuantity.getValue());
        predictioField = new CustomTextFieldNotEditable(atlas, Currency.getFormattedValue(predictionValue, true));

        details.add(label).expandX().fillX().left();
        details.add(predictioField).expandX().fillX().padLeft(padLeft);

    }

    @Override
    protected void calculatePrediction () {
        double predictionValue = (Double.valueOf(textPrice.getValue()) * Double.valueOf(textQuantity.getValue())) - myPortfolioIndex.getAveragePrice() * Double.valueOf(textQuantity.getValue());
        // predictioField exists only after drawStimato runs, and drawStimato comes after
        // drawPriceQuantity and calculateControvalore. So any call made before then skips the text
        // update.
        if (predictioField!= null) {
            predictioField.setText(Currency.getFormattedValue(predictionValue, true));
        }
    }

    @Override
    protected void showActionButton() {

        final Table myButtonTable = getButtonTable();
        CustomTextButtonStyle buttonStyle;

        // A player owning nothing gets an OFF-styled button with no listener, so clicking it does
        // nothing and only a log line records the count.
        if (posseduti <= 0) {
            buttonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);

        } else {
            buttonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE);
        }

        TextButton button = new TextButton(LocalizedStrings.getString("sell"), buttonStyle);

        //agisco solo se l'utente ha le qt da vendere
        if (posseduti > 0) {
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Needs at least 70 power; below that it shows the power alert with the same
                    // threshold and stops before any sell is sent.
                    if ( LocalGameData.getGameData().getPower()< 70   ) {
                        SmallDialogTradingSell.this.world3dMap.showAlertNoPower(AlertDialog.MESSAGE_TYPE.POWER_TRADING, 70);
                        return;
                    }


                    action(false);
                }
            });
        } else {
            Gdx.app.log("SmallDIALOG", "posseduti == " + posseduti);
        }
        myButtonTable.add(button);

    }
}
