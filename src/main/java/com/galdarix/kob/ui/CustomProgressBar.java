/*
 * Draws a horizontal progress bar from three nine-patch images: an off track, a preview bar and
 * the progress bar, with the two bars held in Containers that actions resize. setValue and
 * setValuePreview clamp a fraction and animate the matching container's width to that fraction of
 * the full width. The progress bar is added last so it draws over the preview. The preferred width
 * is the constructor's prefW and the preferred height is the track's.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.UiUtils;

public class CustomProgressBar extends WidgetGroup {
    private final Image bgProgress;
    private final Image progressBar;
    private final Image progressPrew;
    private final float fixed_width;
    private final Container<Image> containrBar;
    private final Container<Image> containerPrew;
    /**
     * Width that counts as 100 percent; both setters multiply their fraction by it.
     */
    private final float centPercent;
    private float minW;

    public CustomProgressBar(float prefW) {
        fixed_width = prefW;
        minW = prefW;
        TextureAtlas assets = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        NinePatchDrawable offDrawable = new NinePatchDrawable(assets.createPatch("progress_bar_off"));
        NinePatchDrawable onDrawable = new NinePatchDrawable(assets.createPatch("progress_bar_on"));
        NinePatchDrawable prewDrawable = new NinePatchDrawable(assets.createPatch("progress_bar_prew"));

        // minW becomes the on patch's left plus right border widths, for example 8 + 8 = 16, and
        // setValue never targets a width below it.
        minW = onDrawable.getPatch().getLeftWidth() + onDrawable.getPatch().getRightWidth();

        bgProgress = new Image(offDrawable, Scaling.stretchX);
        bgProgress.setWidth(prefW);
        addActor(bgProgress);
        bgProgress.setPosition(0, 0);


        Gdx.app.log("TAG ", "Progresss. " + prefW + " prW:" + bgProgress.getWidth());

        // The preview is added before the progress bar so the progress bar draws on top.
        progressPrew = new Image(prewDrawable);
        containerPrew = new Container<Image>();
        containerPrew.setActor(progressPrew);
        addActor(containerPrew);
        progressPrew.pack();
        progressPrew.setPosition(0, 0);
        progressPrew.setWidth(bgProgress.getWidth());
        progressPrew.setHeight(bgProgress.getHeight());
        containerPrew.setHeight(bgProgress.getHeight());

        pack();

        progressBar = new Image(onDrawable);
        containrBar = new Container<>();
        containrBar.setActor(progressBar);
        addActor(containrBar);
        progressBar.pack();
        progressBar.setPosition(0, 0);
        progressBar.setWidth(bgProgress.getWidth());
        progressBar.setHeight(bgProgress.getHeight());
        containrBar.setHeight(bgProgress.getHeight());
        centPercent = bgProgress.getWidth();

        layout();
        pack();
    }

    public void setValue(float value) {
        if (value > 1) {
            value = 1;
        }
        // Values under 0.1, negatives included, are raised to 0.1, and the container first jumps
        // to 10 percent so the animation starts from there.
        if (value < 0.1f) {
            containrBar.setSize(centPercent * 0.1f, containrBar.getHeight());
            value = 0.1f;
        }

        float target = centPercent * value;
        // With a full width of 200 and a value of 0.05, the value is raised to 0.1 and the target
        // is 20; with minW 24 the target becomes 24.
        target = target < minW ? minW : target;

        containrBar.setPosition(0, 0);
        containrBar.setOrigin(Align.left);
        containrBar.setTransform(true);
        UiUtils.clearPoolsActions(containrBar.getActions());
        containrBar.addAction(Actions.sizeTo(target, containrBar.getHeight(), 0.8f));
    }

    public void setValuePreview(float value) {
        if (value > 1) {
            value = 1;
        }
        // Unlike setValue, values under 0.1 hide the preview, there is no minW floor, and the
        // animation takes 0.9 seconds.
        if (value < 0.1f) {
            containerPrew.setVisible(false);
            containerPrew.setSize(centPercent * 0.1f, containerPrew.getHeight());
            value = 0.1f;
        } else {
            containerPrew.setVisible(true);
        }

        float target = centPercent * value;

        containerPrew.setPosition(0, 0);
        containerPrew.setOrigin(Align.left);
        containerPrew.setTransform(true);
        UiUtils.clearPoolsActions(containerPrew.getActions());
        // The height comes from the progress bar's container, which the constructor gave the
        // track's height, the same as the preview's.
        containerPrew.addAction(Actions.sizeTo(target, containrBar.getHeight(), 0.9f));
    }

    @Override
    public float getPrefWidth() {
        return fixed_width;
    }

    @Override
    public float getPrefHeight() {
        return bgProgress.getHeight();
    }
}
