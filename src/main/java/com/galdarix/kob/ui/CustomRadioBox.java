/*
 * A scene2d CheckBox that passes text and style to its superclass and keeps the given texture
 * atlas.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

public class CustomRadioBox extends CheckBox {

    private final TextureAtlas atlas;

    public CustomRadioBox(TextureAtlas atlas, String text, CheckBoxStyle style) {
        super(text, style);
        this.atlas = atlas;
    }


}
