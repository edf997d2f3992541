/*
 * Shows a fixed-size blue notice, 391 by 255, telling the player more gold is needed. The wrapped,
 * centred message fills the content area, and the button row holds a single OK button that hides
 * the dialog.
 */
package com.galdarix.kob.screen.dialogs.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class NoGoldDialog extends BasicDialog {

    public NoGoldDialog(String windowTitle, Window.WindowStyle windowStyle, Stage stage) {
        super(windowTitle, windowStyle, stage);
        setBgSize(391, 255, true, true);
        setBgColor(DIALOG_COLOR.BLUE);
        addUniqueTitle(windowTitle);
        addCloseButton(getTitleTable());
        drowTop();
        drowBottom();
    }

    private void drowTop() {
        Table tablTop = getContentTable();
        tablTop.background(getBg("bg_added_border_blue", null));
        Label lbBuy = new Label(LocalizedStrings.getString("needMoreGold"), LabelStyles.getLabelRegular(18, Colors.TXT_SUCRE_PAPER));
        lbBuy.setAlignment(Align.center);
        lbBuy.setWrap(true);
        // Wrapping needs a width, so the label is given one here; the cell width below, also the
        // dialog width less twice the padding, is what the table lays out with.
        lbBuy.setWidth(getWidth() - dialog_padding * 2.0F);
        tablTop.add(lbBuy).width(dialog_width - dialog_padding * 2.0F).fillX().center();
    }


    private void drowBottom() {
        Table tablBottom = getButtonTable();
        CustomTextButtonStyle buyButtonStyle = new CustomTextButtonStyle(atlas, CustomTextButtonStyle.BT_COLORS.BLUE_GREY);
        TextButton tbOk = new TextButton(LocalizedStrings.getString("ok"), buyButtonStyle);
        tbOk.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });
        tablBottom.add(tbOk);
    }
    
    /**
     * Builds a new patch on each call; a null colour, as used for the content background, keeps
     * the texture's own colours.
     */
    private NinePatchDrawable getBg(String tex, Color color) {
        NinePatch np = atlas.createPatch(tex);
        if (color != null) {
            np.setColor(color);
        }
        return new NinePatchDrawable(np);
    }
}
