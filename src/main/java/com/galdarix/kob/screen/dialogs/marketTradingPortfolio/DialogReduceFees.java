/*
 * Bonus dialog for reducing the fees of a trading purchase. The constructor fixes the bonus type
 * and ad codes, then draws through the inherited draw(). When a bonus is used, this class packs
 * the choice into BonusData, closes itself and passes the data to the purchase dialog given as
 * smallDialogTradingBuy.
 */
package com.galdarix.kob.screen.dialogs.marketTradingPortfolio;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BonusDialog;
import com.galdarix.kob.ui.CustomTextButtonStyle;

/**
 * Dialog per ridurre le fees
 */
public class DialogReduceFees extends BonusDialog {

    private final double totalFees;
    private final SmallDialogTradingBuy dialogCaller;
    private final SmallDialogTradingBuy smallDialogTradingBuy;


    public DialogReduceFees(SmallDialogTradingBuy smallDialogTradingBuy, double totalFees, World3dMap world3dMap, Stage stage, SmallDialogTradingBuy dialogCaller, String title,Window.WindowStyle windowStyle) {
        super(world3dMap, stage, title, windowStyle);

        this.dialogCaller = dialogCaller;
        this.smallDialogTradingBuy = smallDialogTradingBuy;

        // The codes are assigned before draw() so they are already set while the dialog builds its
        // contents.
        bonusType = 7;
        bonusTypeAds = 7;
        bonusCodeAds = 3;
        this.totalFees = totalFees;

        draw();
    }

    @Override
    protected void useBonus(int bonusCode, int amount, boolean charge) {

        // The server id and user id come from local game data; the rest comes from this dialog's
        // bonus type and the arguments.
        BonusData bonusData = new BonusData();
        bonusData.setIdServer(LocalGameData.getGameData().getIdServer());
        bonusData.setIdUser(LocalGameData.getUser().getIdUser());
        bonusData.setBonusType(bonusType);
        bonusData.setBonusCode(bonusCode);
        bonusData.setAmount(amount);
        bonusData.setCharge(charge);

        // Hides before forwarding, so the purchase dialog handles the bonus with this dialog
        // already closed.
        hide();
        smallDialogTradingBuy.useBonus(bonusData);
    }

    @Override
    protected void drawButton() {
        // The button is kept in bottone and uses the OFF colour style with the "reduce" label.
        CustomTextButtonStyle redStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        bottone = new TextButton(LocalizedStrings.getString("reduce"),redStyle);
        getButtonTable().add(bottone);
    }

    @Override
    protected void drawProgress() {

    }
}
