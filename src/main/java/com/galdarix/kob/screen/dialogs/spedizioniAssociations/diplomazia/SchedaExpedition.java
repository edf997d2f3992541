/*
 * Shows one running expedition as a card. A title gives the target name and required power. Below
 * it, a details strip shows participant count, gathered power, win probability and a live
 * countdown, plus a join button when the local player is not a participant, and an expand arrow.
 * Membership is decided once in the constructor and sets the background colour, the title icon and
 * whether join appears. A libGDX Timer task refreshes the countdown every second from
 * server-synchronized time and is cancelled in remove. Clicking the arrow area toggles a player
 * table below the details, built from one RowPlayerDiplomacy per participant.
 */
package com.galdarix.kob.screen.dialogs.spedizioniAssociations.diplomazia;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.AssociationExpedition;
import com.galdarix.kob.model.AssociationExpeditionGameData;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.spedizioniAssociations.DialogSpedizioni;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.ui.HeaderLine;
import com.galdarix.kob.ui.IconLabel;
import com.galdarix.kob.ui.Rectangle;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.DateTime;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;
import java.util.Objects;

public class SchedaExpedition extends Table {


    private final TextureAtlas atlas;
    private final World3dMap world3dMap;
    private final DialogSpedizioni dialogSpedizioni;

    /**
     * Container under the details: empty until the arrow area is clicked, then filled with a
     * header and one row per participant.
     */
    private Table playersTb;

    private Button arrow;
    /**
     * Whether the player list is expanded; flipped on each click of the arrow area.
     */
    private boolean isOpen = false;

    private final TextureAtlas localizedAtlas;

    /**
     * Final and set once in the constructor, so the background, the icon and the join button
     * reflect membership at construction time.
     */
    private final boolean iAmInThisList;
    private final Label.LabelStyle styleBold;
    private final Label.LabelStyle styleReg;

    private Label lblTimer;
    /**
     * A single task instance is reused; drawDetails cancels it before scheduling so the same task
     * is not scheduled twice.
     */
    private Timer.Task myTimerTask = new Timer.Task() {
        @Override
        public void run() {
            // update the timer
            refreshTimerRadunamento();
        }
    };

    private final AssociationExpedition expedItem;

    public SchedaExpedition(TextureAtlas atlas, World3dMap world3dMap, DialogSpedizioni dialogSpedizioni,
                            AssociationExpedition expedItem) {
        super();

        this.atlas = atlas;
        this.world3dMap = world3dMap;
        this.dialogSpedizioni = dialogSpedizioni;
        this.expedItem = expedItem;

        // Must run before setting the background and before drawTitle and drawDetails, all of
        // which branch on it.
        iAmInThisList = isMyUserHere();

        // local atlas
        localizedAtlas = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);

        styleReg = LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE);
        styleBold = LabelStyles.getLabelBlack(16, Colors.TXT_DARKBLUE);

        if (iAmInThisList) {
            setBackground(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_GREY));
        } else {
            setBackground(UiUtils.getBg(atlas, "bg_rounded_shadow_neutro", Colors.BG_POPUP_TAB_LIGHTGREENBLUE));
        }

        drawTitle();
        row();
        drawDetails();
        row();

        playersTb = new Table();
        add(playersTb).expandX().fillX().padTop(15f);

    }

    private void drawTitle() {
        final String imgRes = iAmInThisList ? "target_small_blue" : "target_small_brown";

        final Table tbTitle = new Table();
        tbTitle.add(new Image(atlas.createSprite(imgRes)));
        tbTitle.add(new Label(LocalizedStrings.getString("associationExpeditionTarget_" + expedItem.getLevel()),
                styleReg)).padRight(15f);
        tbTitle.add(new Label(Units.getFormattedValue(expedItem.getPowerRequired()), styleReg)).expandX().fillX();
        add(tbTitle).expandX().fillX();

    }

    private void drawDetails() {
        final Table tbDetails = new Table();
        tbDetails.setDebug(Configuration.DEBUG_GRAPHIC);
        add(tbDetails).expandX().fillX().padTop(15f);

        // player
        VerticalGroup playerVg = new VerticalGroup();
        tbDetails.add(playerVg).left().expandX();
        playerVg.addActor(new IconLabel(atlas, "icon_mini_users", LocalizedStrings.getString("players"), styleReg));
        // Shows the participant count over the literal 7; with three entries this displays 3/7.
        Label lblPlayers = new Label(expedItem.getGameDataList().size() + "/7",
                styleBold);
        lblPlayers.setAlignment(Align.right);
        playerVg.addActor(lblPlayers);

        tbDetails.add(new Rectangle(0f, 0f, 2f, getHeight(), Colors.BG_ALMOST_BLACK)).expandY().fillY();

        // power
        VerticalGroup powerVg = new VerticalGroup();
        tbDetails.add(powerVg).center().expandX();
        powerVg.addActor(new IconLabel(atlas, "icon_mini_power", LocalizedStrings.getString("powerGetted"), styleReg));
        Label lblPowerGetted = new Label(Units.getFormattedValue(expedItem.getPower()), styleBold);
        lblPowerGetted.setAlignment(Align.right);
        powerVg.addActor(lblPowerGetted);

        tbDetails.add(new Rectangle(0f, 0f, 2f, getHeight(), Colors.BG_ALMOST_BLACK)).expandY().fillY();

        // vittorie
        VerticalGroup winVg = new VerticalGroup();
        tbDetails.add(winVg).center().expandX();
        winVg.addActor(new IconLabel(atlas, "icon_mini_win", LocalizedStrings.getString("vittoria"), styleReg));
        // intValue drops any fraction, so a probability of 62.9 displays as 62%.
        Label labelPercentProb = new Label(expedItem.getProbability().intValue() + "%", styleBold);
        winVg.addActor(labelPercentProb);

        tbDetails.add(new Rectangle(0f, 0f, 2f, getHeight(), Colors.BG_ALMOST_BLACK)).expandY().fillY();

        // radunamento
        VerticalGroup radunamentoVg = new VerticalGroup();
        tbDetails.add(radunamentoVg).center().expandX();
        radunamentoVg.addActor(new IconLabel(atlas, "icon_mini_timer", LocalizedStrings.getString("radunamento"),
                styleReg));
        // The initial text is replaced by the first task run, which is scheduled with zero delay.
        lblTimer = new Label("readeableTime", styleBold);

        clearTimerTask();
        // Zero delay and a one-second interval, repeating until cancelled in remove or in a later
        // clearTimerTask call.
        Timer.schedule(myTimerTask, 0, 1);

        radunamentoVg.addActor(lblTimer);

        // Button join
        if(iAmInThisList) {
            // Members get an empty actor instead of the join image, so the strip keeps the same
            // number of cells.
            Actor a = new Actor();
            tbDetails.add(a);
        } else {
            Image join = new Image(localizedAtlas.createSprite("partecipate_cta"));
            join.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The participant count is read from the shared list at click time and passed
                    // along with the expedition id.
                    dialogSpedizioni.joinExpedition(expedItem.getIdExpedition(), expedItem.getGameDataList().size());
                }
            });
            tbDetails.add(join);
        }

        // arrow
        // children aligned at the bottom
        Table tbExpando = new Table().align(Align.bottom);
        radunamentoVg.setDebug(Configuration.DEBUG_GRAPHIC);
        tbExpando.setTouchable(Touchable.enabled);
        tbDetails.add(tbExpando).expandX().right();

        // arrow
        arrow = new Button(new TextureRegionDrawable(atlas.findRegion("arrow-down")));
        // Transform must be on for the rotateTo actions to show, and a centred origin makes the
        // arrow spin in place.
        arrow.setTransform(true);
        arrow.setOrigin(arrow.getWidth() / 2f, arrow.getHeight() / 2f);

        // rotate arrow
        tbExpando.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeOpenPlayers();
            }
        });
        tbExpando.add(arrow).padTop(60f).padBottom(60f).padLeft(60f);
    }

    private void clearTimerTask() {
        if (myTimerTask != null)
            myTimerTask.cancel();
    }

    private void refreshTimerRadunamento() {
        // intantiate date for call to ServerDate
        final String nowServerdate = CacheServerService.getNow_ServerDateSincronized();
        // Time left is the seconds difference between the expedition's completion date and the
        // server-synchronized now, formatted by DateTime.getSimpleTime.
        final String reaedableTime = DateTime.getSimpleTime(DateTime.secondsDifference(expedItem.getCompleteDate(), nowServerdate));

        if (lblTimer != null) {
            lblTimer.setText(reaedableTime);
        }
    }

    private void closeOpenPlayers() {
        // XOR with true flips the flag, so consecutive clicks alternate between open and closed.
        isOpen ^= true;
        if (isOpen) {
            // Pending rotations are cleared first so a quick second click does not leave two
            // rotations running; each takes 0.2 s to reach 180 or 0 degrees.
            UiUtils.clearPoolsActions(arrow.getActions());
            arrow.addAction(Actions.rotateTo(180f, .2f));
            // draw
            showPlayers();
        } else {
            UiUtils.clearPoolsActions(arrow.getActions());
            arrow.addAction(Actions.rotateTo(0f, .2f));
            // hide
            hidePlayers();
        }
    }

    private void showPlayers() {
        // TextureAtlas.createPatch returns a new NinePatch each time, so tinting bg1 does not
        // recolour bg2; both are passed to every row along with its index.
        final NinePatch bg1 = atlas.createPatch("bg_rect_inner_shadow_neutro");
        final NinePatch bg2 = atlas.createPatch("bg_rect_inner_shadow_neutro");
        bg1.setColor(Colors.BG_SCORE_GREEN);
        bg2.setColor(Colors.BG_SCORE_AZURE);
        
        // Clearing first means each opening rebuilds the list from the current expedItem data
        // instead of appending duplicates.
        playersTb.clear();

        final HeaderLine headerLine = new HeaderLine(atlas);
        headerLine.addLabel(LocalizedStrings.getString("player"), null);
        headerLine.addLabel(LocalizedStrings.getString("power"), 0.25f);
        headerLine.addLabel(LocalizedStrings.getString("actions"), 0.25f);
        playersTb.add(headerLine).expandX().fillX();
        playersTb.row();

        final ArrayList<AssociationExpeditionGameData> list = expedItem.getGameDataList();
        for (int i = 0; i < list.size(); i++) {
            final RowPlayerDiplomacy row;
            playersTb.add(row = new RowPlayerDiplomacy(atlas, world3dMap, dialogSpedizioni, expedItem.getIdExpedition(),
                    expedItem.getIdUserStarter(), list.get(i), i,
                    styleReg, styleBold, bg1, bg2)).expandX().fillX();
            playersTb.row();
        }

    }

    private void hidePlayers() {
        playersTb.clear();
    }

    private boolean isMyUserHere() {
        // Linear scan comparing ids with Objects.equals, stopping at the first match; an empty
        // list yields false.
        final ArrayList<AssociationExpeditionGameData> l = expedItem.getGameDataList();
        final Integer myUserId = LocalGameData.getUser().getIdUser();
        boolean exists = false;
        for (int i = 0; i < l.size(); i++) {
            AssociationExpeditionGameData user = l.get(i);
            if (Objects.equals(user.getIdUser(), myUserId)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    @Override
    public boolean remove() {
        // Cancelling before detaching stops the task from updating a card that is leaving the
        // stage.
        clearTimerTask();
        return super.remove();
    }
}
