/*
 * Shows a tutorial overlay on a scene2d Stage: a full-stage transparent backdrop, a nine-patch
 * panel along the bottom, a character image and a "continue" button in a right-hand column, and a
 * wrapped label to their left. The constructor builds everything once through draw, and setMan or
 * setText can later swap the image or text and lay things out again. The panel height follows the
 * label, and the label width follows the right column, so the layout steps must run in draw's
 * order. removeAll takes the actors off the stage; the label and image leave through tweens that
 * only advance while the shared TweenManager is updated. The registered listener hears about
 * button clicks and about the end of the image's exit.
 */
package com.galdarix.kob.screen.tutorial;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.ui.CustomTextButtonStyle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

public class TutorialMessage {

	private final Stage stage;
	private final TweenManager tweenManager;
	private final TextureAtlas tutorialAtlas;
	private NinePatch patch;
	private Image man;
	private Image bg;
	private Label lbl;
	private Image blackBg;
	/**
	 * Width of the right column holding the image and the button, recomputed in setPosManAndBt;
	 * draw sets it before the first setText, so the label never uses the initial 100.
	 */
	private float manAndBtW = 100;
	private String testo;
	private TutorialClickListener mListener;
	private TextButton bottoneContinua;

	private final int padBottom;
	private final int horizontalPad;
	private final int paddingLeft;

	public TutorialMessage(Stage stage, TweenManager tweenManager, TextureAtlas tutorialAtlas, String man, String testo) {
		this.stage = stage;
		this.tutorialAtlas = tutorialAtlas;
		this.tweenManager = tweenManager;
		this.testo = testo;

		this.padBottom = 30;
		this.horizontalPad = 30;
		this.paddingLeft = 30;

		draw(man);
	}

	public void addListener(TutorialClickListener l) {
		mListener = l;
	}

	/**
	 * The button is created before setMan because setPosManAndBt reads its width, and setMan runs
	 * before setText because the label width subtracts manAndBtW; the backdrop is added first so
	 * it lies beneath every other overlay actor.
	 */
	private void draw(final String man) {
		patch = tutorialAtlas.createPatch("bg_tutorial");
		blackBg = new Image(patch);
		blackBg.setWidth(stage.getWidth());
		blackBg.setHeight(stage.getHeight());
		// Invisible but still the full stage size and added above earlier actors, so touches
		// anywhere outside the overlay land on it rather than on what lies behind.
		blackBg.setColor(Colors.TRANSPARENT);
		stage.addActor(blackBg);

		bg = new Image(patch);
		// Panel is inset by horizontalPad on both sides, e.g. a 1280-wide stage gives width 1220
		// at x 30.
		bg.setWidth(stage.getWidth() - horizontalPad * 2);
		bg.setX(horizontalPad);
		stage.addActor(bg);

		CustomTextButtonStyle customTextButtonStyle = new CustomTextButtonStyle(UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin), CustomTextButtonStyle.BT_COLORS.GREEN);
		bottoneContinua = new TextButton(LocalizedStrings.getString("continue"), customTextButtonStyle);

		setMan(man);
		stage.addActor(bottoneContinua);

		setText(testo);

		setBgSize();
		// These gesture listeners override nothing; like those on the image and label, they only
		// give the actor input handling without any action.
		blackBg.addListener(new ActorGestureListener());
		bg.addListener(new ActorGestureListener());

		bottoneContinua.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Checked because a listener may be set after construction or never set at all.
				if (mListener != null)
					mListener.onClick();
			}
		});
	}

	/**
	 * Panel height is the label height plus the nine-patch top and bottom borders, but at least
	 * 440; the label is then centred in it. For example, a 300-high label with 40-high borders
	 * gives 380, raised to 440, and the label y becomes 30 + (440 - 300) / 2 = 100.
	 */
	private void setBgSize() {
		float variableH = lbl.getHeight() + patch.getBottomHeight() + patch.getTopHeight();
		Gdx.app.log("Tutorial", "variableH " + variableH);
		float minH = 440;

		float h = Math.max(minH, variableH);
		bg.setHeight(h);
		bg.setY(padBottom);
		lbl.setY(bg.getY() + (bg.getHeight() - lbl.getHeight()) / 2);
	}

	/**
	 * Drops any previous image before adding the new sprite, which is added last so it draws above
	 * the panel and label; it is then laid out in the right column.
	 */
	public void setMan(String man) {
		if (this.man != null) {
			this.man.remove();
			this.man = null;
		}

		this.man = new Image(tutorialAtlas.createSprite(man));
		stage.addActor(this.man);
		setPosManAndBt();

		if (this.man != null)
			this.man.addListener(new ActorGestureListener());
	}

	private void setPosManAndBt() {

		// Both actors are centred in a column as wide as the wider of the two, e.g. button 200 and
		// image 150 give a column of 200, with the image at stageWidth - 200 + 25 - 30.
		manAndBtW = Math.max(bottoneContinua.getWidth(), man.getWidth());

		man.setX(stage.getWidth() - manAndBtW + (manAndBtW - man.getWidth()) / 2 - horizontalPad);
		man.setY(padBottom);

		bottoneContinua.setX(stage.getWidth() - manAndBtW + (manAndBtW - bottoneContinua.getWidth()) / 2 - horizontalPad);
		bottoneContinua.setY(padBottom);
		// A z-index past the end moves the button to the last child slot, keeping it drawn above
		// an image that setMan has just added.
		bottoneContinua.setZIndex(9999999);
	}

	/**
	 * The label is created on the first call and reused afterwards. Width is set after pack and
	 * height taken from the preferred height, because with wrapping the preferred height depends
	 * on the width; e.g. stage 1280 and column 200 give width 1280 - 60 - 200 - 30 = 990 at x 60.
	 * The y set here is provisional, since setBgSize recentres the label.
	 */
	public void setText(String testo) {
		this.testo = testo;

		if (lbl == null) {
			lbl = new Label(testo, LabelStyles.getLabelKristen(20, Colors.TXT_TUTORIALBLUE));
			stage.addActor(lbl);
		} else
			lbl.setText(testo);

		lbl.setWrap(true);
		lbl.pack();
		lbl.setWidth(stage.getWidth() - horizontalPad * 2 - manAndBtW - paddingLeft);
		lbl.setX(horizontalPad + paddingLeft);
		lbl.setY(padBottom * 2);
		lbl.setHeight(lbl.getPrefHeight());
		lbl.validate();
		lbl.setDebug(Configuration.DEBUG_GRAPHIC);
		setBgSize();

		lbl.addListener(new ActorGestureListener());

	}

	/**
	 * Backdrop, panel and button go at once, while the label and image are only removed when their
	 * tweens complete.
	 */
	public void removeAll() {
		blackBg.remove();
		removeContent();
		removeBg();
		removeButton();
	}

	private void removeButton() {

		bottoneContinua.remove();
		bottoneContinua = null;
	}

	public void removeContent() {

		if (lbl != null) {
			// Tweens the label with accessor type 3 toward lbl.getX() - 100 over duration 1, then
			// removes it in the callback; the null check there covers a second removeContent call
			// made before the first tween ends.
			Tween.to(lbl, 3, 1).target(lbl.getX() - 100).ease(Sine.OUT).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (lbl != null) {
						lbl.remove();
						lbl = null;
					}
				}
			}).start(tweenManager);
		}

		if (man != null) {
			// Sets the origin to the horizontal centre before the two-value tween of type 2 toward
			// (0, 1), so any origin-based change it drives pivots about the middle of the image.
			man.setOriginX(man.getWidth() * 0.5f);
			Tween.to(man, 2, 2).target(0, 1).ease(Linear.INOUT).setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (man != null) {
						man.remove();
						man = null;

						// onRemoved fires only from this callback, so it is never sent if there
						// was no image when removeContent ran.
						if (mListener != null)
							mListener.onRemoved();
					}
				}
			}).start(tweenManager);
		}

	}

	private void removeBg() {
		bg.setVisible(false);
		bg.remove();
	}

	/**
	 * onClick comes from the continue button; onRemoved comes once the image's exit tween has
	 * finished.
	 */
	public interface TutorialClickListener {
		void onClick();

		void onRemoved();
	}

}
