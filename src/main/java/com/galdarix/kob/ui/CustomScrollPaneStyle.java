/*
 * Builds a scroll pane style for the vertical bar only, cutting both track and knob from the same
 * atlas nine-patch and telling them apart by colour alone.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.utilities.Colors;

public class CustomScrollPaneStyle extends ScrollPane.ScrollPaneStyle {

    public CustomScrollPaneStyle(TextureAtlas atlas, Color color) {
        super();

        //background
        NinePatch bg = atlas.createPatch("scroll_neutro");
        bg.setColor(Colors.BG_SCROLL_ALPHA);

        //knob
        NinePatch knob = atlas.createPatch("scroll_neutro");
        knob.setColor(color);

        vScrollKnob = new NinePatchDrawable(knob);
        vScroll = new NinePatchDrawable(bg);

    }

    public CustomScrollPaneStyle(TextureAtlas atlas) {
        this(atlas, Colors.BG_GREENWATER_ALPHA);

    }

}
