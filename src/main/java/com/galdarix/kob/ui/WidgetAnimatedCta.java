/*
 * Draws a call-to-action panel made of a stretched nine-patch background, an icon sprite and a
 * yellow label near the right, with an optional bell badge. START_UP panels tilt the icon by -20
 * degrees and can animate it in two ways. anima() runs an endless scene2d action loop, and
 * anima2() runs a one-shot tween on the world's tween manager. Other types center the icon
 * vertically and never animate. The icon's pose after construction is stored, and resetAnim()
 * restores it whenever an animation restarts or is cleared.
 */
package com.galdarix.kob.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;

public class WidgetAnimatedCta extends WidgetGroup {
    private final Image bgImg;
    private final Image iconaImg;
    private final float startingPosIconaX;
    private final float startingPosIconaY;
    private final float startingRotation;
    private final TextureAtlas atlas;
    private final TYPE type;
    private Image badgeMessage = null;
    private Tween iconTweenAnimation;
    private World3dMap world3dMap;
    private RepeatAction infiniteLoop;


    public WidgetAnimatedCta(TextureAtlas atlas, String img, String textMessage, TYPE type) {
        this.type = type;
        this.atlas = atlas;


        bgImg = new Image(atlas.createPatch("cta_neutra"));
        iconaImg = new Image(atlas.createSprite(img));

        Label textToShow = new Label(textMessage, LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW));

        addActor(bgImg);
        addActor(iconaImg);
        addActor(textToShow);

        textToShow.pack();

        pack();
        bgImg.pack();
        // The background is at least 420 px wide, otherwise text width plus 180, and the label
        // ends 60 px from its right edge. For a 200 px label: width = max(380, 420) = 420 and
        // label x = 420 - 200 - 60 = 160.
        bgImg.setWidth(Math.max(textToShow.getWidth() + 180, 420f));
        textToShow.setX(bgImg.getWidth() - textToShow.getWidth() - 60f);
        textToShow.setY((bgImg.getHeight() - textToShow.getHeight()) / 2f);
        if (type == TYPE.START_UP) {


            iconaImg.setOrigin(iconaImg.getWidth() / 2f, iconaImg.getHeight() / 2f);
            iconaImg.setRotation(-20f);

        } else {
            iconaImg.setOrigin(iconaImg.getWidth() / 2f, iconaImg.getHeight() / 2f);
            iconaImg.setY((bgImg.getHeight() - iconaImg.getHeight()) / 2f);
        }
        // Recorded after the type-specific placement, so resets return to the tilted or centered
        // pose, not the unrotated one.
        startingPosIconaX = iconaImg.getX();
        startingPosIconaY = iconaImg.getY();
        startingRotation = iconaImg.getRotation();
    }

    /**
     * Width and height report the background's size rather than the group's, so callers and
     * addBadge() measure the visible panel.
     */
    public float getWidth() {
        return bgImg.getWidth();
    }

    public float getHeight() {
        return bgImg.getHeight();
    }

    public void removeBadge() {
        if (badgeMessage != null) {
            badgeMessage.remove();
            badgeMessage = null;
        }
    }

    public void removeAnima() {
        clearTween();
    }

    /**
     * Packs first, then adds the badge only once. It sits 30 px in from the right, and its top
     * lies half a badge height below the top edge (y = height - 1.5 * badge height).
     */
    public void addBadge() {
        pack();
        if (badgeMessage == null) {
            badgeMessage = new Image(atlas.createSprite("bell_badge"));
            badgeMessage.setX(getWidth() - badgeMessage.getWidth() - 30f);
            badgeMessage.setY(getHeight() - badgeMessage.getHeight() * 1.5f);
            addActor(badgeMessage);
        }
    }

    public void anima(World3dMap world3dMap) {
        if (type == TYPE.START_UP) {

            // Restores the stored pose and removes any earlier loop first, so repeated calls do
            // not stack loops.
            resetAnim();

            float posXStart = startingPosIconaX;
            float posYStart = startingPosIconaY;

            ParallelAction doSmt = new ParallelAction();
            doSmt.addAction(Actions.moveTo(posXStart + 200f, posYStart + 100f, 1f));
            doSmt.addAction(Actions.rotateTo(-90, 1f));


            DelayAction delay = Actions.delay(0.6f);
            AlphaAction p = Actions.alpha(0f, 0.3f);

            ParallelAction doSmtReset = new ParallelAction();

            doSmtReset.addAction(Actions.moveTo(posXStart, posYStart, 0.01f));
            doSmtReset.addAction(Actions.rotateTo(-20, 0.01f));
            doSmtReset.addAction(Actions.alpha(1f, 0.2f));

            DelayAction delay2 = Actions.delay(5f);

            SequenceAction s = new SequenceAction();

            // wobble, then fly off, fade and come back
            s.addAction(Actions.rotateTo(-30f, 0.2f));
            s.addAction(Actions.rotateTo(-10f, 0.3f));
            s.addAction(Actions.rotateTo(-40f, 0.3f));
            s.addAction(Actions.rotateTo(0f, 0.3f));
            s.addAction(Actions.rotateTo(-20f, 0.1f));

            s.addAction(doSmt);
            s.addAction(delay);
            s.addAction(p);
            s.addAction(doSmtReset);
            s.addAction(delay2);

            // One cycle lasts about 8.3 s: 1.2 s of wobble, 1 s of flight, a 0.6 s wait, a 0.3 s
            // fade, a 0.2 s return with fade-in, then a 5 s pause.
            infiniteLoop = new RepeatAction();
            infiniteLoop.setCount(RepeatAction.FOREVER);
            infiniteLoop.setAction(s);

            iconaImg.addAction(infiniteLoop);

        }

    }

    private void resetAnim() {
        if (iconaImg != null) {

            UiUtils.clearPoolsActions(iconaImg.getActions());
            if (infiniteLoop != null) {
                iconaImg.removeAction(infiniteLoop);
                infiniteLoop = null;
            }

            iconaImg.setX(startingPosIconaX);
            iconaImg.setY(startingPosIconaY);
            iconaImg.setRotation(startingRotation);
            iconaImg.getColor().a = 1f;
        }
    }

    public void anima2(World3dMap world3dMap) {
        // Kept because clearTween() reads tweenManager from it. It is set before the tween is
        // created, so it is non-null whenever iconTweenAnimation is.
        this.world3dMap = world3dMap;
        if (type == TYPE.START_UP) {
            // Unlike anima(), the tween starts from the icon's current position. It moves +200 and
            // +100 and turns to -90 over a duration of 20 in the manager's time units.
            float startX = iconaImg.getX();
            float startY = iconaImg.getY();
            // tween type 5 animates x, y and rotation
            iconTweenAnimation = Tween.to(iconaImg, 5, 20f).ease(Sine.OUT).target(startX + 200f, startY + 100f, -90f).setCallback(new TweenCallback() {
                @Override
                public void onEvent(int i, BaseTween<?> baseTween) {
                    Gdx.app.log("TAG_LOG", "TWEEN ");
                    // On completion the tween is cleared, which snaps the icon back to its stored
                    // pose, so this animation plays once.
                    clearTween();

                }
            }).setCallbackTriggers(TweenCallback.COMPLETE).start(this.world3dMap.tweenManager);
        }


    }

    /**
     * Kills every tween on the icon in the manager as well as the stored one. It then runs
     * resetAnim() in every case, so removeAnima() also stops a loop started by anima().
     */
    private void clearTween() {

        if (iconTweenAnimation != null) {
            world3dMap.tweenManager.killTarget(iconaImg);
            iconTweenAnimation.kill();
            iconTweenAnimation = null;
        }

        resetAnim();
    }


    public enum TYPE {
        START_UP,
        SPEDIZIONI,
        SPECIAL_OFFERTS
    }
}
