/*
 * Draws one category button: an icon and an optional right-aligned label over a tinted nine-patch
 * background. The constructor picks its active and inactive tints, and setActive switches between
 * them; an optional badge image is pinned to the top-right corner and placed again on every
 * layout.
 */
package com.galdarix.kob.screen.dialogs.inventory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class ItemMenu extends Table {

    private final TextureAtlas atlas;
    private Color colorOn;
    private Color colorOff;
    private Image badgeMessage;

    /**
     * active picks the colour scheme, not the initial state: true means grey when on and light
     * when off, false the reverse. The first background uses colorOn, so each button is drawn as
     * active until setActive is called.
     */
    public ItemMenu(TextureAtlas atlas, String icon, String label, boolean active) {
        super();
        this.atlas = atlas;
        if (active) {
            colorOn = Colors.BG_POPUP_GREY;
            colorOff = Colors.BG_POPUP_LIGHT;
        } else {
            colorOn = Colors.BG_POPUP_LIGHT;
            colorOff = Colors.BG_POPUP_GREY;
        }

        background(getBg("bg_halfrounded_innershad_neutro", colorOn));
        Label.LabelStyle ls = LabelStyles.getLabelBlack(11, Colors.BG_DARCKGREEN);

        TextureRegionDrawable trd = new TextureRegionDrawable(atlas.findRegion(icon));
        add(new Image(trd, Scaling.fit)).center().fillX();
        // A null or empty label leaves only the icon.
        if (label != null && !label.isEmpty()) {
            Label icur = new Label(label, ls);
            icur.setAlignment(Align.right);
            add(icur).expandX().fillX().right().padRight(12).padLeft(24);
        }
    }
    /**
     * Builds a new patch on each call; a null colour leaves the texture untinted.
     */
    private NinePatchDrawable getBg(String tex, Color color) {
        NinePatch np = atlas.createPatch(tex);
        if (color != null) {
            np.setColor(color);
        }
        return new NinePatchDrawable(np);
    }
    /**
     * Only stores the colours; they show on the next setActive call.
     */
    public void setColors(Color colorOn, Color colorOff) {
        this.colorOn = colorOn;
        this.colorOff = colorOff;
    }
    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException.
     */
    public void setActive(Boolean active) {
        if (active) {
            background(getBg("bg_halfrounded_innershad_neutro", colorOn));
        } else {
            background(getBg("bg_halfrounded_innershad_neutro", colorOff));
        }
    }
    public void addBadge(){
        // pack gives the table its size before the badge is positioned against it.
        pack();
        badgeMessage = new Image(atlas.createSprite("bell_badge"));
        setPosBadge();
        addActor(badgeMessage);
    }
    /**
     * For example, a 200x60 table with a 24x24 badge places it at (176, 36), the top-right corner
     * in scene2d's bottom-left-origin coordinates.
     */
    private void setPosBadge(){
        if (badgeMessage != null)
        badgeMessage.setPosition(getWidth()-badgeMessage.getWidth(), getHeight()-badgeMessage.getHeight());
    }
    @Override
    public void layout(){
        super.layout();
        setPosBadge();
    }
    public void removeBadge(){
        if (badgeMessage != null){
            badgeMessage.remove();
            removeActor(badgeMessage);
        }
    }
}
