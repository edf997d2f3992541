package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * Table header cell showing a label and a sort arrow; its rotation is the arrow's rotation, not
 * the table's.
 */
public class HeaderLine_ItemWithOrder extends Table {

    private final Image arrow;

    /**
     * @param textureAtlas  dove cercare la texture della freccia
     * @param texture       drawable da mettere come background
     * @param label         label con tutti gli stili del caso
     * @param freeSpaceSize non usato
     */
    public HeaderLine_ItemWithOrder(TextureAtlas textureAtlas, TextureRegionDrawable texture, Label label, Float freeSpaceSize) {
        // Region "arrow_order" must exist in the given atlas.
        TextureRegionDrawable iconArrow = new TextureRegionDrawable(textureAtlas.findRegion("arrow_order"));

        background(texture);
        add(label).padRight(15);
        // Made touchable so the whole cell, not only the label or arrow, can take clicks.
        setTouchable(Touchable.enabled);
        arrow = new Image(iconArrow, Scaling.contain);
        // Centred origin lets the arrow turn in place when the rotation is set.
        arrow.setOrigin(Align.center);
        add(arrow);
    }

    /**
     * Rotation goes to the arrow, so setting 180 flips only the arrow and the layout stays put.
     */
    @Override
    public float getRotation() {
        return arrow.getRotation();
    }

    @Override
    public void setRotation(float degrees) {
        arrow.setRotation(degrees);
    }
}
