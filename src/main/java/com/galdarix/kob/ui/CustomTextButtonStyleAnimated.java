/*
 * Builds a text-button style whose background pulses: four shade images are each drawn over the
 * bt_grey button image into new textures and played as a loop. The constructor maps the palette
 * enum as CustomTextButtonStyle does, but only the font, the text colour and the background colour
 * are passed on. The colour is stored in bgColor while the frames stay untinted. combineTextures
 * does the pixel work and needs a live GL context because it creates textures.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;

public class CustomTextButtonStyleAnimated extends TextButton.TextButtonStyle {

    private boolean animateEffect;
    private Boolean applyTint;
    private Color bgColor;
    /**
     * Fetched from the shared AssetManager when the object is created, so animatedButtons must
     * already be loaded; get throws otherwise.
     */
    private final TextureAtlas animatedButtonsAtlas = UiAssetManager.getAssets().get(UiAssetManager.animatedButtons);

    public CustomTextButtonStyleAnimated(TextureAtlas atlas, CustomTextButtonStyle.BT_COLORS color) {

        BitmapFont font = UiAssetManager.font_Kristen_14;

        // default
        Color colorBg = Colors.BG_DARCKGREEN;
        Color colorText = Colors.TXT_YELLOW;
        Boolean tintApply = true;

        String filename = "bt_grey";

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
                tintApply = false;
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
                break;
            case SUN:
                tintApply = false;
                colorText = Colors.TXT_BT_BROWN;
                break;
            default:
                colorBg = Colors.BG_DARCKGREEN;
                colorText = Colors.TXT_YELLOW;
                break;
        }

        // The image name does not depend on the colour, so every variant animates the same grey
        // image.
        TextureAtlas.AtlasRegion region = animatedButtonsAtlas.findRegion(filename);

        // animated buttons are never tinted
        draw(region, colorBg, colorText, font, false);
    }

    /**
     * Each of the three bgAnimated calls composites its own four frames, so one style creates
     * twelve textures, and up, down and checked hold separate but identical animations.
     */
    private void draw(TextureAtlas.AtlasRegion region, Color colorBg, Color colorText, BitmapFont font, Boolean tintApply) {

        TextureRegionDrawable ninePatchDrawable = new TextureRegionDrawable(region);

        this.bgColor = colorBg;
        this.applyTint = tintApply;

        this.animateEffect = true;

        this.up = bgAnimated(region);
        this.down = bgAnimated(region);
        this.checked = bgAnimated(region);

        this.font = font;
        this.fontColor = colorText;

        this.checkedOffsetY = 12;

        this.pressedOffsetY = 12;
        this.unpressedOffsetY = 12;

    }

    /**
     * Frames follow shade order 0 to 3, 0.3 s each, looping every 1.2 s.
     */
    private AnimatedDrawable bgAnimated(TextureRegion buttonTextureRegion) {


        Array<TextureRegion> arrRegions = new Array<>();

        TextureAtlas.AtlasRegion shadePulsante0 = animatedButtonsAtlas.findRegion("shade_pulsante_0");
        TextureAtlas.AtlasRegion shadePulsante1 = animatedButtonsAtlas.findRegion("shade_pulsante_1");
        TextureAtlas.AtlasRegion shadePulsante2 = animatedButtonsAtlas.findRegion("shade_pulsante_2");
        TextureAtlas.AtlasRegion shadePulsante3 = animatedButtonsAtlas.findRegion("shade_pulsante_3");

        arrRegions.add(combineTextures(buttonTextureRegion, shadePulsante0));
        arrRegions.add(combineTextures(buttonTextureRegion, shadePulsante1));
        arrRegions.add(combineTextures(buttonTextureRegion, shadePulsante2));
        arrRegions.add(combineTextures(buttonTextureRegion, shadePulsante3));

        Animation<TextureRegion> annimation = new Animation<>(.3f, arrRegions, Animation.PlayMode.LOOP);
        AnimatedDrawable drawable = new AnimatedDrawable(annimation);
        return drawable;

    }


    /**
     * Copies each region out of its atlas page into a Pixmap the size of that region, draws the
     * second over the first at the top-left corner, and uploads the result as a new Texture. The
     * output is the size of textReg1: a larger textReg2 is clipped, and a smaller one covers only
     * the top-left part. The returned texture belongs to whoever holds the region.
     */
    @Deprecated
    public TextureRegion combineTextures(TextureRegion textReg1, TextureRegion textReg2) {

        TextureData textureData1 = textReg1.getTexture().getTextureData();
        // consumePixmap needs prepared data, so prepare loads it first when needed.
        if (!textureData1.isPrepared()) {
            textureData1.prepare();
        }
        Pixmap pixmapRegion1 = new Pixmap(textReg1.getRegionWidth(), textReg1.getRegionHeight(), textureData1.getFormat());
        Pixmap pagePixmap1 = textureData1.consumePixmap();
        pixmapRegion1.drawPixmap(pagePixmap1, 0, 0, textReg1.getRegionX(), textReg1.getRegionY(), textReg1.getRegionWidth(), textReg1.getRegionHeight());
        // disposePixmap reports whether the caller owns the page pixmap; only then is it freed
        // here, leaving alone a pixmap that the texture data still holds.
        if (textureData1.disposePixmap()) {
            pagePixmap1.dispose();
        }


        TextureData textureData2 = textReg2.getTexture().getTextureData();
        if (!textureData2.isPrepared()) {
            textureData2.prepare();
        }
        Pixmap pixmapRegion2 = new Pixmap(textReg2.getRegionWidth(), textReg2.getRegionHeight(), textureData2.getFormat());
        Pixmap pagePixmap2 = textureData2.consumePixmap();
        pixmapRegion2.drawPixmap(pagePixmap2, 0, 0, textReg2.getRegionX(), textReg2.getRegionY(), textReg2.getRegionWidth(), textReg2.getRegionHeight());
        if (textureData2.disposePixmap()) {
            pagePixmap2.dispose();
        }

        // Drawn with the Pixmap's blending, so transparent shade pixels leave the button showing
        // through.
        pixmapRegion1.drawPixmap(pixmapRegion2, 0, 0);
        pixmapRegion2.dispose();
        Texture tex = new Texture(pixmapRegion1);
        // Texture uploads the pixels on construction, so the pixmap can be freed straight after.
        pixmapRegion1.dispose();

        return new TextureRegion(tex, 0, 0, tex.getWidth(), tex.getHeight());
    }


}
