/*
 * Wraps a libGDX Animation as a scene2d Drawable that loops while it is drawn. The constructor
 * sizes it from the first frame, and each draw call advances a private clock by the frame delta
 * and draws the frame for that time.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class AnimatedDrawable extends BaseDrawable {
    private Animation animation;
    private float stateTime = 0f;
    private TextureRegion keyFrame;

    public AnimatedDrawable(Animation animation) {
        this.animation = animation;
        // Padding is half the first frame on each side, using integer division, so a 33-pixel-wide
        // frame gives 16 left and 16 right. The minimum size is the full frame.
        TextureRegion keyFrame = (TextureRegion) animation.getKeyFrame(0f);
        setLeftWidth(keyFrame.getRegionWidth() / 2);
        setRightWidth(keyFrame.getRegionWidth() / 2);
        setTopHeight(keyFrame.getRegionHeight() / 2);
        setBottomHeight(keyFrame.getRegionHeight() / 2);
        setMinWidth(keyFrame.getRegionWidth());
        setMinHeight(keyFrame.getRegionHeight());
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        stateTime += Gdx.graphics.getDeltaTime();
        keyFrame = (TextureRegion)animation.getKeyFrame(stateTime, true);

        batch.draw(keyFrame, x, y, keyFrame.getRegionWidth(), keyFrame.getRegionHeight());
    }
}
