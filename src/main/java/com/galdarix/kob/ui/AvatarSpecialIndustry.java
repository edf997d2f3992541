/*
 * Shows one fixed industry icon, the idIndustrytype_3 sprite from the section icons atlas, as the
 * single cell of a table.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.assetManager.UiAssetManager;

public class AvatarSpecialIndustry extends Table {
    public AvatarSpecialIndustry() {
        TextureAtlas assets = UiAssetManager.getAssets().get(UiAssetManager.iconsSection);
        Image i = new Image(assets.createSprite("idIndustrytype_3"));
        add(i);
    }
}
