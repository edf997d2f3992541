/*
 * Draws a status box with an icon, a caption above a value and an optional plus or info button,
 * over a stretched dark-green nine-patch. The value text is formatted as currency or units, or
 * left raw, according to formatAs. A new value can be shown at once with refreshValue(String), or
 * counted toward in steps with refreshValue(String, boolean), where a repeating timer task walks a
 * BigDecimal from the previous value to the target. The POWER type spins its icon on each changed
 * value and gets an info button in place of the plus. addAnimationPlus layers looping star effects
 * around the plus button.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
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
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

public class OverlayIndicator3 extends WidgetGroup {

    public enum TYPE {
        CASH, GOLD, POWER, FISCALP
    }

    private final TextureAtlas atlas;
    private final Label label_value;
    private final Table table;
    private final Image bg;
    private Button buttonPlus;
    private final Main myMain;
    /**
     * Last value string received; refreshes carrying an equal string are ignored, and a timed
     * refresh starts counting from it. Equality is by text, so "100" and "100.0" count as
     * different.
     */
    private String startValue;
    /**
     * Running value of an animated count, advanced by incrementoValue on each timer tick.
     */
    private BigDecimal prevTempValue;
    private BigDecimal nextNewValue;
    private BigDecimal incrementoValue;
    private Timer.Task task;
    /**
     * Each tick adds one step to the running value; once it reaches or passes the target, or the
     * step is zero, the task cancels itself and shows the exact target, so rounding in the steps
     * never leaves a wrong final number.
     */
    private final Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {

            BigDecimal tempValue = prevTempValue.add(incrementoValue);

            // From 100 to 200 with a 10.00 step, the label reads 110.00, 120.00 and so on until
            // the tenth tick reaches 200.00 and prints 200.
            if (tempValue.compareTo(nextNewValue) >= 0 || incrementoValue.signum() == 0) {

                myTimerTask.cancel();
                label_value.setText(format(String.valueOf(nextNewValue)));

            } else {
                label_value.setText(format(String.valueOf(tempValue)));
                prevTempValue = tempValue;

            }

        }
    };

    private final String TAG_LOG = "OverlayIndicator3";

    private final String formatAs;
    private final String iconImage;
    private final TYPE type;

    private Image icona;

    /**
     * @param iconImage
     * @param label_cash
     * @param value
     * @param showPlus
     * @param showCompetenza
     * @param formatAs       null oppure currency | units
     * @param maxSize
     * @param type
     */
    public OverlayIndicator3(String iconImage, String label_cash, String value, boolean showPlus, int showCompetenza, String formatAs, int maxSize, TYPE type) {

        myMain = (Main) Gdx.app.getApplicationListener();

        this.atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        this.type = type;
        this.formatAs = formatAs;
        startValue = value;
        this.iconImage = iconImage;

        table = new Table();

        final Label label_cash_cont = new Label(label_cash, LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
        label_cash_cont.setAlignment(Align.left);
        label_value = new Label(format(value), LabelStyles.getLabelKristen(14, Colors.TXT_LIGHT_GREEN));
        label_value.setAlignment(Align.left);

        VerticalGroup label_group = new VerticalGroup().columnLeft().left();

        label_group.addActor(label_cash_cont);
        label_group.addActor(label_value);
        // The icon cell is fixed at 180 px wide; the caption and value group fills the remaining
        // width.
        table.add(addIcon()).width(180).left();
        table.add(label_group).expandX().fillX().left();

        if (showPlus) {
            buttonPlus = addPlus();
            table.add(buttonPlus);
        }

        table.pack();

        bg = addBg();

        // The box is three times maxSize wide and 210 high; with a table 90 high, its y is (210 -
        // 90) / 2 = 60, centring it on the background.
        final int FULL_WIDTH = maxSize * 3;
        bg.setWidth(FULL_WIDTH);
        bg.setHeight(210);

        // The background is added before the table so it is drawn beneath it.
        this.addActor(bg);
        table.setWidth(FULL_WIDTH);
        table.setY(bg.getY() + (bg.getHeight() - table.getHeight()) / 2);
        this.addActor(table);

        this.pack();
        setWidth(FULL_WIDTH);
        pack();

        sizeChanged();
        pack();

    }

    /**
     * The "currency" and "units" keys select a formatter; null or any other text returns the value
     * unchanged. Comparing from the literal side keeps a null formatAs on the fallback branch.
     */
    private String format(String value) {

        String valueFormatted;

        if ("currency".equals(formatAs)) {

            valueFormatted = Currency.getFormattedValue(value);

        } else if ("units".equals(formatAs)) {
            valueFormatted = Units.getFormattedValue(value);
        } else {

            valueFormatted = value;
        }

        return valueFormatted;

    }

    private Image addBg() {

        NinePatch np = atlas.createPatch("bg_bottone_dark_green");
        Image bg = new Image(np);
        return bg;
    }

    private Button addPlus() {

        Button button;

        if (type == TYPE.POWER) {

            button = new Button(new TextureRegionDrawable(atlas.findRegion("info_power")));

        } else {

            button = new Button(new TextureRegionDrawable(atlas.findRegion("button_plus_ok")));
        }

        return button;

    }

    private Image addIcon() {

        // The origin is centred so the POWER spin turns the icon about its middle.
        icona = new Image(new TextureRegionDrawable(atlas.findRegion(iconImage)), Scaling.fill);

        icona.setOrigin(Align.center);

        return icona;

    }

    /**
     * Shows the new value at once with no counting. When the string differs from the last one, a
     * POWER icon turns a full circle and back, 0.4 s each way, and the layout is settled again,
     * since the formatted text may change width.
     */
    public void refreshValue(String neoValue) {

        if (!Objects.equals(startValue, neoValue)) {

            if (type == TYPE.POWER) {

                if (icona != null) {
                    UiUtils.clearPoolsActions(icona.getActions());

                    final float duration = 0.4f;
                    SequenceAction sequence = Actions.sequence(Actions.rotateTo(360, duration), Actions.rotateTo(0, duration));
                    icona.addAction(sequence);
                }

            }

            // new BigDecimal throws NumberFormatException if neoValue is not a plain decimal
            // number, before startValue or the label change.
            nextNewValue = new BigDecimal(neoValue);
            startValue = neoValue;
            label_value.setText(format(neoValue));

            // Width is reset to the background's width before packing again, so the group keeps
            // its full width after the label text changes.
            setWidth(bg.getWidth());
            pack();

            sizeChanged();
            pack();

        }

    }

    /**
     * @param neoValue la stringa del nuovo valore
     * @param timed    boolean deve andare sempre a true (Obsoleto)
     *                 permette di aggiornare l'indicatore in maniera continua,
     *                 e quindi determinare uno scorrimento di numeri LENTO!
     */
    public void refreshValue(String neoValue, boolean timed) {

        if (!Objects.equals(startValue, neoValue)) {

            if (type == TYPE.POWER) {

                if (icona != null) {
                    UiUtils.clearPoolsActions(icona.getActions());

                    final float duration = 0.4f;
                    SequenceAction sequence = Actions.sequence(Actions.rotateTo(360, duration), Actions.rotateTo(0, duration));
                    icona.addAction(sequence);
                }

            }

            nextNewValue = new BigDecimal(neoValue);
            // The count starts from the previous value, not from what the label shows, so a
            // refresh arriving mid-count restarts from the last target.
            prevTempValue = new BigDecimal(startValue);
            int v_convergence = 10;

            // The gap is split into ten steps rounded half-even to two decimals, so a count takes
            // about ten ticks, roughly one second at 0.1 s per tick. A gap of 0.05 gives 0.005,
            // which rounds to 0.00; the zero step makes the first tick show the target directly.
            incrementoValue = (nextNewValue.subtract(prevTempValue)).divide(new BigDecimal(v_convergence), 2, RoundingMode.HALF_EVEN);
            startValue = neoValue;

            if (prevTempValue.compareTo(nextNewValue) < 0) {
                Gdx.app.log("ACCESS WORLD3d ", "from Outside DECREMENTA");

                // Cancelling both handles before scheduling stops any count in progress, so only
                // one schedule drives the shared task; a delay of 0 and an interval of 0.1 run it
                // at once and then every tenth of a second until it cancels itself.
                if (myTimerTask != null) {
                    myTimerTask.cancel();
                }
                if (task != null) {
                    task.cancel();
                }
                task = Timer.schedule(myTimerTask, 0, 0.1f);

            } else {

                if (myTimerTask != null) {
                    myTimerTask.cancel();
                }
                if (task != null) {
                    task.cancel();
                }
                task = Timer.schedule(myTimerTask, 0, 0.1f);
            }

        }

    }

    /**
     * Animazione sul BUTTON-PLUS
     */
    public void addAnimationPlus() {

        // Does nothing when the box was built without the plus button.
        if (buttonPlus != null) {

            // The background image is centred on the plus button: each offset is half the size
            // difference between the two.
            Button bg_plus = new Button(new TextureRegionDrawable(atlas.findRegion("button_plus_bg")));
            bg_plus.setX(buttonPlus.getX() + (buttonPlus.getWidth() - bg_plus.getWidth()) / 2);
            bg_plus.setY(buttonPlus.getY() + (buttonPlus.getHeight() - bg_plus.getHeight()) / 2);
            // These actors are added straight to the table, outside its cells, so they keep the
            // positions set here; each call adds a further set.
            table.addActor(bg_plus);

            Image cash_anim_star = new Image(atlas.createSprite("cash_anim_star"));
            cash_anim_star.setOrigin(cash_anim_star.getWidth() / 2, cash_anim_star.getHeight() / 2);
            cash_anim_star.setX(buttonPlus.getX() + buttonPlus.getWidth() / 2);
            cash_anim_star.setY(buttonPlus.getY() + (buttonPlus.getHeight() - cash_anim_star.getHeight()) / 2);
            // Both images start tiny and turned to 84 degrees, the angle each loop pass ends on,
            // so the first pass grows in from near nothing.
            cash_anim_star.setScale(0.2f);
            cash_anim_star.setRotation(84);

            Image cash_anim_circle = new Image(atlas.createSprite("cash_anim_stars"));
            cash_anim_circle.setOrigin(cash_anim_circle.getWidth() / 2, cash_anim_circle.getHeight() / 2);
            cash_anim_circle.setX(buttonPlus.getX() + buttonPlus.getWidth() / 2);
            cash_anim_circle.setY(buttonPlus.getY() + (buttonPlus.getHeight() - cash_anim_circle.getHeight()) / 2);
            cash_anim_circle.setRotation(84);
            cash_anim_circle.setScale(0.01f);
            table.addActor(cash_anim_circle);
            table.addActor(cash_anim_star);

            // Each image gets its own RepeatAction, because an action instance is attached to only
            // one actor.
            cash_anim_star.addAction(getMyAnimation());
            cash_anim_circle.addAction(getMyAnimation());

        }

    }

    /**
     * One pass grows to full size while turning to 0 degrees over 0.6 s with a sine ease-out,
     * holds 0.1 s, shrinks to 0.35 while swinging back to 84 degrees over 0.6 s, then rests 2.6 s;
     * a pass lasts 3.9 s and repeats forever.
     */
    private RepeatAction getMyAnimation() {

        ParallelAction allora = new ParallelAction();

        ScaleToAction scaleToAction = Actions.scaleTo(1f, 1f, 0.6f, Interpolation.sineOut);
        RotateToAction rotateToAction = Actions.rotateTo(0, 0.6f);

        allora.addAction(scaleToAction);
        allora.addAction(rotateToAction);

        DelayAction delayAction = Actions.delay(0.1f);

        ParallelAction allora2 = new ParallelAction();

        ScaleToAction scaleToAction2 = Actions.scaleTo(0.35f, 0.35f, 0.6f);
        RotateToAction rotateToAction2 = Actions.rotateTo(84, 0.6f, Interpolation.swing);

        allora2.addAction(scaleToAction2);
        allora2.addAction(rotateToAction2);

        DelayAction delayAction2 = Actions.delay(2.6f);

        SequenceAction sequenceAction = new SequenceAction();
        sequenceAction.addAction(allora);
        sequenceAction.addAction(delayAction);
        sequenceAction.addAction(allora2);
        sequenceAction.addAction(delayAction2);

        RepeatAction repeatAction = new RepeatAction();
        repeatAction.setCount(RepeatAction.FOREVER);

        repeatAction.setAction(sequenceAction);

        return repeatAction;

    }

    /**
     * Does nothing; the atlas comes from UiAssetManager rather than being created here.
     */
    public void dispose() {

    }
}
