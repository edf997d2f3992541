/*
 * Builds a tab button style from two atlas nine-patches: the off patch and off font color
 * normally, the on patch and on font color once the tab is checked.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;

public class SquaredTabButtonStyle extends TextButton.TextButtonStyle {

    private final TextureAtlas atlas;

    public SquaredTabButtonStyle(TextureAtlas atlas) {
        this.atlas = atlas;
        draw();
    }

    private void draw() {
        NinePatch bgOffNIne = atlas.createPatch("tab_line_off");
        NinePatchDrawable bgOff = new NinePatchDrawable(bgOffNIne);

        NinePatch bgON = atlas.createPatch("tab_line_on");
        NinePatchDrawable bgOn = new NinePatchDrawable(bgON);


        up = bgOff;
        // Down reuses the off patch and all offsets are zero, so pressing a tab neither changes
        // its look nor shifts its label; only the checked state looks different.
        down = bgOff;
        checked = bgOn;
        font = UiAssetManager.font_NunitoBlack16;

        fontColor = Colors.TXT_TAB_SQUARE_OFF;
        checkedFontColor = Colors.TXT_TAB_SQUARE_ON;

        checkedOffsetY = 0f;
        pressedOffsetY = 0f;
        unpressedOffsetY = 0f;
    }
}
