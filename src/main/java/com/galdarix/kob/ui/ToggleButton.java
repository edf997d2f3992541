/*
 * Text button that keeps the style passed to it, plus a nested style class that builds up, down
 * and checked drawables from atlas regions.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ToggleButton extends TextButton {

    private final TextButton.TextButtonStyle myStyle;

    public ToggleButton(String text, TextButtonStyle style) {
        super(text, style);
        this.myStyle = style;
    }

    /**
     * Writes one drawable into up, down and checked of the stored style object itself, not a copy,
     * so every button holding that same object changes too.
     */
    private TextButton.TextButtonStyle prepareStyle(TextureAtlas.AtlasRegion drawable) {
        TextureRegionDrawable tDrawable = new TextureRegionDrawable(drawable);

        myStyle.up = tDrawable;
        myStyle.down = tDrawable;
        myStyle.checked = tDrawable;

        return myStyle;
    }


    public void setStyle(TextButtonStyle style) {
        super.setStyle(style);
    }

    public static class ToogleButtonStyle extends TextButtonStyle {

        /**
         * @param up       a default drawable to be used.
         * @param down     a drawable in pressed and checked state.
         * @param newColor the font color.
         * @param fontNew  style for the button's {@link #font}.
         */
        public ToogleButtonStyle(TextureAtlas.AtlasRegion up, TextureAtlas.AtlasRegion down, Color newColor, BitmapFont fontNew) {

            TextureRegionDrawable uD = new TextureRegionDrawable(up);
            TextureRegionDrawable dD = new TextureRegionDrawable(down);


            // Only fontColor is set, so the text keeps one color whether the button is checked or
            // not.
            font = fontNew;
            fontColor = newColor;
            this.up = uD;
            this.down = dD;
            this.checked = dD;


        }
    }
}
