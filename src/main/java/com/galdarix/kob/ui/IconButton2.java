/*
 * Builds the same icon-on-background button and bell badge as IconButton, but hosted in a plain
 * WidgetGroup. A WidgetGroup does not size its child itself, so setWidth and setHeight push the
 * size onto the button. The preferred size reported back to parent layouts is the button's current
 * size. Badge placement still uses the button's size at the moment addBadge runs, so sizing before
 * adding the badge keeps it near the top-right corner.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class IconButton2 extends WidgetGroup {

    private final ImageButton button;
    private final TextureRegionDrawable myIcon;
    private final TextureAtlas atlas;
    private Image badgeMessage;

    private int offsetIconX = 0;
    private int offsetIconY = 0;

    public IconButton2(TextureAtlas atlas, TextureAtlas.AtlasRegion iconRegion, TextureAtlas.AtlasRegion background, int... v_offsetIcon) {
        this.atlas = atlas;
        myIcon = new TextureRegionDrawable(iconRegion);
        TextureRegionDrawable myImageButton = new TextureRegionDrawable(background);
        // Offsets are taken only from exactly two values, in X, Y order; otherwise the icon stays
        // unshifted.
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
        addActor(button);
    }

    public void addBadge() {

        // A second call while a badge is shown does nothing; removeBadge clears the field, so a
        // later call builds a fresh badge.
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
        if (button != null) {
            button.setWidth(width);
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


    @Override
    public float getPrefWidth() {
        // Reporting the button's actual size means a parent layout gives this group whatever width
        // and height were last set on it.
        if(button!=null){
            return button.getWidth();
        }
        return super.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        if(button!=null){
            return button.getHeight();
        }
        return super.getPrefHeight();
    }

}
