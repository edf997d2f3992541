/*
 * Shows a full-size dialog with no title, holding a centred text label above a rotated
 * CooldownTimer that serves as a loading indicator. text() only replaces that label's text.
 */
package com.galdarix.kob.screen.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.ui.CooldownTimer;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class LoadingDialog extends BasicDialog {

    private final Label myLabel;

    public LoadingDialog(String title, Window.WindowStyle windowStyle) {
        super(title, windowStyle);
        setBgSize(DIALOG_SIZE.FULL);
        getTitleTable().clear();

        Table content = getContentTable();
        myLabel = new Label("LOADING", LabelStyles.getLabelKristen(16, Colors.TXT_YELLOW));
        myLabel.setAlignment(Align.center);
        content.add(myLabel).expandX().fillX().center();
        content.row();
        // The timer goes in its own row below the label.
        CooldownTimer loading = addLoading();
        content.add(loading);
        loading.rotate(200);
        loading.pack();
    }

    /**
     * Transform is turned on so the rotation set by the constructor is applied when the timer is
     * drawn.
     */
    private CooldownTimer addLoading() {
        CooldownTimer loading = new CooldownTimer(false);
        loading.setTransform(true);

        loading.setSize(200, 200);
        loading.setColor(Colors.BG_DARCKGREEN);
        loading.setAlpha(0.8f);
        loading.update(0.8f);
        return loading;
    }

    /**
     * Replaces the label text and returns this dialog, instead of adding a new text row.
     */
    @Override
    public Dialog text(String text) {
        myLabel.setText(text);
        return this;
    }
}
