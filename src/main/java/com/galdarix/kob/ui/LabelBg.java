/*
 * Shows a label inside a Container, with a background drawable made from the given texture region.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Contenitore di Label con Background.
 */
public class LabelBg extends Container<Label> {

    public LabelBg(CharSequence text, Label.LabelStyle style, TextureRegion background) {
        // The background is written into the passed style object itself, before the label is built
        // from it.
        style.background = new TextureRegionDrawable(background);
        Label label = new Label(text, style);
        setActor(label);
    }
}
