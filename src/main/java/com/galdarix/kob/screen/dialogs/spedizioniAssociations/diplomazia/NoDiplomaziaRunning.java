/*
 * Builds a two-row placeholder panel: a localized dark-green caption on top, and below it a
 * rounded grey box that fills the remaining space and centres a large target image. It keeps no
 * state and needs no calls after construction.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class NoDiplomaziaRunning extends Table {

    public NoDiplomaziaRunning(TextureAtlas atlas, TextureAtlas bg) {

        Label lblNoDiplomazia = new Label(LocalizedStrings.getString("noDiplomacy"),
                LabelStyles.getLabelBlack(18, Colors.TXT_DARKGREEN));
        add(lblNoDiplomazia);

        row();

        Table tbImg = new Table();
        tbImg.defaults().center();
        // Expanding and filling on both axes lets the image box take all space left under the
        // caption.
        add(tbImg).expandY().fillY().expandX().fillX();
        tbImg.setBackground(UiUtils.getBg(bg, "bg_rounded_shadow_neutro", Colors.BG_POPUP_GREY));

        tbImg.add(new Image(atlas.createSprite("target_big"))).expandX();
    }
}
