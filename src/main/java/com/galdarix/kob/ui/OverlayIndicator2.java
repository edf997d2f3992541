/*
 * A HUD indicator that shows an icon, a title and a value over a nine-patch background sized to
 * fit, with an optional plus button. Values are passed as strings and shown through `format`,
 * which uses `Currency` or `Units` according to `formatAs` and otherwise shows the value as given.
 * The one-argument `refreshValue` shows a new value at once. The two-argument version splits the
 * change into steps of one tenth and has `myTimerTask` add one step every 0.1 s until the target
 * is reached or passed, then shows the exact target. `startValue` holds the last target, so the
 * next animation starts from it.
 */
package com.galdarix.kob.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OverlayIndicator2 extends Table {
    private final String formatAs;
    /**
     * Set by `addBg`; only the right border width is used, to widen the background.
     */
    private float nine_bottomH;
    private float nine_topH;
    private float nine_rightW;
    private String TAG_LOG = "OverlayIndicator2";
    private final String iconImage;
    private BigDecimal nextNewValue;

    private final Main myMain;
    private final TextureAtlas atlas;
    private final Table table;
    private final Label label_value;
    private final Image bg;
    /**
     * The last target value, which is where the next animated refresh starts; it must parse as a
     * `BigDecimal` when the two-argument `refreshValue` is called.
     */
    private String startValue;

    /**
     * The value currently shown while an animation runs.
     */
    private BigDecimal prevTempValue;
    /**
     * The amount added on each timer tick; its sign gives the direction of travel.
     */
    private BigDecimal incrementoValue;

    public OverlayIndicator2(String iconImg, String labelTitle, String value, boolean withPlus, int heightSprites, String formatAs) {
        this.formatAs = formatAs;
        myMain = (Main) Gdx.app.getApplicationListener();
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        this.startValue = value;
        iconImage = iconImg;
        table = new Table();

        Label label = new Label(labelTitle, LabelStyles.getLabelKristen(14, Colors.TXT_YELLOW));
        label_value = new Label("  " + format(value), LabelStyles.getLabelKristen(14, Colors.TXT_LIGHT_GREEN));
        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.columnLeft();
        verticalGroup.addActor(label);
        verticalGroup.addActor(label_value);
        Image ico = addIcon();
        table.add(ico);
        table.add(verticalGroup);
        if (withPlus) {
            Button but_plus = addPlus();
            table.add(but_plus);
        }
        // Packing first gives the table its preferred size, which the background width is derived
        // from.
        table.pack();
        bg = addBg();
        // The background spans the content plus the patch's right border; for example, a 150-wide
        // table and a 12-wide border give 162. The height is fixed by `heightSprites`.
        bg.setWidth(table.getWidth() + nine_rightW);
        bg.setHeight(heightSprites);
        // Centres the content vertically; for example, a background 60 tall and a table 40 tall
        // give y = bg.y + 10.
        table.setY(bg.getY() + (bg.getHeight() - table.getHeight()) / 2);
        // The background is added before the table so that it is drawn behind it.
        addActor(bg);
        addActor(table);
        pack();
        setWidth(bg.getWidth());
        Gdx.app.log(TAG_LOG, "HHHH " + getHeight());
        pack();
    }

    private String format(String value) {
        // `formatAs` must not be null, because `equals` is called on it.
        if (formatAs.equals("currency")) {
            return Currency.getFormattedValue(value);
        }
        return formatAs.equals("units") ? Units.getFormattedValue(value) : value;
    }


    private Image addBg() {
        NinePatch ninePatchBg = atlas.createPatch("bg_bottone_dark_green");
        nine_bottomH = ninePatchBg.getBottomHeight();
        nine_topH = ninePatchBg.getTopHeight();
        nine_rightW = ninePatchBg.getRightWidth();
        return new Image(ninePatchBg);
    }

    private Button addPlus() {
        Button button = new Button(new TextureRegionDrawable(atlas.findRegion("plus_icon_botton")));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.log(TAG_LOG, "clicked ");
            }
        });
        return button;
    }

    private Image addIcon() {
        return new Image(new TextureRegionDrawable(atlas.findRegion(iconImage)));
    }

    public void refreshValue(String newStime) {
        // Throws `NumberFormatException` if the string isn't a decimal number.
        nextNewValue = new BigDecimal(newStime);
        startValue = newStime;
        // Stops any running animation so that a later tick can't overwrite the value set here.
        myTimerTask.cancel();
        label_value.setText("  " + format(newStime));
        setWidth(bg.getWidth());
        pack();

    }

    public void refreshValue(String newStime, boolean simmulateEncrement) {
        nextNewValue = new BigDecimal(newStime);

        prevTempValue = new BigDecimal(startValue);

        BigDecimal divisore = new BigDecimal(10);

        // The step is a tenth of the change, rounded to 2 decimals. For example, 100→150 gives
        // 5.00, which is about ten ticks or one second. A tiny change such as 0.5→0.52 rounds to
        // 0.00, so the first tick shows the target at once.
        incrementoValue = nextNewValue.subtract(prevTempValue).divide(divisore, 2, RoundingMode.HALF_EVEN);


        startValue = newStime;

        // libGDX `Timer` refuses to schedule a task that is already scheduled, so the task is
        // cancelled before it is rescheduled.
        myTimerTask.cancel();
        if (prevTempValue.compareTo(nextNewValue) < 0) {
            Gdx.app.log("ACCESS WORLD3d ", "from Outside DECREMENTA");
            Timer.schedule(myTimerTask, 0f, 0.1f);
        } else {
            Timer.schedule(myTimerTask, 0f, 0.1f);
        }
    }

    // Steps the shown value towards nextNewValue until it is reached
    private final Timer.Task myTimerTask = new Timer.Task() {

        @Override
        public void run() {
            // The next value to show if the target hasn't been reached yet.
            BigDecimal superato = prevTempValue.add(incrementoValue);
            int direction = incrementoValue.signum();
            // The target counts as reached when the step is zero, or when the next value meets or
            // passes the target in the step's direction. For example, with 100→150 and step 5,
            // tick ten gives 150 ≥ 150 and the exact 150 is shown, so any overshoot is never
            // displayed.
            boolean reached = direction == 0
                    || (direction > 0 ? superato.compareTo(nextNewValue) >= 0 : superato.compareTo(nextNewValue) <= 0);
            if (reached) {
                myTimerTask.cancel();
                label_value.setText("  " + format(nextNewValue.toPlainString()));
            } else {
                label_value.setText("  " + format(superato.toPlainString()));
                prevTempValue = superato;
            }
        }
    };

    public void dispose() {
    }

}
