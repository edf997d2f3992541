/*
 * Shows an image that can be covered by a lock overlay holding an "available" caption and a timer
 * text. setOff adds the overlay as a free child sized to the whole widget, sizeChanged keeps it
 * full-size and centered, and setOn removes it. The isOff flag and the offTable and lblTimerOff
 * references tell these methods whether an overlay is up.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class ButtonWithLockTimer extends Table {
    private final Image img;
    private Table offTable;
    private Label lblTimerOff;
    private boolean isOff;

    public ButtonWithLockTimer(TextureAtlas assets, String imgRegion) {
        img = new Image(assets.createSprite(imgRegion));
        add(img).expand().fill();
        pack();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The overlay is added with addActor, not as a table cell, so table layout does not size
        // it and it has to be resized here.
        if(offTable!=null) {
            offTable.setSize(getWidth(), getHeight());
            offTable.setPosition((getWidth() - offTable.getWidth()) / 2, (getHeight() - offTable.getHeight()) / 2);
        }
    }

    public void setOn() {
        // The offTable reference is kept after removal, so sizeChanged still resizes the detached
        // table. Clearing isOff makes the next setOff build a new overlay.
        if(offTable!=null) {
            offTable.remove();
            if (lblTimerOff != null) {
                lblTimerOff.remove();
            }
            lblTimerOff = null;
            isOff = false;
        }
    }

    /**
     * The first call, or the first call after setOn, builds the overlay. Later calls only replace the timer text.
     */
    public void setOff(String text) {
        if (!isOff) {
            // pack first brings the widget to its preferred size, so the overlay copies a settled
            // size.
            pack();
            isOff = true;
            offTable = new Table();
            NinePatch drawable = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin).createPatch("rounded_border_neutro");
            drawable.setColor(Colors.BG_BONUS_OFF);
            offTable.background(new NinePatchDrawable(drawable));
            offTable.setSize(getWidth(), getHeight());
            // With the overlay as large as the widget, the centering offset works out to (0, 0).
            offTable.setPosition((getWidth() - offTable.getWidth()) / 2, (getHeight() - offTable.getHeight()) / 2);
            offTable.setDebug(Configuration.DEBUG_GRAPHIC);
            addActor(offTable);

            Label lblAvailable = new Label(LocalizedStrings.getString("available"), LabelStyles.getLabelBlack(16, Colors.TXT_DARKGREEN));
            offTable.add(lblAvailable).center();
            offTable.row();
            lblTimerOff = new Label(text, LabelStyles.getLabelRegular(12, Colors.TXT_YELLOW));
            offTable.add(lblTimerOff).center();

        } else {
            if (lblTimerOff != null) {
                lblTimerOff.setText(text);
            }
        }
    }

}
