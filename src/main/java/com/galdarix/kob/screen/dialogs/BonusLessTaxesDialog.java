/*
 * Specialises the bonus dialog for bonus type 12 with ad code 3 and a "reduce" button, without a
 * progress area. A chosen bonus is packed into BonusData with user, server, code, amount and
 * charge flag. It is handed to the DialogFiscalPeriod given at construction, after which the
 * dialog hides.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.dataToServer.BonusData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.ui.CustomTextButtonStyle;

public class BonusLessTaxesDialog extends BonusDialog {
    
    private final DialogFiscalPeriod dialogFiscalPeriod;
    
    public BonusLessTaxesDialog(final World3dMap world3dMap, final DialogFiscalPeriod dialogFiscalPeriod, Stage stage, String title, Window.WindowStyle
            windowStyle) {
        super(world3dMap, stage, title, windowStyle);
        this.dialogFiscalPeriod = dialogFiscalPeriod;
        // These must be set before draw(), so that the list and the ad entry use them.
        bonusType = 12;
        bonusTypeAds = 12;
        bonusCodeAds = 3;
        draw();
    }
    
    @Override
    protected void useBonus(int codeBonusSelected, int quantityBonusSelected, boolean isCharge) {
        BonusData bonusData = new BonusData();
        bonusData.setIdServer(LocalGameData.getGameData().getIdServer());
        bonusData.setIdUser(LocalGameData.getUser().getIdUser());
        bonusData.setBonusType(bonusType);
        bonusData.setBonusCode(codeBonusSelected);
        bonusData.setAmount(quantityBonusSelected);
        bonusData.setCharge(isCharge);
        dialogFiscalPeriod.useBonus(bonusData);
        hide();
        
    }
    
    @Override
    public void dispose() {
        super.dispose();
    }
    
    @Override
    public void hide() {
        super.hide();
    }
    
    @Override
    protected void drawButton() {
        CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.OFF);
        bottone = new TextButton(LocalizedStrings.getString("reduce"), customTextButtonStyle);
        getButtonTable().add(bottone);
    }
    
    /**
     * Left empty, so no progress bar or time label exist; this relies on calculateBonusProgress
     * keeping the base null result, which makes refreshes skip those widgets.
     */
    @Override
    protected void drawProgress() {
    }
}
