/*
 * Builds a single table row showing an icon, a left-aligned text that takes the spare width and a
 * right-aligned text, over a nine-patch background from the shared UI atlas. The three-argument
 * constructor uses the "bg_item_structures" background, while the four-argument one lets the
 * caller name it.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class ItemDetail extends Table {
    private final TextureAtlas atlas;

    public ItemDetail(String text_left, String text_right, String iconName) {
        this(text_left, text_right, iconName, "bg_item_structures");
    }

    public ItemDetail(String text_left, String text_right, String iconName, String tipoBg) {
        // Set before any cell is added, so the horizontal gaps between the three cells come from
        // these 30 px spacing defaults.
        defaults().space(0, 30, 0, 30);
        // The atlas must be fetched before drawBg and draw, which both read it.
        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        drawBg(tipoBg);
        draw(text_left, text_right, iconName);
    }

    private void draw(String text_left, String text_right, String iconName) {
        add(addIcon(iconName));
        Label.LabelStyle labelRegular = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
        // expandX lets this middle cell absorb extra width, pushing the right text to the far
        // edge.
        add(new Label(text_left, labelRegular)).left().expandX();
        add(new Label(text_right, labelRegular)).right();
    }

    private void drawBg(String tipoBg) {
        NinePatch np = this.atlas.createPatch(tipoBg);
        NinePatchDrawable npd = new NinePatchDrawable(np);
        setBackground(npd);
    }

    private Image addIcon(String iconName) {
        Image icon = new Image(new TextureRegionDrawable(this.atlas.findRegion(iconName)), Scaling.fit);
        return icon;
    }
}
