/*
 * Builds a tab-button style from one atlas nine-patch coloured by a palette choice. The
 * constructor maps the enum to a background and a text colour, then draw applies them. One
 * drawable serves up, down and every checked state, so a tab looks the same selected or not except
 * for its font colour.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;

public class CustomTabButtonStyle extends TextButton.TextButtonStyle {

    private final TextureAtlas atlas;

    public enum BT_COLORS {
        POPUP_GRY, POPUP_LIGHT, GREEN_BLUE, LIGHT_GREEN_BLUE
    }

    public CustomTabButtonStyle(TextureAtlas atlas, BT_COLORS color) {
        this.atlas = atlas;

        // default
        Color colorText = Colors.TXT_TAB_OFF;
        Color colorBg = Colors.BG_POPUP_GREY;

        // color switch
        switch (color) {
            case POPUP_GRY:
                colorBg = Colors.BG_POPUP_GREY;
                break;
            case POPUP_LIGHT:
                colorBg = Colors.BG_POPUP_LIGHT;
                break;

            case GREEN_BLUE:
                colorBg = Colors.BG_POPUP_TAB_GREENBLUE;
                colorText = Colors.WHITE;
                break;
            case LIGHT_GREEN_BLUE:
                colorBg = Colors.BG_POPUP_TAB_LIGHTGREENBLUE;
                break;
            default:
                break;
        }

        String filename = "tab_label_bg_neutro";

        draw(filename, colorBg, colorText);
    }

    /**
     * Called only from the constructor after atlas is assigned, since it reads the patch from that
     * atlas.
     */
    private void draw(String filename, Color colorBg, Color colorText) {

        atlas.createPatch(filename);
        NinePatch ninePatchSource = atlas.createPatch(filename);
        ninePatchSource.setColor(ninePatchSource.getColor().mul(colorBg));
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatchSource).tint(colorBg);

        up = ninePatchDrawable;
        down = ninePatchDrawable;
        checkedFocused = ninePatchDrawable;
        checkedDown = ninePatchDrawable;
        checkedOver = ninePatchDrawable;
        checked = ninePatchDrawable;

        font = UiAssetManager.font_NunitoBlack16;

        fontColor = colorText;
        checkedFontColor = Colors.TXT_TAB_ON;

        // Zeroing all offsets keeps the label fixed when the tab is pressed or checked.
        checkedOffsetY = 0;
        checkedOffsetX = 0;

        unpressedOffsetY = 0;
        unpressedOffsetX = 0;

        pressedOffsetY = 0;
        pressedOffsetX = 0;
    }

}
