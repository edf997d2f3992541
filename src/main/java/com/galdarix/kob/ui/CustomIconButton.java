/*
 * Lays out a button-like group from three children placed by hand: a tinted nine-patch background,
 * an icon and a label. draw positions them in one of two layouts and widens the background when
 * the label would run past its right edge. The preferred size is read from the background, and
 * setActive swaps that background between the normal and on images.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class CustomIconButton extends WidgetGroup {
    private Image backg;
    private Label.LabelStyle style;
    private String bgImage;
    private String bgImageOn;
    private Color colorBg;
    private Color colorBgOn;
    private TextureAtlas atlas;
    private boolean isBtListini = false;
    private boolean isActive = false;
    private int areaIconSize;

    public CustomIconButton(String text, Color colorBg, String img, String bgImage, Label.LabelStyle style) {
        this.style = style;
        this.bgImage = bgImage;
        this.colorBg = colorBg;
        this.colorBgOn = colorBg;
        draw(text, img);
    }

    /**
     * This form fixes both background images, a 12-point yellow label style and a 180-pixel icon
     * area, and selects the isBtListini layout.
     */
    public CustomIconButton(String text, Color colorBgOn, Color colorBg, String img) {
        bgImage = "button_bg_listini_neutro_big";
        bgImageOn = "button_bg_listini_neutro_ON";
        this.colorBg = colorBg;
        this.colorBgOn = colorBgOn;
        style = LabelStyles.getLabelRegular(12, Colors.TXT_YELLOW);
        areaIconSize = 180;
        isBtListini = true;
        setDebug(Configuration.DEBUG_GRAPHIC);
        draw(text, img);
    }

    private void draw(String text, String img) {
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        addActor(backg = new Image(getBg()));
        backg.setDebug(Configuration.DEBUG_GRAPHIC);

        Label lbl = new Label(text, style);
        addActor(lbl);
        lbl.setDebug(Configuration.DEBUG_GRAPHIC);

        Image btSec = new Image(atlas.findRegion(img));
        addActor(btSec);
        btSec.setDebug(Configuration.DEBUG_GRAPHIC);

        float bgH = backg.getHeight();
        float bgW = backg.getWidth();

        if (isBtListini) {
            // The icon is centered in the icon area and nudged 3 pixels right, so a 60-wide icon
            // gets x = (180 - 60) / 2 + 3 = 63.
            btSec.setX(((areaIconSize - btSec.getWidth()) / 2f) + 3);
            btSec.setY((bgH / 2f) - btSec.getHeight() / 2f);

            pack();

            lbl.setX(areaIconSize + 15);
            lbl.setY(bgH / 2f - (lbl.getHeight() / 2));
        } else {
            btSec.setX(60);
            btSec.setY((bgH - btSec.getHeight()) / 2f + 6);

            pack();

            float localXLbl = ((bgW - lbl.getWidth()) / 2f);
            float localXBtn = btSec.getX() + btSec.getWidth();
            float space = 15;
            // The label is centered on the background unless that would put it within 15 pixels of
            // the icon's right edge. With bgW 300, a 100-wide label and an icon at x 60 that is 50
            // wide, the centered x of 100 is below 125, so x becomes 125.
            lbl.setX(localXLbl < localXBtn + space ? btSec.getX() + btSec.getWidth() + space : localXLbl);
            lbl.setY((bgH / 2f) - (lbl.getHeight() / 2f) + 6);
        }

        pack();
        // Keeps 45 pixels of background after the label and never shrinks it. A label at x 125
        // that is 200 wide needs 370, so a 300-wide background grows to 370.
        if (lbl.getX() + lbl.getWidth() + 45 > bgW) {
            backg.setWidth(lbl.getX() + lbl.getWidth() + 45);
        }
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
        backg.setDrawable(getBg());
    }

    /**
     * Reads isActive, so setActive must store the flag before calling this.
     */
    private NinePatchDrawable getBg() {
        return this.isActive ? UiUtils.getBg(atlas, bgImageOn, colorBgOn) : UiUtils.getBg(atlas, bgImage, colorBg);
    }

    @Override
    public float getPrefWidth() {
        return backg.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return backg.getHeight();
    }
}
