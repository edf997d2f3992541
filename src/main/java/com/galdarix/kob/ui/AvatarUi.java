/*
 * Builds a round player avatar: the given atlas's circle_profile region, tinted with the player's
 * background color, with the avatar image from the avatars atlas scaled to fit on top. The two
 * constructors read the color and image name through PlayersService, one from a ranking entry and
 * one from game data, and then share init.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.GameData;
import com.galdarix.kob.model.Ranking_v7;
import com.galdarix.kob.service.PlayersService;

public class AvatarUi extends Table {
    private final Color choosedColor;
    private final TextureAtlas atlas;
    private final String avatarImg;
    private Image img;

    public AvatarUi(TextureAtlas atlas, Ranking_v7 ranking) {
        this.atlas = atlas;
        // Unlike the association badge, a color string that fails to parse is not caught here, so
        // the exception leaves the constructor.
        choosedColor = Color.valueOf(PlayersService.getAvatarBackground(ranking));
        avatarImg = PlayersService.getAvatarImage(ranking);

        init();
    }

    public AvatarUi(TextureAtlas atlas, GameData gd) {
        this.atlas = atlas;
        choosedColor = Color.valueOf(PlayersService.getAvatarBackground(gd));
        avatarImg = PlayersService.getAvatarImage(gd);

        init();
    }
    private void init(){
        TextureAtlas assets = UiAssetManager.getAssets().get(UiAssetManager.avatars);
        background(new TextureRegionDrawable(atlas.findRegion("circle_profile")).tint(choosedColor));

        TextureRegionDrawable drawable = new TextureRegionDrawable(assets.findRegion(avatarImg));

        img = new Image(drawable, Scaling.fit);

        add(img).expand().fill();
    }
}
