/*
 * Drives a numbered, step-by-step tutorial over the 3D world map. The constructor reads the saved
 * step, and init loads the tutorial atlas and calls next. next saves the step reached, moves to
 * the following step and runs that step's case: it shows or removes a TutorialMessage, zooms the
 * map, toggles engagement overlays or draws a bouncing red arrow. Messages created while advancing
 * move the tutorial on again when they are removed. Messages created on resume only dismiss
 * themselves. goToStep jumps to a chosen step through the same path.
 */
package com.galdarix.kob.screen.tutorial;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.EngagementService;

public class Tutorial {

    /**
     * Steps run in numeric order, not declaration order. Steps 1, 2, 3 and 9 have no constant and
     * appear as bare numbers in next.
     */
    public static final int STEP_POWER_LEVEL_1 = 4;
    public static final int STEP_MIGLIORA_CAFE_A = 5;
    public static final int STEP_MIGLIORA_CAFE = 6;
    public static final int STEP_MIGLIORA_ENDED = 7;
    public static final int STEP_BUY_HOUSE = 8;
    public static final int STEP_BUY_INDUSTRY = 10;
    public static final int STEP_Start_POTENZIA_INDUSTRY = 11;
    public static final int STEP_POTENZIA_INDUSTRY = 12;
    /**
     * This constant shares the value 13 with STEP_PAUSE_WAIT_FINISH_MONEY, which is the one used
     * as a case label.
     */
    public static final int STEP_SBLOCCO_CLICK_AREE = 13;
    public static final int STEP_PAUSE_WAIT_FINISH_MONEY = 13;
    public static final int STEP_FIRST_REVENEW = 14;
    public static final int STEP_WAIT_COLLECT = 15;
    public static final int STEP_WAITING_COLLECTED = 16;
    public static final int STEP_ON_COLLECTED = 17;
    public static final int STEP_17_ZOOM_BANCK = 18;
    public static final int STEP_18_MESSAGE_WAIT_POWER_3 = 19;
    public static final int STEP_20 = 20;
    public static final int STEP_MESSAGE_ON_POWER_LVL3 = 21;
    public static final int STEP_CASSA = 22;
    public static final int STEP_WAIT_POWER_4 = 23;
    public static final int STEP_23_MESSAGE_ON_POWER_LVL4 = 24;
    public static final int STEP_24_MINE = 25;
    public static final int STEP_25_WAIT_POWER_LVL4 = 26;
    public static final int STEP_26_MESSAGE_ON_POWER_LVL7 = 27;
    private static final int STEP_28 = 28;
    public static final int STEP_28_RESEARCH = 29;
    public static final int STEP_29_WAIT_POWER_LVL10 = 31;
    public static final int STEP_30_MESSAGE_ON_POWER_LVL10 = 32;
    /**
     * With value 30, trading runs after STEP_28_RESEARCH (29) and before STEP_29_WAIT_POWER_LVL10
     * (31).
     */
    public static final int STEP_TRADING = 30;
    /**
     * Once next moves past this value the tutorial ends and 5500 is saved, so a later init tests
     * 5501 <= 33, fails and does not start.
     */
    public static final int LAST_STEP = 33;
    private final String TAG_LOG = "Tutorial";

    /**
     * Set true by init while steps remain, and false when the last step is passed.
     */
    public boolean isRunning = false;
    /**
     * Holds the step whose case ran last; next increments it before acting.
     */
    public int stepNow = 0;
    private final World3dMap world3dMap;
    private final Stage stage;
    private final TweenManager tweenManager;
    /**
     * Set true by showMessage and never reset here, so init reports whether this object has shown
     * any message so far.
     */
    boolean isShown = false;

    private TutorialMessage message;
    /**
     * Records the fromInit value the current message's listener was built with, so showMessage
     * knows whether that message can be reused.
     */
    private boolean messageFromInit;
    private EngagementService engagementService;
    private TextureAtlas tutorialAtlas;

    /**
     * Only the latest arrow is kept here, so that removeRedArrow can stop its tween and take it
     * off the stage.
     */
    private Image iconArrow;

    /**
     * Map positions passed to zoomOn by the steps that guide the player to a building or area.
     */
    private final Vector2 zoneBuilding_1 = new Vector2(4046, -74);
    private final Vector2 zoneBuilding_2 = new Vector2(3926, -21);
    private final Vector2 zoneIndustry_1 = new Vector2(4837, -21);
    /**
     * zoneCollect and zoneCollectON share x and y and differ only in the third component:
     * MAX_ZOOM_ALLOWED for step 15, 0.7 for step 16.
     */
    private final Vector3 zoneCollect = new Vector3(4315, 620, World3dMap.MAX_ZOOM_ALLOWED);
    private final Vector3 zoneCollectON = new Vector3(4315, 620, 0.7f);
    private final Vector2 zoneBank = new Vector2(4320, 191);
    private final Vector2 zoneMine = new Vector2(4585, 278);
    private final Vector2 zoneResearch = new Vector2(3865, 626);
    private final Vector2 zoneTrading = new Vector2(4170, 850);


    public Tutorial(World3dMap world3dMap, Stage stage, TweenManager tweenManager, EngagementService engagementService) {
        this.world3dMap = world3dMap;
        this.stage = stage;
        this.tweenManager = tweenManager;
        stepNow = LocalGameData.getTutorialProgress();
        this.engagementService = engagementService;
        Gdx.app.log(TAG_LOG, "stepNUM: " + stepNow);

    }

    /**
     * Starts only while a step remains; saved progress 33 gives 34 <= 33 and stops here. The atlas
     * is loaded synchronously first because showMessage builds messages from tutorialAtlas. The
     * result is isShown, so it is false when the resumed case showed nothing, for example step 3
     * with power above 0.
     */
    public boolean init() {

        if (stepNow + 1 <= LAST_STEP) {
            isRunning = true;
            UiAssetManager.getAssets().load(UiAssetManager.tutorial);

            UiAssetManager.getAssets().finishLoading();
            tutorialAtlas = UiAssetManager.getAssets().get(UiAssetManager.tutorial);
            next(true);

        } else {
            isRunning = false;
        }

        return isShown;
    }

    /**
     * The current step is saved before advancing, so stored progress is the last step left. If the
     * game stops during step 6, 5 is stored, and the next init re-enters step 6 with fromInit
     * true.
     */
    private void next(boolean fromInit) {
        consolidaStep(stepNow);
        // Leaving step 13 skips the collect steps 14 to 16 when collectActive is false, landing
        // directly on 17.
        if ((stepNow + 1) == STEP_FIRST_REVENEW) {
            {
                if (!world3dMap.collectActive()) {
                    stepNow = STEP_ON_COLLECTED;
                } else {
                    stepNow++;
                }
            }
        } else {
            stepNow++;
        }


        if (stepNow > LAST_STEP) {
            removeMessage();
            consolidaStep(5500);
            isRunning = false;

        } else {
            Gdx.app.log(TAG_LOG, "Step: " + stepNow + " fromInit: " + fromInit);

            ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_TUTORIAL_" + stepNow);

            // In cases with a fromInit branch, a resume shows the step's earlier explanation again
            // as a dismiss-only message, while a normal advance removes the message so the player
            // can act on the map.
            switch (stepNow) {

                case 1:
                    showMessage("tutorial_1", "man_1", false);
                    break;
                case 2:
                    showMessage("tutorial_2", "man_house", false);
                    break;
                case 3:
                    // when resuming, only guide the player if nothing has been built yet
                    if (fromInit) {
                        if (LocalGameData.getGameData().getPower() == 0) {
                            showMessage("tutorial_2", "man_house", fromInit);
                            world3dMap.highLightOneArea(new Vector2(128, 119));
                            world3dMap.zoomOn(zoneBuilding_1);
                        }
                    } else {
                        removeMessage();
                        world3dMap.highLightOneArea(new Vector2(128, 119));
                        world3dMap.zoomOn(zoneBuilding_1);
                    }
                    break;
                case STEP_POWER_LEVEL_1:
                    showMessage("tutorial_3_power", "man_2", false);
                    break;

                case STEP_MIGLIORA_CAFE_A:
                    showMessage("tutorial_4", "man_increase", false);
                    break;

                case STEP_MIGLIORA_CAFE:

                    if (fromInit) {
                        showMessage("tutorial_4", "man_house", fromInit);
                        world3dMap.zoomOn(zoneBuilding_1);
                    } else {
                        removeMessage();
                        world3dMap.zoomOn(zoneBuilding_1);
                    }
                    break;
                case STEP_MIGLIORA_ENDED:
                    showMessage("tutorial_5", "man_build", false);
                    break;
                case STEP_BUY_HOUSE:

                    if (fromInit) {
                        showMessage("tutorial_5", "man_build", fromInit);
                    } else {
                        // Any dialog left open from the previous step is closed before zooming to
                        // the second building zone.
                        world3dMap.closeOpenDialog();
                        removeMessage();
                    }

                    world3dMap.zoomOn(zoneBuilding_2);

                    break;
                case 9:
                    showMessage("tutorial_6", "man_build", false);
                    break;
                case STEP_BUY_INDUSTRY:
                    // At power 4 or more this step does nothing: no message and no zoom.
                    if (LocalGameData.getGameData().getPower() < 4) {
                        if (fromInit) {
                            showMessage("tutorial_6", "man_build", fromInit);
                        } else {
                            removeMessage();
                        }
                        world3dMap.zoomOn(zoneIndustry_1);
                    }


                    break;
                case STEP_Start_POTENZIA_INDUSTRY:
                    showMessage("tutorial_7", "man_increase", false);
                    // Production is recalculated only on a normal advance, not on resume.
                    if (!fromInit) {
                        world3dMap.calculateProductionForTutorial();

                    }
                    break;
                case STEP_POTENZIA_INDUSTRY:
                    if (fromInit) {
                        showMessage("tutorial_7", "man_increase", fromInit);
                    } else {
                        removeMessage();
                    }
                    world3dMap.zoomOn(zoneIndustry_1);
                    break;
                // No message is created here, so nothing in this class advances from step 13 on
                // its own; it only closes an open dialog.
                case STEP_PAUSE_WAIT_FINISH_MONEY:
                    world3dMap.closeOpenDialog();
                    break;
                case STEP_FIRST_REVENEW:
                    showMessage("tutorial_7_A", "man_calculator", false);
                    break;
                case STEP_WAIT_COLLECT:
                    // Removing first makes showMessage build a new message with a listener for
                    // this fromInit, instead of reusing the old one.
                    removeMessage();
                    world3dMap.zoomOn(zoneCollect);
                    showMessage("tutorial_7_B", "man_calculator", fromInit);
                    break;
                case STEP_WAITING_COLLECTED:
                    world3dMap.zoomOn(zoneCollectON);
                    removeMessage();
                    // The overlay shows the tutorial-specific engagement for step 16 rather than
                    // the general list used at step 20.
                    world3dMap.toogleEngagmentOverlay(engagementService.getTutorialEngagement(STEP_WAITING_COLLECTED), true);
                    break;

                case STEP_ON_COLLECTED:
                    removeMessage();
                    world3dMap.hideEngagmentOverlay();
                    showMessage("tutorial_8", "man_calculator", false);
                    break;

                case STEP_17_ZOOM_BANCK:
                    if (fromInit) {
                        showMessage("tutorial_8", "man_calculator", fromInit);
                    } else {
                        removeMessage();
                    }
                    world3dMap.zoomOn(zoneBank);
                    break;
                case STEP_18_MESSAGE_WAIT_POWER_3:
                    showMessage("tutorial_9", "man_3", false);
                    world3dMap.checkStartUpEvents();
                    world3dMap.checkOffertsStore();
                    break;

                case STEP_20:

                    if (fromInit) {
                        showMessage("tutorial_9", "man_3", fromInit);
                    } else {
                        removeMessage();
                        // On a normal advance the overlay opens at once; on resume,
                        // checkEngagement opens it when the message is clicked, since stepNow is
                        // then 20.
                        world3dMap.toogleEngagmentOverlay(engagementService.getEngagements(), true);
                    }
                    world3dMap.zoomOn(zoneCollect);

                    break;

                case STEP_MESSAGE_ON_POWER_LVL3:
                    showMessage("tutorial_10", "man_3", false);
                    break;
                case STEP_CASSA:
                    if (fromInit) {
                        showMessage("tutorial_10", "man_3", fromInit);

                    } else {

                        removeMessage();
                    }
                    // The arrow is placed at x 410 with its top edge at the stage's top, because
                    // drawIcon subtracts the icon height.
                    drawRedArrow(new Vector2(410, stage.getHeight()));
                    world3dMap.hideEngagmentOverlay();
                    break;
                case STEP_WAIT_POWER_4:
                    // Clears the arrow drawn at step 22.
                    removeRedArrow();
                    world3dMap.showEngagmentOverlay();
                    break;
                case STEP_23_MESSAGE_ON_POWER_LVL4:
                    world3dMap.closeOpenDialog();
                    removeRedArrow();
                    world3dMap.hideEngagmentOverlay();
                    showMessage("tutorial_11", "man_3", false);
                    break;
                case STEP_24_MINE:
                    removeMessage();
                    world3dMap.zoomOn(zoneMine);
                    break;
                case STEP_25_WAIT_POWER_LVL4:
                    world3dMap.showEngagmentOverlay();
                    break;
                case STEP_26_MESSAGE_ON_POWER_LVL7:
                    removeMessage();
                    world3dMap.hideEngagmentOverlay();
                    showMessage("tutorial_12", "man_graph", false);
                    break;
                case STEP_28:
                    removeMessage();
                    showMessage("tutorial_13", "man_3", false);
                    break;
                case STEP_28_RESEARCH:
                    removeMessage();
                    world3dMap.zoomOn(zoneResearch);
                    break;
                case STEP_29_WAIT_POWER_LVL10:
                    removeMessage();
                    world3dMap.showEngagmentOverlay();
                    break;
                case STEP_30_MESSAGE_ON_POWER_LVL10:
                    world3dMap.hideEngagmentOverlay();
                    showMessage("tutorial_14", "man_desk", false);
                    break;
                case STEP_TRADING:
                    world3dMap.hideEngagmentOverlay();
                    showMessage("tutorial_13B", "man_graph", false);
                    world3dMap.zoomOn(zoneTrading);
                    break;
                case LAST_STEP:
                    removeMessage();
                    if (world3dMap != null) {
                        world3dMap.showEngagmentOverlay();
                    }
                    break;

            }
        }


    }

    /**
     * An existing message is reused, with only its text and figure changed, when its listener was
     * created for the same fromInit. Otherwise a new message is created with a matching listener.
     */
    private void showMessage(final String textKey, String manKey, final boolean fromInit) {
        String text = LocalizedStrings.getString(textKey);
        // Reuse keeps the existing listener, whose behaviour matches because it was built for the
        // same fromInit.
        if (null != message && messageFromInit == fromInit) {
            message.setText(text);
            message.setMan(manKey);
        } else {
            removeMessage();
            message = new TutorialMessage(stage, tweenManager, tutorialAtlas, manKey, LocalizedStrings.getString(textKey));

            addListenerToMessage(fromInit);
            messageFromInit = fromInit;

        }
        isShown = true;
    }

    /**
     * Clearing the field makes the next showMessage create a fresh message.
     */
    private void removeMessage() {

        if (message != null) {
            message.removeAll();
            message = null;
        }
    }

    /**
     * fromInit is captured per listener. Resume messages are removed on click and never call next.
     * Normal messages only clear their content on click, then advance the tutorial when onRemoved
     * is reported.
     */
    private void addListenerToMessage(final boolean fromInit) {
        //gestione click hide message to step next
        message.addListener(new TutorialMessage.TutorialClickListener() {
            @Override
            public void onClick() {

                if (fromInit) {
                    removeMessage();

                    checkEngagement();
                } else {
                    message.removeContent();
                }
            }

            @Override
            public void onRemoved() {
                if (!fromInit) {
                    next(false);
                }

            }
        });
    }

    /**
     * Only step 20 needs this, because its resume branch skips the overlay toggle that the normal
     * branch performs.
     */
    private void checkEngagement() {
        if (stepNow == Tutorial.STEP_20)
            world3dMap.toogleEngagmentOverlay(engagementService.getEngagements(), true);
    }

    /**
     * The icon is rotated 180 degrees about its horizontal centre. The tween then moves it back
     * and forth forever, with a 2.5 pause between legs. Its target is 100 above the start: an icon
     * of height 80 on a stage 600 high starts at y 520 and moves towards 620.
     */
    private void drawRedArrow(Vector2 position) {
        Image icon = drawIcon("arrow_tutorial_red", position);
        icon.setOriginX(icon.getWidth() / 2);
        icon.rotateBy(180);

        float targetX = icon.getX();
        float targetY = icon.getY() - (-100);

        final Tween tweenInfo = Tween.to(icon, 1, 20)
                .ease(Sine.OUT)
                .target(targetX, targetY)
                .repeatYoyo(-1, 2.5f);

        tweenInfo.start(tweenManager);
    }

    private Image drawIcon(String atlasKey, Vector2 position) {
        // The arrow comes from the shared UI skin atlas, not from tutorialAtlas.
        TextureAtlas atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        iconArrow = new Image(atlas.createSprite(atlasKey));

        stage.addActor(iconArrow);
        iconArrow.setX(position.x);
        // Subtracting the height makes position.y the icon's top edge.
        iconArrow.setY(position.y - iconArrow.getHeight());
        return iconArrow;
    }

    public void removeRedArrow() {

        if (iconArrow != null) {
            // Stopping the tween first keeps the tween manager from driving an actor that is no
            // longer on the stage.
            tweenManager.killTarget(iconArrow);
            iconArrow.remove();
            iconArrow = null;
        }
    }

    /**
     * Stores the given step, which next passes as the step being left; the log shows stepNow
     * rather than the argument.
     */
    public void consolidaStep(int step) {
        Gdx.app.log(TAG_LOG, "Step saved: " + stepNow);
        LocalGameData.saveTutorialProgress(step);
    }

    /**
     * Setting stepNow one below makes next save step - 1 and enter the requested step with
     * fromInit false. goToStep(14) therefore leaves 13, passes the collect check and lands on 17
     * when collecting is not active.
     */
    public void goToStep(int step) {
        stepNow = step - 1;
        next(false);
    }


}
