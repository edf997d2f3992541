/*
 * Builds a HUD indicator: an icon and a title/value label pair sit in a table over a stretched
 * nine-patch background, with an optional button at the right edge. Values arrive as numeric
 * strings and are shown through format, which picks currency, unit or raw text from formatAs.
 * refreshValue(String) swaps the value at once. refreshValue(String, boolean) counts toward it in
 * about ten steps through a repeating libGDX Timer task, and the two share nextNewValue,
 * prevTempValue and incrementoValue with that task. addAnimationPlus covers the button with
 * looping star actions, and removeAnim takes them away and shows the button again.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import static com.badlogic.gdx.math.Interpolation.sineOut;
import static com.badlogic.gdx.math.Interpolation.swing;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class OverlayIndicator4 extends WidgetGroup {


    private final String TAG_LOG = OverlayIndicator4.class.getSimpleName();

    private final Table table;
    private Label label1;
    private Label label_value;
    private Image bg;
    private Button buttonPlus;
    private Image icona;

    private String startValue;
    private final TextureAtlas atlas;
    private final String iconImage;
    private final String formatAs;
    private final TYPE type;
    /**
     * POWER swaps the button region for an info icon and makes value changes spin the icon, and
     * the other values behave alike here.
     */
    public enum TYPE{
        CASH,GOLD,POWER,FISCALP
    }

    /**
     * The background width is k * 3 and its height is fixed at 210, so k = 100 gives a 300 x 210
     * panel. The table and the button are positioned from the background, so it has to be sized
     * before them.
     */
    public OverlayIndicator4(
            String iconImage,
            String keyTitle,
            String startValue,
            boolean showPlus,
            int direction,
            String formatAs,
            int k,
            TYPE type) {

        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        this.type = type;
        this.formatAs = formatAs;
        this.startValue = startValue;
        this.iconImage = iconImage;

        //Table
        table = new Table();

               //label1
        String title = keyTitle;
        label1 = new Label(title, LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
        label1.setAlignment(Align.left);

        //label 2
        label_value = new Label(format(startValue), LabelStyles.getLabelKristen(14, Colors.TXT_LIGHT_GREEN));
        label_value.setAlignment(Align.left);

        VerticalGroup verticalGroup = new  VerticalGroup ().columnLeft().left();
        verticalGroup.addActor(label1);
        verticalGroup.addActor(label_value);
        verticalGroup.setDebug(Configuration.DEBUG_GRAPHIC);

        //icon
        table.add(addIcon()).width(180).left();

        table.add(verticalGroup).expandX().fillX().left();

        // Packing gives the table its preferred height, which the vertical centering below needs.
        table.pack();

        bg = addBg();
        bg.setWidth(k * 3);
        bg.setHeight(210);
        addActor(bg);

        table.setWidth(bg.getWidth());
        // Centers the table vertically on the background: with a height of 210 and a table height
        // of 90, y = 0 + (210 - 90) / 2 = 60.
        table.setY(bg.getY() + (bg.getHeight() - table.getHeight())/2);
        addActor(table);

        //button plus
        if(showPlus){
            buttonPlus = addPlus();
            // Keeps a 15 px inset from the background's right edge and centers the button
            // vertically in the same way as the table.
            buttonPlus.setX(bg.getWidth()-buttonPlus.getWidth() - 15);
            buttonPlus.setY(bg.getY() + (bg.getHeight() - buttonPlus.getHeight())/2);
            addActor(buttonPlus);
        }

        // setWidth after the pack makes the group's width match the background's.
        pack();
        setWidth(bg.getWidth());

        pack();
        sizeChanged();

        pack();
    }

    /**
     * Matches formatAs exactly against "currency" and "units", and any other value shows the
     * string unchanged.
     */
    private String format(String startValue) {
        if (formatAs.equals("currency")) {
            return Currency.getFormattedValue(startValue);
        } else {
            if (formatAs.equals("units")) {
                return Units.getFormattedValue(startValue);
            } else {
                return startValue;
            }
        }
    }

    private Image addBg() {
        // A nine-patch keeps its corners unscaled when the image is stretched to k * 3 by 210.
        NinePatch ninePatch = atlas.createPatch("bg_bottone_dark_green");
        final com.badlogic.gdx.scenes.scene2d.ui.Image slotImg = new Image(ninePatch);
        return slotImg;
    }

    private Button addPlus() {
        if(type != TYPE.POWER) {
            return new Button(new TextureRegionDrawable(atlas.findRegion("button_plus_ok")));
        }else{
            return new Button(new TextureRegionDrawable(atlas.findRegion("info_power")));
        }
    }

    private Image addIcon() {
        icona = new Image(new TextureRegionDrawable(atlas.findRegion(iconImage)), Scaling.fill);
        // A centered origin makes the POWER spin rotate the icon about its middle.
        icona.setOrigin(Align.center);
        return icona;
    }

    /**
     * Objects.equals exits early on an unchanged value and also accepts null. The new value must
     * parse as a BigDecimal, or the constructor call throws.
     */
    public void refreshValue(String startValue) {
        if (!Objects.equals(this.startValue, startValue)) {

            if(type == TYPE.POWER) {
                if (icona != null) {
                    // The icon's current actions go to UiUtils.clearPoolsActions before the new
                    // spin, so repeated changes do not queue spins.
                    UiUtils.clearPoolsActions(icona.getActions());
                    icona.addAction(sequence(rotateTo(360, 0.4f), rotateTo(0, 0.4f)));
                }
            }

            // Stops any count started by the animated overload, so the next tick cannot overwrite
            // the label set below.
            myTimerTask.cancel();
            nextNewValue = new BigDecimal(startValue);

            this.startValue = startValue;
            label_value.setText(format(startValue));
            // Relayouts after the text change, because the label's preferred width may have
            // changed.
            setWidth(bg.getWidth());
            pack();
            sizeChanged();
            pack();


        }
    }

    public void refreshValue(String startValue, boolean animate) {
        if (!Objects.equals(this.startValue, startValue)) {

            if(type == TYPE.POWER) {
                if (icona != null) {
                    UiUtils.clearPoolsActions(icona.getActions());
                    icona.addAction(sequence(rotateTo(360, 0.4f), rotateTo(0, 0.4f)));
                }
            }

            nextNewValue = new BigDecimal(startValue);
            // Both the previous and the new value must parse as BigDecimal here, or a
            // NumberFormatException is thrown.
            prevTempValue = new BigDecimal(this.startValue);
            incrementoValue = nextNewValue.subtract(prevTempValue);
            // The step is a tenth of the gap at scale 2 with HALF_EVEN. For 100 to 150 it is 5.00,
            // and the label shows 105, 110 … 145, then 150.
            incrementoValue = incrementoValue.divide(new BigDecimal(10),2, RoundingMode.HALF_EVEN);
            // A step that rounds to zero becomes the whole difference, so the count still ends.
            if (incrementoValue.signum() == 0) {
                incrementoValue = nextNewValue.subtract(prevTempValue);
            }

            this.startValue = startValue;
            // Either direction cancels a running count and reschedules the same task with no delay
            // and a 0.1 s interval. It repeats until run cancels it.
            if(prevTempValue.compareTo(nextNewValue) < 0) {
                Gdx.app.log("ACCESS WORLD3d ", "from Outside DECREMENTA");

                if(myTimerTask != null){
                    myTimerTask.cancel();
                }
                if(task != null){
                    task.cancel();
                }

                task = Timer.schedule(myTimerTask, 0, 0.1f);
            }else{

                if (myTimerTask!= null){
                    myTimerTask.cancel();
                }
                if (task!= null){
                    task.cancel();
                }
                task = Timer.schedule(myTimerTask, 0, 0.1f);
            }
        }
    }

    private Timer.Task task;

    private BigDecimal nextNewValue,prevTempValue, incrementoValue;

    /**
     * Each tick adds one step. Multiplying the comparison by the step's sign makes one test stop
     * both upward and downward counts at or past the target. Going down from 150 to 100 with step
     * -5, 145 gives 1 * -1 < 0, so the count continues, and 100 gives 0, so it stops.
     */
    private final Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {

            BigDecimal newTemp = prevTempValue.add(incrementoValue);

            if(newTemp.compareTo(nextNewValue) * incrementoValue.signum() >= 0 ){
                myTimerTask.cancel();
                // The last write uses nextNewValue, so a step that overshoots still ends on the
                // target. For 0 to 1.05 the step is 0.10: 1.00 is shown, then 1.10 passes the
                // target and 1.05 is shown.
                label_value.setText(format(String.valueOf(nextNewValue)));
            }else{
                label_value.setText(format(String.valueOf(newTemp)));
                prevTempValue = newTemp;
            }

        }
    };

    public void dispose() {
    }

    /**
     * Every part is null-checked, so this can run before any animation was added.
     */
    public void removeAnim() {

        if(buttonPlus != null){
            buttonPlus.setVisible(true);
        }

        if(animated_stars != null){
            UiUtils.clearPoolsActions(animated_stars.getActions());
            animated_stars.removeAction(infiniteLoopS);
            removeActor(animated_stars);
        }

        if(animated_star != null){
            UiUtils.clearPoolsActions(animated_star.getActions());
            animated_star.removeAction(infiniteLoop);
            removeActor(animated_star);
        }

        if(bg_buttonPlus != null){
            removeActor(bg_buttonPlus);
        }
    }

    private Button bg_buttonPlus;
    private Image animated_star;
    private Image animated_stars;
    private RepeatAction infiniteLoop;
    private RepeatAction infiniteLoopS;

    /**
     * Does nothing without the button. removeAnim runs first, so repeated calls do not stack
     * duplicate actors or loops.
     */
    public void addAnimationPlus() {
        if (buttonPlus != null) {

            removeAnim();
            buttonPlus.setVisible(false);

            //cerchio con dentro plus
            bg_buttonPlus = new Button(new TextureRegionDrawable(atlas.findRegion("button_plus_bg")));
            // Centers the ring over the hidden button, and the stars below use the same centering.
            bg_buttonPlus.setX(buttonPlus.getX() + (buttonPlus.getWidth() - bg_buttonPlus.getWidth()) / 2);
            bg_buttonPlus.setY(buttonPlus.getY() + (buttonPlus.getHeight() - bg_buttonPlus.getHeight()) / 2);

            //stellina centrale
            animated_star = new Image(atlas.createSprite("cash_anim_star"));
            animated_star.setOrigin(animated_star.getWidth() / 2, animated_star.getHeight() / 2);
            animated_star.setX(buttonPlus.getX() + (buttonPlus.getWidth() - animated_star.getWidth()) / 2);
            animated_star.setY(buttonPlus.getY() + (buttonPlus.getHeight() - animated_star.getHeight()) / 2);
            // Starting at 84 degrees matches the angle every loop cycle ends on, so the first
            // cycle joins up smoothly.
            animated_star.setScale(0.2f);
            animated_star.setRotation(84);

            // start stelline esterne
            animated_stars = new Image(atlas.createSprite("cash_anim_stars"));
            animated_stars.setOrigin(animated_stars.getWidth() / 2, animated_stars.getHeight() / 2);
            animated_stars.setX(buttonPlus.getX() + (buttonPlus.getWidth() - animated_stars.getWidth()) / 2);
            animated_stars.setY(buttonPlus.getY() + (buttonPlus.getHeight() - animated_stars.getHeight()) / 2);
            animated_stars.setScale(0.01f);
            animated_stars.setRotation(84);

            // The order of addition sets the draw order: the ring is at the bottom and the central
            // star on top.
            addActor(bg_buttonPlus);
            addActor(animated_stars);
            addActor(animated_star);

            // The central star shrinks back to 0.35 between bursts, and the outer stars go nearly
            // out of sight at 0.1.
            infiniteLoop = getMyAnimation(0.35f);
            animated_star.addAction(infiniteLoop);

            infiniteLoopS = getMyAnimation(0.1f);
            animated_stars.addAction(infiniteLoopS);

        }
    }

    /**
     * Each cycle grows the actor to full scale while turning it upright (0.6 s), pauses 0.1 s,
     * shrinks it back to targetScale while swinging to 84 degrees (0.6 s), then waits 2.6 s. That
     * is 3.9 s per cycle, repeated until the action is removed.
     */
    private RepeatAction getMyAnimation(float targetScale) {
        ParallelAction parallel1 = new ParallelAction();
        parallel1.addAction(scaleTo(1f, 1f, 0.6f, sineOut));
        parallel1.addAction(rotateTo(0, 0.6f));

        DelayAction delay = delay(0.1f);

        ParallelAction parallel2 = new ParallelAction();
        parallel2.addAction(scaleTo(targetScale, targetScale, 0.6f));
        parallel2.addAction(rotateTo(84, 0.6f, swing));

        DelayAction delay2 = delay(2.6f);

        SequenceAction sequence = new SequenceAction();
        sequence.addAction(parallel1);
        sequence.addAction(delay);
        sequence.addAction(parallel2);
        sequence.addAction(delay2);

        RepeatAction repeatAction = new RepeatAction();
        repeatAction.setCount(RepeatAction.FOREVER);
        repeatAction.setAction(sequence);
        return repeatAction;
    }



}
