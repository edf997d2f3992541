/*
 * Builds a text-button style from one atlas image chosen by a palette enum. The constructor
 * resolves the enum into background colour, text colour, font, image name and a tint flag. draw
 * then turns the image into a drawable shared by the up, down and checked states. bgAnimated
 * builds a looping pulsing-shade drawable from a separately loaded atlas.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;

public class CustomTextButtonStyle extends TextButton.TextButtonStyle {

    public enum BT_COLORS {
        GREEN, ORANGE, PURPLE, BLUE, BLUE_LIGHT, BLUE_GREY, BLACK, YELLOW, YELLOW2, OFF,SUN
    }

    public CustomTextButtonStyle(TextureAtlas atlas, BT_COLORS color) {

        BitmapFont font = UiAssetManager.font_Kristen_14;

        // default
        Color colorBg = Colors.BG_DARCKGREEN;
        Color colorText = Colors.TXT_YELLOW;
        // When false, the image is drawn with its own colours and colorBg is ignored.
        Boolean tintApply = true;
        String filename = "button_neutro_bg";

        // color switch
        switch (color) {
            case BLACK:
                colorBg = Colors.BG_BT_BLACK;
                break;
            case BLUE:
                colorBg = Colors.BG_BT_DARCKBLUE;
                break;
            case BLUE_LIGHT:
                colorBg = Colors.BG_BT_BLUE_LIGHT;
                break;
            case BLUE_GREY:
                colorBg = Colors.BG_BT_BLUE_GREY;
                break;
            case ORANGE:
                colorBg = Colors.BG_BT_ORANGE;
                break;
            case PURPLE:
                colorBg = Colors.BG_BT_PURPLE;
                break;
            case YELLOW:
                colorBg = Colors.BG_BT_YELLOW;
                colorText = Colors.TXT_BT_GREEN;
                break;
            case OFF:
                colorBg = Colors.BG_BT_OFF;
                colorText = Colors.TXT_BT_DARKGREY;
                break;
            case YELLOW2:
                colorBg = Colors.BG_BT_YELLOW2;
                colorText = Colors.TXT_DARKBLUE;
                font = UiAssetManager.font_Nunito100_linear_10;
                filename = "button_neutro_bg_noShadow";
                break;
            case SUN:
                tintApply = false;
                colorText = Colors.TXT_BT_BROWN;
                filename = "button_sun_bg";
                break;
            // GREEN has no case of its own and lands here, getting the same dark green and yellow
            // as the defaults.
            default:
                colorBg = Colors.BG_DARCKGREEN;
                colorText = Colors.TXT_YELLOW;
                break;
        }

        TextureAtlas.AtlasRegion region = atlas.findRegion(filename);

        draw(region, colorBg, colorText, font, tintApply);
    }

    private void draw(TextureAtlas.AtlasRegion region, Color colorBg, Color colorText, BitmapFont font, Boolean tintApply) {

        // The region is stretched as a whole rather than as a nine-patch.
        TextureRegionDrawable ninePatchDrawable = new TextureRegionDrawable(region);

        Drawable drawApply = ninePatchDrawable;
        // tint returns a new drawable carrying the colour; the untinted one is kept for images
        // that bring their own colours.
        if (tintApply) {
            drawApply = ninePatchDrawable.tint(colorBg);
        }

        this.up = drawApply;
        this.down = drawApply;
        this.checked = drawApply;
        this.font = font;
        this.fontColor = colorText;

        // Checked, pressed and unpressed all use 12, so the label sits 12 units up in every state
        // and does not move when pressed.
        this.checkedOffsetY = 12;

        this.pressedOffsetY = 12;
        this.unpressedOffsetY = 12;

    }

    private AnimatedDrawable bgAnimated(Drawable buttonTextureRegion) {

        // finishLoading blocks until every queued asset is loaded, so calling this also completes
        // any other pending loads.
        UiAssetManager.getAssets().load(UiAssetManager.tutorial);
        UiAssetManager.getAssets().finishLoading();

        TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.tutorial);

        Array<TextureRegion> arrRegions = new Array<>();

        TextureAtlas.AtlasRegion shadePulsante0 = atlas.findRegion("shade_pulsante_0");
        TextureAtlas.AtlasRegion shadePulsante1 = atlas.findRegion("shade_pulsante_1");
        TextureAtlas.AtlasRegion shadePulsante2 = atlas.findRegion("shade_pulsante_2");
        TextureAtlas.AtlasRegion shadePulsante3 = atlas.findRegion("shade_pulsante_3");

        arrRegions.add(shadePulsante0);
        arrRegions.add(shadePulsante1);
        arrRegions.add(shadePulsante2);
        arrRegions.add(shadePulsante3);

        // Four frames at 0.3 s each loop with a 1.2 s period.
        Animation<TextureRegion> annimation = new Animation<>(.3f, arrRegions, Animation.PlayMode.LOOP);
        AnimatedDrawable drawable = new AnimatedDrawable(annimation);
        return drawable;

    }


}
