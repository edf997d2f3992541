/*
 * Shows a short text message over a background from the dialog atlas, with a round character image
 * overlapping its left edge, then removes itself after about two seconds. The constructor lays it
 * out and starts the countdown at once, so the notice is expected to sit in a parent actor by the
 * time the delay ends.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class Notifica extends Table {

    private final Label label;
    private final TextureAtlas atlasSmiles = UiAssetManager.getAssets().get(UiAssetManager.dialog);

    public Notifica(String text) {

        setBackground(UiUtils.getBg(atlasSmiles, "mr_business_message", null));
        label = new Label(text, LabelStyles.getLabelBlack(18, Colors.TXT_YELLOW));
        this.add(label);

        Image imageMrBusiness = new Image(atlasSmiles.createSprite("mr_business_circle"));
        this.addActor(imageMrBusiness);
        // Packing first gives the table its final height, which the vertical centring below needs;
        // with a height of 80 and an image 60 tall, y is 10.
        this.pack();
        // A negative x places the image partly outside the table's left edge.
        imageMrBusiness.setX(-30);
        imageMrBusiness.setY((getHeight() / 2) - imageMrBusiness.getHeight() / 2);

        setTimer(2000);

    }

    private void setTimer(final int millesecondi) {

        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final long startTime = System.currentTimeMillis();
                // busy-wait until the delay has elapsed
                while (System.currentTimeMillis() < startTime + millesecondi) {
                }

                // Removal is posted to the application's rendering thread rather than done on this
                // worker thread, since the scene graph is changed there.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removeMe();
                    }
                });

            }
        });

        myThread.start();

    }

    private void removeMe() {

        Gdx.app.log("TAG_LOG", "SSE: NOTIFICA has Parent: " + this.getParent());
        this.getParent().removeActor(this);
        Gdx.app.log("TAG_LOG", "SSE: NOTIFICA has Parent REMOVED");
    }
}
