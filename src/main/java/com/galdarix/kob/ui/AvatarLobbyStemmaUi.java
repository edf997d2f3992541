/*
 * Builds a round association badge: the atlas's circle_profile region, tinted with the
 * association's background color, with its crest image from the avatars atlas scaled to fit on
 * top. The constructor resolves the color and image name through AssociationsService before init
 * builds the children from them. Two static helpers split an "image;color" string into those two
 * parts.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.AssociationRanking;
import com.galdarix.kob.service.AssociationsService;
import com.galdarix.kob.utilities.Colors;

public class AvatarLobbyStemmaUi extends Table {
    private Color choosedColor;
    private final TextureAtlas atlas;
    private final String avatarImg;
    private Image img;

    public AvatarLobbyStemmaUi(TextureAtlas atlas, AssociationRanking ar) {
        this.atlas = atlas;
        try {
            // A color string that throws NumberFormatException falls back to the default avatar
            // background instead of failing the constructor.
            choosedColor = Color.valueOf(AssociationsService.getAvatarBackground(ar));
        } catch (NumberFormatException e) {
            choosedColor = Color.valueOf(Colors.BG_AVATAR_2.toString());
        }
        avatarImg = AssociationsService.getAvatarImage(ar);

        init();
    }

    /**
     * Returns the second ';'-separated field, trimmed, so "stemma_4; FF8800" gives "FF8800". Null,
     * empty, or text with no ';' gives the default background.
     */
    public static String getStemmaBg(String avatarInfo) {
        if (avatarInfo == null || avatarInfo.isEmpty())
            return Colors.BG_AVATAR_2.toString();

        String[] parts = avatarInfo.split(";");
        return parts.length > 1 ? parts[1].trim() : Colors.BG_AVATAR_2.toString();
    }

    public static String getStemmaImage(String avatarInfo) {
        if (avatarInfo == null || avatarInfo.isEmpty())
            return "stemma_" + Math.round(Math.random() * 16);

        String[] parts = avatarInfo.split(";");
        return parts[0].trim();
    }

    private void init() {
        TextureAtlas assets = UiAssetManager.getAssets().get(UiAssetManager.avatars);
        background(new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(choosedColor));
        TextureAtlas.AtlasRegion region = assets.findRegion(avatarImg);
        TextureRegionDrawable drawable;
        if (region != null) {
            drawable = new TextureRegionDrawable(region);
        } else {
            // A name missing from the avatars atlas falls back to stemma_1.
            drawable = new TextureRegionDrawable(assets.findRegion("stemma_" + 1));
        }

        img = new Image(drawable, Scaling.fit);

        add(img).expand().fill();
    }
}
