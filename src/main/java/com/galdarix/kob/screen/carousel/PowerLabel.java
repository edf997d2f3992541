/*
 * A compact row that shows a name on the left and a value on the right, with an icon overlapping
 * the left edge, over a rounded, semi-transparent dark background. The constructor sets the
 * background, adds the content and then packs the table to its preferred size. Both labels use
 * yellow 15-point regular text.
 */
package com.galdarix.kob.screen.carousel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class PowerLabel extends Table {

    private final TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

    private Image icona;

    public PowerLabel(String nomePowerLess, String valore, String iconaStr) {

        // pack() runs last, so the size is computed from the background and from both labels
        // already added.
        drawBg();
        draw(nomePowerLess, valore, iconaStr);
        pack();
    }

    private void draw(String nomePowerLess, String valore, String iconaStr) {
        Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(15, Colors.TXT_YELLOW);

        add(new Label(nomePowerLess, labelStyle)).left().expandX();

        Image icona = addIcon(iconaStr);
        // The icon is a free actor and not a cell, so the layout does not reserve room for it.
        // Instead, the value label's left padding is two thirds of the icon width: an icon 60 wide
        // gives a padding of 40.
        addActor(icona);

        add(new Label(valore, labelStyle)).right().padLeft(((icona.getWidth()/3) * 2) ).padRight(15);
    }

    private void drawBg() {
        setBackground(UiUtils.getBg(atlas, "rounded_border_neutro", Colors.BG_DARCKBLUE_ALPHA64));
    }

    private Image addIcon(String iconaStr) {
        TextureAtlas.AtlasRegion region = atlas.findRegion(iconaStr);
        icona = new Image(new TextureRegionDrawable(region), Scaling.fit);
        // Shifting the icon left by a third of its width makes it stick out past the table's left
        // edge. Its y is taken from the table height before pack() has sized the table.
        icona.setX(- (icona.getWidth()/3)  );
        icona.setY((this.getHeight()/2)+10);

        return icona;
    }


}
