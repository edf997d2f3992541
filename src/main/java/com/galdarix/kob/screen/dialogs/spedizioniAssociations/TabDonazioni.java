/*
 * Builds the donation tab of the expeditions dialog as a two-column table split by a thin dark
 * line. When phase is 1, the left column offers three donation buttons: timed, gold and rewarded
 * video. These lead to DialogSpedizioni.newDonation with types 1, 2 and 3. The right column then
 * shows the next award level with a safe image and a vertical progress bar. For any other phase,
 * the left column shows the previous expedition's position and cash won, and the right column
 * shows a countdown to the next expedition. refreshTab reloads the score, recomputes the level
 * pair, re-arms the buttons and redraws the progress, and draw paints a particle effect over the
 * table that refreshTab restarts.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.Association;
import com.galdarix.kob.model.AwardAssociationCfgs;
import com.galdarix.kob.model.AwardCfg;
import com.galdarix.kob.model.RankingGlobalExpedition;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.ButtonWithLockTimer;
import com.galdarix.kob.ui.CustomIconButton;
import com.galdarix.kob.ui.ProgressBarVerticalUi;
import com.galdarix.kob.ui.Rectangle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.Currency;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;

public class TabDonazioni extends Table implements Main.InterfaceComunicationWhithPlatformCode {


    /**
     * Local gold threshold checked before a type-2 donation is requested. The gold is not deducted
     * here.
     */
    private static final int GOLD_NEEDED_TO_DONATE = 50;
    private final TextureAtlas atlas;
    private final Stage stage;
    private final World3dMap world3dMap;
    private final DialogSpedizioni dialogSpedizioni;
    private final AwardCfg awardCfg;
    private final Association association;
    private final String TAG_LOG = "TabDonazioni";
    /**
     * Points one donation is shown to add, used both for the button captions and for the preview
     * band on the progress bar.
     */
    private final int STANDARD_INCREASE_POINTS = 200;
    private final ArrayList<AwardAssociationCfgs> associationCfgs;
    private Table leftTB;
    private Table rightTB;
    /**
     * A value of 1 selects the active donation layout; any other value selects the
     * previous-expedition and countdown layout.
     */
    private final Integer phase;
    /**
     * Current association score taken from the ranking; it is 0 when no ranking was given.
     */
    private Integer actualPoints = 0;
    private Table buttonsTb;
    private Label lblMainText;
    private Image cassa;
    private Label lblNextLevel;
    /**
     * Level the score is heading for; null means the max level is reached.
     */
    private AwardAssociationCfgs nextAwrdAssociationCfg;
    /**
     * List entry just before the next level; null makes the progress start from 0 points.
     */
    private AwardAssociationCfgs prevAwrdAssociationCfg;
    private ProgressBarVerticalUi progressBar;
    private Table progressArea;
    private Table progressDetailsArea;
    private ButtonWithLockTimer btDonation;
    private CustomIconButton btInvita;
    private Label missingTimeLbl;
    /**
     * Holds this tab so the anonymous click listener can pass it to showAds, because inside the
     * listener `this` is the listener itself.
     */
    private TabDonazioni myClass;
    private final TextureAtlas spedizioniAtlas;
    private final ParticleEffect particleEffect;
    /**
     * Measured height of the progress area, used to size the bar and to place every label beside
     * it.
     */
    private float heightProgress;
    private ButtonWithLockTimer btDonation_video;

    public TabDonazioni(TextureAtlas popupminiature, World3dMap world3dMap, DialogSpedizioni dialogSpedizioni,
                        RankingGlobalExpedition rankingGlobal, AwardCfg awardCfg,
                        Association association, ArrayList<AwardAssociationCfgs> associationCfgs, Integer phase,
                        Integer uPhase, int actualAssociPhase, Stage stage, Stage stage1) {
        this.atlas = popupminiature;
        this.stage = stage;
        this.world3dMap = world3dMap;
        this.dialogSpedizioni = dialogSpedizioni;
        this.awardCfg = awardCfg;
        this.association = association;
        this.associationCfgs = associationCfgs;
        myClass = this;
        spedizioniAtlas = UiAssetManager.getAssets().get(UiAssetManager.spedizioni);
        this.phase = phase;

        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("particles/stelle2.party"), Gdx.files.internal("particles"));
        if (rankingGlobal != null)
            actualPoints = rankingGlobal.getScore();
        else {
            actualPoints = 0;
            Gdx.app.error("TabDonazioni", "rankingGlobal is NULL");
        }
        // The separator is created before layout and is stretched to the packed table height after
        // pack().
        Rectangle centerline = new Rectangle(0, 0, 2, getHeight(), Colors.BG_ALMOST_BLACK);
        // refreshTab relies on labels and buttons that only this branch creates, so it belongs to
        // the phase-1 layout.
        if (this.phase == 1) {
            // Must run before the drawing methods, since their texts and the choice to build the
            // progress area depend on next/prev.
            findsAwardAssCfg(associationCfgs);
            drawLeftActualLevel();
            add(centerline);
            drawRightNextLevel();
        } else {
            drawPrevSpedition();
            add(centerline);
            drawNotActive(actualAssociPhase);
        }

        pack();
        centerline.setHeight(getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Particles are drawn after the table so they appear on top; update advances them by the
        // frame's delta time.
        super.draw(batch, parentAlpha);
        if (particleEffect != null) {
            particleEffect.update(Gdx.graphics.getDeltaTime());
            particleEffect.draw(batch);
        }
    }

    /**
     * Called after a donation; rankingGlobal must be non-null here, unlike in the constructor.
     */
    public void refreshTab(RankingGlobalExpedition rankingGlobal) {
        if (particleEffect != null)
            particleEffect.start();

        actualPoints = rankingGlobal.getScore();
        findsAwardAssCfg(associationCfgs);
        // Re-arming the buttons picks up a new timer lock or ad availability, and clearing
        // listeners first keeps handlers from stacking.
        checkBts();
        lblMainText.setText(getMainText());
        lblNextLevel.setText(getNextLeveltxt());
        if (nextAwrdAssociationCfg != null) {
            updateProgress();
        } else {
            //hide cassaforte
            UiUtils.setAlpha(cassa, 0.4f);
            if (progressArea != null) progressArea.setVisible(false);
            if (progressDetailsArea != null) progressDetailsArea.setVisible(false);
        }


    }

    /**
     * Walks the list in order and stops at the first phase-1 entry whose power is above
     * actualPoints, so the list must be sorted by phase, then power (see PhaseAndPowerComparator).
     * Reaching a power exactly counts as passed. Example: powers 1000, 3000, 6000 and 2500 points
     * give next 3000 and prev 1000. prev is the list entry just before, whatever its phase. If
     * nothing matches, both fields are null, meaning max level.
     */
    private void findsAwardAssCfg(ArrayList<AwardAssociationCfgs> associationCfgs) {
        // Reset first so that a score past every level leaves both null rather than keeping the
        // previous pair.
        nextAwrdAssociationCfg = null;
        prevAwrdAssociationCfg = null;
        for (int i = 0; i < associationCfgs.size(); i++) {
            AwardAssociationCfgs awardAssociationCfgs = associationCfgs.get(i);
            Gdx.app.log(TAG_LOG, "AwardAssociationCfgs Pphase: " + awardAssociationCfgs.getPhase() +
                    " power:" + awardAssociationCfgs.getPowerRequired());
            if (awardAssociationCfgs.getPhase() == 1) {
                //filtra solo quelle traversabili
                if (actualPoints < awardAssociationCfgs.getPowerRequired()) {
                    // For the first entry there is no previous one, so prev stays null and
                    // updateProgress starts from 0 points.
                    if (i > 0) prevAwrdAssociationCfg = associationCfgs.get(i - 1);
                    nextAwrdAssociationCfg = awardAssociationCfgs;
                    return;
                }
            }

        }

    }


    private void drawNotActive(int actualAssociPhase) {
        if (rightTB != null) {
            rightTB.clear();
            rightTB.remove();
        }
        rightTB = new Table();
        rightTB.defaults().center();

        // 50% of the available width
        add(rightTB).width(Value.percentWidth(0.5f, this)).expandY().fillY();

        String nextSpedMsg = LocalizedStrings.getString("nextSpedIn");

        // The countdown is computed once from the synced server time against the award start and
        // is not refreshed by this class.
        String nowServerSinch = CacheServerService.getNow_ServerDateSincronized();
        int differenceSeconds = DateTime.secondsDifference(awardCfg.getDateTimeStart(), nowServerSinch);
        String readeableTime = DateTime.getShortTimeFuture(differenceSeconds);
        Gdx.app.log(TAG_LOG, "next Spedition On " + differenceSeconds + " readeableTime:" + readeableTime);

        Label nextSpedLabel = new Label(nextSpedMsg, LabelStyles.getLabelBlack(18, Colors.TXT_DARKGREEN));
        nextSpedLabel.setAlignment(Align.center);
        rightTB.add(nextSpedLabel).top();
        rightTB.row();
        missingTimeLbl = new Label(readeableTime, LabelStyles.getLabelBlack(14, Colors.TXT_BT_GREEN));
        missingTimeLbl.setAlignment(Align.center);
        rightTB.add(missingTimeLbl).top();
        //clock
        rightTB.row();
        Image clockImg = new Image(new TextureRegionDrawable(spedizioniAtlas.findRegion("clock")), Scaling.contain);

        rightTB.add(clockImg).expand().fill();


    }

    private void drawPrevSpedition() {
        if (leftTB != null) {
            leftTB.clear();
            leftTB.remove();
        }
        leftTB = new Table();
        // Fills the left half with the previous expedition's results: a rank row with a coin icon,
        // then a prize row with a stars icon.
        leftTB.setDebug(Configuration.DEBUG_GRAPHIC);
        leftTB.defaults().center();

        // 50% of the available width
        add(leftTB).width(Value.percentWidth(0.5f, this)).expandY().fillY().expandX().fillX();
        leftTB.setBackground(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_GREY));


        Label nextSpedLabel = new Label(LocalizedStrings.getString("posPrevExpedition"), LabelStyles
                .getLabelBlack
                (18, Colors.TXT_DARKGREEN));
        nextSpedLabel.setAlignment(Align.center);
        leftTB.add(nextSpedLabel).top();

        //previous position
        leftTB.row();

        HorizontalGroup prizeRow = new HorizontalGroup();
        leftTB.add(prizeRow).center();
        Image coinImg = new Image(new TextureRegionDrawable(spedizioniAtlas.findRegion("coin_group")),
                Scaling.contain);
        prizeRow.addActor(coinImg);

        String positionPrevTxt = LocalizedStrings.getString("nonDisponibile");
        // A position of 0 or below, or a missing association, shows the localized not-available
        // text instead.
        if (association != null && association.getLastExpeditionPosition() > 0) {
            positionPrevTxt = Units.getFormattedValue(association.getLastExpeditionPosition());
        }
        Label pointsLbl = new Label(positionPrevTxt, LabelStyles.getLabelBlack(22, Colors.TXT_DARKGREEN));
        prizeRow.addActor(pointsLbl);


        leftTB.row();

        Label nextPrizeLabel = new Label(LocalizedStrings.getString("cassaWin"), LabelStyles.getLabelBlack(18,
                Colors.TXT_DARKGREEN));
        nextPrizeLabel.setAlignment(Align.center);
        leftTB.add(nextPrizeLabel).top();


        //previous prize
        leftTB.row();
        prizeRow = new HorizontalGroup();

        leftTB.add(prizeRow).center();
        Image cassImg = new Image(new TextureRegionDrawable(spedizioniAtlas.findRegion("stars_group")),
                Scaling.contain);
        prizeRow.addActor(cassImg);

        String prizePrevTxt = LocalizedStrings.getString("nonDisponibile");
        // The cash is a string parsed as BigDecimal; only the exact text "0" falls back to not
        // available, so "0.00" would still be formatted.
        if (association != null && !association.getLastExpeditionCashWon().equals("0")) {
            prizePrevTxt = Currency.getFormattedValue(new BigDecimal(association.getLastExpeditionCashWon()));
        }

        Label nextPointsLabel = new Label(prizePrevTxt, LabelStyles.getLabelBlack(22, Colors.TXT_DARKGREEN));
        prizeRow.addActor(nextPointsLabel);


    }

    /**
     * Builds the left half for the active phase: the main text, then a row of three 270x270
     * buttons with a 200-points caption under each.
     */
    private void drawLeftActualLevel() {
        if (leftTB != null) {
            leftTB.clear();
            leftTB.remove();
        }
        leftTB = new Table();

        leftTB.defaults().center();

        // 50% of the available width
        add(leftTB).width(Value.percentWidth(0.5f, this)).expandY().fillY();


        // getMainText depends on nextAwrdAssociationCfg, so findsAwardAssCfg must already have
        // run.
        String message = getMainText();

        lblMainText = new Label(message, LabelStyles.getLabelBlack(22, Colors.TXT_BT_GREEN));
        lblMainText.setAlignment(Align.center);
        lblMainText.setWrap(true);
        lblMainText.setWidth(leftTB.getWidth());
        lblMainText.pack();
        leftTB.add(lblMainText).fillX().expandX();


        leftTB.row();
        buttonsTb = new Table();
        leftTB.add(buttonsTb).fillX().expandX().expandY();

        //Bottoni
        //donazione a tempo
        //donazione 50 gold
        //guarda video
        btDonation = new ButtonWithLockTimer(spedizioniAtlas, "bt_donation");
        // The gold button is a plain image that is never locked; its listener decides between
        // donating and the no-gold alert.
        Image donationGold = new Image(spedizioniAtlas.createSprite("bt_donation_gold"));
        btDonation_video = new ButtonWithLockTimer(spedizioniAtlas, "bt_donation_video");
        buttonsTb.add(btDonation).expandX().width(270).height(270);

        buttonsTb.add(donationGold).width(270).height(270);

        buttonsTb.add(btDonation_video).width(270).height(270);
        buttonsTb.row();

        donationGold.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                int gold = LocalGameData.getGameData().getGold();
                // Example: 49 gold shows the alert, while 50 or more requests donation type 2.
                if (gold >= GOLD_NEEDED_TO_DONATE)
                    dialogSpedizioni.newDonation(2);
                else
                    world3dMap.showAlertNoGold();
            }
        });


        // Must come after both lock-timer buttons exist, since it clears and re-adds their
        // listeners.
        checkBts();

        Label lblGold1 = new Label(LocalizedStrings.getString("pointsX", "" + STANDARD_INCREASE_POINTS), LabelStyles
                .getLabelBlack(16, Colors.TXT_BT_GREY));
        lblGold1.setAlignment(Align.center);
        buttonsTb.add(lblGold1).expandX().fillX();
        Label lblCrons = new Label(LocalizedStrings.getString("pointsX", "" + STANDARD_INCREASE_POINTS), LabelStyles
                .getLabelBlack(16, Colors.TXT_BT_GREY));
        lblCrons.setAlignment(Align.center);
        buttonsTb.add(lblCrons).expandX().fillX();

        Label lblCroninaBlu = new Label(LocalizedStrings.getString("pointsX", "" + STANDARD_INCREASE_POINTS),
                LabelStyles.getLabelBlack(16, Colors.TXT_BT_GREY));
        lblCroninaBlu.setAlignment(Align.center);
        buttonsTb.add(lblCroninaBlu).expandX().fillX();

    }

    private String getMainText() {
        String message = LocalizedStrings.getString("makeDonation");
        if (nextAwrdAssociationCfg == null) {
            message = LocalizedStrings.getString("maxLevelDonation");
        }
        return message;
    }

    private void checkBts() {
        // Listeners are removed on every call, so each call leaves at most one click handler on
        // each button.
        btDonation_video.clearListeners();
        btDonation.clearListeners();

        int time = dialogSpedizioni.getNextDonationTime();
        // A positive wait in seconds locks the timed button and shows the remaining time as text;
        // 0 or less unlocks it for donation type 1.
        if (time > 0) {
            String readeableTime = DateTime.getShortTimeFuture(time);
            btDonation.setOff(readeableTime);

        } else {

            btDonation.setOn();
            btDonation.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    dialogSpedizioni.newDonation(1);
                }
            });
        }

        String advertisingAvailable = LocalGameData.advertisingAvailable();
        // The string "0" means an ad can be shown; any other value is used as the text of the
        // locked video button.
        if (!advertisingAvailable.equals("0")) {
            btDonation_video.setOff(advertisingAvailable);
        } else {
            btDonation_video.setOn();
            btDonation_video.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Main main = (Main) Gdx.app.getApplicationListener();
                    // The ad callbacks come back to this tab through the interface, and the reward
                    // is handled in onUserEarnedReward.
                    main.showAds(myClass);

                }
            });
        }
    }

    @Override
    public void onAdvertisingStarted() {
    }

    @Override
    public void onUserEarnedReward() {
        Gdx.app.log(TAG_LOG, "The user view VIdeo and earned the reward");
        // A watched video counts as donation type 3.
        dialogSpedizioni.newDonation(3);

    }

    /**
     * Builds the right half: the level caption spanning two columns, the safe image, and the
     * progress bar with its labels when a next level exists.
     */
    private void drawRightNextLevel() {
        if (rightTB != null) {
            rightTB.clear();
            rightTB.remove();
        }
        rightTB = new Table();
        rightTB.defaults().center();
        // 50% of the available width
        add(rightTB).width(Value.percentWidth(0.5f, this)).fillY();

        String nextLevelMessage = getNextLeveltxt();
        lblNextLevel = new Label(nextLevelMessage, LabelStyles.getLabelBlack(18, Colors.TXT_DARKGREEN));
        lblNextLevel.setAlignment(Align.center);
        rightTB.add(lblNextLevel).colspan(2);



        rightTB.row();


        //cassaforte
        TextureAtlas.AtlasRegion region = spedizioniAtlas.findRegion("cassaforte");
        cassa = new Image(new TextureRegionDrawable(region), Scaling.fit);
        rightTB.add(cassa).expandY().fillY().expandX().fillX().center().padTop(60).padBottom(60);

        if (nextAwrdAssociationCfg != null)
            drawProgressArea();
        else
            UiUtils.setAlpha(cassa, 0.4f);

        //particle points animation
        ((ParticleEmitter) (particleEffect.getEmitters().first())).setPosition(1800, 600);

    }

    private String getNextLeveltxt() {
        if (nextAwrdAssociationCfg == null) {
            return LocalizedStrings.getString("maxLevelGetted");
        } else {
            return LocalizedStrings.getString("levelX", nextAwrdAssociationCfg.getLevel());
        }
    }

    /**
     * Adds the bar column and the labels column next to the safe inside rightTB.
     */
    private void drawProgressArea() {
        progressArea = new Table();
        rightTB.add(progressArea).expandY().fillY().center();
        cassa.pack();
        progressArea.pack();
        // The packs give progressArea a real height before the bar is built, because the bar is
        // created with that height.
        rightTB.pack();
        heightProgress = progressArea.getHeight();
        //barra
        progressBar = new ProgressBarVerticalUi(spedizioniAtlas, heightProgress);
        progressArea.add(progressBar).center();


        //label
        progressDetailsArea = new Table();
        // The labels column is given the same height as the bar so label Y positions map onto bar
        // fractions.
        rightTB.add(progressDetailsArea).width(150).height(heightProgress).fillY().center().padRight(60);
        updateProgress();

    }

    /**
     * Maps the score onto the current level range. Example: prev 1000, next 3000, score 2500 gives
     * range 2000, fill 0.75, preview (1500+200)/2000 = 0.85, 1500 points in level and 300
     * remaining.
     */
    private void updateProgress() {

        float startPower = (prevAwrdAssociationCfg != null)?prevAwrdAssociationCfg.getPowerRequired():0;
        float endPower = nextAwrdAssociationCfg.getPowerRequired();

        float actualProgress = 0;
        // With 0 points the bar stays empty; otherwise the fill is the share of the range already
        // collected.
        if (actualPoints > 0)
            actualProgress = (float)(actualPoints-startPower) / (float)(endPower - startPower);

        float plusPoints = (float)(actualPoints-startPower)+STANDARD_INCREASE_POINTS;
        // The preview can pass 1. For example, a score of 2900 gives 2100/2000 = 1.05, and the
        // remaining points become -100.
        float addProgrees = plusPoints / (float)(endPower - startPower);

        // points already collected in this level
        float actualPointsInLevel = (float)actualPoints - startPower;

        // area sovrastante
        float pointRemainHeight = 0;
        // Points still missing after one more donation; the upper label is drawn only when this is
        // positive.
        float pointRemain = endPower - (float)actualPoints - STANDARD_INCREASE_POINTS;

        progressBar.setValue(actualProgress);
        progressBar.setValuePreview(addProgrees);

        // Labels are absolutely positioned actors, so the column is cleared and rebuilt on every
        // update.
        progressDetailsArea.clear();

        float labelUpperPosition = 0;
        // Deliberately huge so that the Math.min below picks the payoff label bound when no points
        // label is drawn.
        float labelUpperWidth = 100 * 1000; //big heigth label to check this
        Label plusPointsNextLable = null;
        //pannello finale
        if (pointRemain > 0) {
            plusPointsNextLable = new Label(LocalizedStrings.getString("ptX", pointRemain), LabelStyles.getLabelRegular(14,
                    Colors.TXT_DARKGREEN));
            plusPointsNextLable.setAlignment(Align.center);
            // Centers the remaining-points label in the band above the preview. With height 400
            // and preview 0.85: 340 + 60/2 = 370.
            float positionPlus = heightProgress * addProgrees + ((heightProgress - (heightProgress * addProgrees)) / 2);
            plusPointsNextLable.pack();
            plusPointsNextLable.setY(positionPlus - plusPointsNextLable.getHeight() / 2);
            progressDetailsArea.addActor(plusPointsNextLable);
            labelUpperPosition = heightProgress * addProgrees;
        }
        //label payoff
        Label STANDARD_INCREASE_POINTSLbl = new Label(LocalizedStrings.getString("ptX", "" + STANDARD_INCREASE_POINTS),
                LabelStyles
                .getLabelRegular(10, Colors.TXT_DARKGREEN));
        STANDARD_INCREASE_POINTSLbl.setAlignment(Align.center);
        STANDARD_INCREASE_POINTSLbl.setDebug(Configuration.DEBUG_GRAPHIC);
        // Centers the +200 label in the preview band. With height 400, fill 0.75 and preview 0.85:
        // 300 + 40/2 = 320.
        float positionActual = heightProgress * actualProgress + ((heightProgress * (addProgrees -
                actualProgress)) / 2);
        STANDARD_INCREASE_POINTSLbl.pack();
        STANDARD_INCREASE_POINTSLbl.setY(positionActual - STANDARD_INCREASE_POINTSLbl.getHeight() / 2);
        progressDetailsArea.addActor(STANDARD_INCREASE_POINTSLbl);

        //actual points
        if (actualPointsInLevel > 0) {
            Label actualPointsLbl = new Label(LocalizedStrings.getString("ptX", actualPointsInLevel), LabelStyles
                    .getLabelRegular(14, Colors.TXT_DARKGREEN));
            actualPointsLbl.setAlignment(Align.center);
            // Centers the collected-points label in the filled part, so a fill of 0.75 at height
            // 400 places it at 150.
            float positionPoints = heightProgress * (actualProgress / 2);
            actualPointsLbl.pack();
            actualPointsLbl.setY(positionPoints - actualPointsLbl.getHeight() / 2);
            progressDetailsArea.addActor(actualPointsLbl);
            labelUpperWidth = heightProgress * actualProgress;
        }

        // Both separators keep a 15-pixel gap around the +200 label, above its top and below its
        // bottom.
        labelUpperPosition = Math.max(labelUpperPosition, STANDARD_INCREASE_POINTSLbl.getY() + STANDARD_INCREASE_POINTSLbl
                .getHeight() + 15); //15 for pad
        labelUpperWidth = Math.min(labelUpperWidth, (STANDARD_INCREASE_POINTSLbl.getY() - 15));

        //rectangle delimitatore
        Rectangle rectUpper = new Rectangle(0, 0, 120, 2, Colors.BG_ALMOST_BLACK);
        rectUpper.setY(labelUpperPosition);
        progressDetailsArea.addActor(rectUpper);

        Rectangle rectBottom = new Rectangle(0, 0, 120, 2, Colors.BG_ALMOST_BLACK);
        rectBottom.setY(labelUpperWidth);
        progressDetailsArea.addActor(rectBottom);


    }

/**
 * Orders configs by phase, then by power required, both ascending. For example, (1, 3000) sorts
 * before (1, 6000), which sorts before (2, 1000). This is the order that findsAwardAssCfg walks.
 */
private static class PhaseAndPowerComparator implements Comparator<AwardAssociationCfgs>{
        @Override
        public int compare(AwardAssociationCfgs a1, AwardAssociationCfgs a2){
            int firstComparison = Integer.compare(a1.getPhase(), a2.getPhase());
            if( firstComparison != 0){
                return firstComparison;
            } else{
                return Integer.compare(a1.getPowerRequired(), a2.getPowerRequired());
            }
        }

}

}
