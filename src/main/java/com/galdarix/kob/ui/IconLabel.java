/*
 * Lays out a sprite, looked up by name in the given atlas, followed by a text label in one
 * horizontal row, 15 px apart.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class IconLabel extends HorizontalGroup {

    public IconLabel(TextureAtlas atlas, String atlasName, String stringLabel, Label.LabelStyle labelStyle) {
        space(15);
        Image mImage = new Image(atlas.createSprite(atlasName));
        addActor(mImage);
        Label label = new Label(stringLabel, labelStyle);
        addActor(label);

    }
}
