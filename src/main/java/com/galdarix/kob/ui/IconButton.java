/*
 * Wraps one ImageButton in a Container so it can be sized as a block and can carry a bell badge.
 * The constructor builds a style that shows the same background and icon in the up, down and
 * checked states, with one icon offset for all of them, so pressing does not change the look. Size
 * changes go to the inner button first and then to the container. The badge is placed from the
 * button's size at the moment addBadge is called.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.Configuration;

public class IconButton extends Container<ImageButton> {

    private final ImageButton button;
    private final TextureRegionDrawable myIcon;
    private final TextureAtlas atlas;
    private Image badgeMessage;

    private int offsetIconX = 0;
    private int offsetIconY = 0;

    /**
     * The optional ints are read as an X and Y icon offset only when exactly two are given; any
     * other count leaves both at 0.
     */
    public IconButton(TextureAtlas atlas, TextureAtlas.AtlasRegion iconRegion, TextureAtlas.AtlasRegion background, int... v_offsetIcon) {
        this.atlas = atlas;
        myIcon = new TextureRegionDrawable(iconRegion);
        TextureRegionDrawable myImageButton = new TextureRegionDrawable(background);
        if (v_offsetIcon != null && v_offsetIcon.length == 2) {
            offsetIconX = v_offsetIcon[0];
            offsetIconY = v_offsetIcon[1];
        }
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.up = myImageButton;
        style.down = myImageButton;
        style.checked = myImageButton;

        style.imageUp = myIcon;
        style.imageDown = myIcon;
        style.imageChecked = myIcon;
        style.unpressedOffsetX = offsetIconX;
        style.pressedOffsetX = offsetIconX;
        style.checkedOffsetX = offsetIconX;
        style.checkedOffsetY = offsetIconY;
        style.pressedOffsetY = offsetIconY;
        style.unpressedOffsetY = offsetIconY;
        button = new ImageButton(style);
        setActor(button);
    }

    public void addBadge() {

        // The badge is created only once, so repeated calls add nothing. With a 100-wide button
        // and a 20-wide badge, x is 100 - 30 = 70, leaving a 10 px gap on the right.
        if (badgeMessage == null) {
            badgeMessage = new Image(atlas.createSprite("bell_badge"));
            badgeMessage.setPosition(button.getWidth() - badgeMessage.getWidth() * 1.5f, button.getHeight() - badgeMessage.getHeight() * 1.5f);

            button.addActor(badgeMessage);
        }

    }

    public void removeBadge() {

        if (badgeMessage != null) {

            badgeMessage.remove();
            badgeMessage = null;
        }
    }

    @Override
    public void setWidth(float width) {
        // The guard covers any call made before the constructor has assigned button.
        if (button != null) {
            button.setWidth(width);
            button.setDebug(Configuration.DEBUG_GRAPHIC);
        }
        super.setWidth(width);
    }

    @Override
    public void setHeight(float height) {
        if (button != null) {

            button.setHeight(height);

        }

        super.setHeight(height);
    }

}
