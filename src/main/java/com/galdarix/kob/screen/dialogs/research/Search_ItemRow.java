/*
 * Draws one label/value row on a nine-patch background: a left-aligned, ellipsised title that
 * takes the spare width and a right-aligned value beside it, both yellow at the given size.
 */
package com.galdarix.kob.screen.dialogs.research;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class Search_ItemRow extends Table {
    private final Label titleLab;
    private final Label valueLab;

    public Search_ItemRow(String title, int size, String bgDrawableName, String value, String... titValue) {
        TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        Label.LabelStyle style = LabelStyles.getLabelRegular(size, Colors.TXT_YELLOW);
        NinePatch npd = atlas.createPatch(bgDrawableName);
        background(new NinePatchDrawable(npd));
        String tit;
        // A non-blank title is a localisation key; a blank one uses the first extra argument as
        // literal text, so at least one must then be passed or titValue[0] throws.
        if (!title.trim().equals(""))
            tit = LocalizedStrings.getString(title);
        else
            tit = titValue[0];
        titleLab = new Label("  " + tit, style);
        titleLab.setPosition(0, 0);
        titleLab.setEllipsis(true);
        titleLab.setAlignment(Align.left);
        add(titleLab).expandX().fillX();

        valueLab = new Label(value, LabelStyles.getLabelRegular(size, Colors.TXT_YELLOW));
        valueLab.setAlignment(Align.right);
        add(valueLab).right();
    }
}
