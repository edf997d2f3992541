/*
 * Lists the current game events as a horizontally scrolling row of cards and opens a score dialog
 * for the tapped one. The constructor logs a screen view, loads the events atlas synchronously and
 * builds the event list once from the cached user, inventory, award-config and award-ranking data.
 * Tapping a card shows a loading dialog on the separate loading stage and sends a backend request
 * with the server id and event type. The success callback stores the returned rankings in
 * awardsRankingByType and only then opens the detail dialog, which receives that list. dispose
 * unloads the events atlas if it is still loaded.
 */
package com.galdarix.kob.screen.dialogs.events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.DataHelperManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.APIParameters;
import com.galdarix.kob.model.AwardRanking;
import com.galdarix.kob.model.internal.event.Event;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.screen.dialogs.LoadingDialog;
import com.galdarix.kob.service.CacheAwardCfgService;
import com.galdarix.kob.service.CacheAwardRankService;
import com.galdarix.kob.service.CacheInventoryCfgService;
import com.galdarix.kob.service.EventService;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogEvents extends BasicDialog {

    /**
     * Stage that hosts the loading dialog during the ranking request, kept apart from stage, where
     * the detail dialogs open.
     */
    private final Stage stageLoading;
    private final String title;
    private final String icona;
    private final ArrayList<AwardRanking> awardRanking;
    private final EventService eventService;
    private final List<Event> eventsList;
    private Table contentTable;
    /**
     * Set by each successful ranking request and handed to the detail dialog opened right after;
     * null until the first success.
     */
    private ArrayList<AwardRanking> awardsRankingByType;

    public DialogEvents(String title, Window.WindowStyle style, Stage stage, Stage stageLoading, GameAssets.DIALOG_TYPE type, boolean fromNotification) {
        super(title, style, stage, type, fromNotification);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_EVENTS");
        // STAGE
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.title = title;
        this.icona = "event";
        setBgColor(DIALOG_COLOR.LIGHT);
        // TEXTURE ATLAS
        UiAssetManager.getAssets().load(UiAssetManager.events);
        UiAssetManager.getAssets().finishLoading();
        awardRanking = CacheAwardRankService.getAwardsRank();
        eventService = new EventService();
        // The list is computed once here; the cards drawn below do not change while the dialog is
        // open.
        eventsList = eventService.getEvents(LocalGameData.getUser(), CacheInventoryCfgService.getInventoryCFG(), CacheAwardCfgService.getAwardsCfg(), awardRanking);
        drawTitleBar();
        // DRAW CONTENT
        drawContent();
    }

    /**
     * Creates and shows a loader only when the loader field is null, so a tap while one is already
     * set does not stack another, though each tap still sends its own request.
     */
    private void getAwardsRanking(Event event) {
        // AWAKE LOADING HERE
        if (loader == null) {
            loader = new LoadingDialog("loading", getStyleDialog(DIALOG_COLOR.BLACK_ALPHA));
            // Dialog.show returns the dialog itself, which is why the result can be cast back to
            // LoadingDialog.
            loader = (LoadingDialog) loader.show(stageLoading);
        }
        // REQUEST TO BACKEND
        HashMap<String, String> map = new HashMap<>();
        // getIdServer is turned into text with toString, so a null server id fails here before any
        // request is sent.
        map.put("idServer", LocalGameData.getGameData().getIdServer().toString());
        map.put("type", String.valueOf(event.getType()));
        APIParameters ws = new APIParameters(map);
        // 35 = GET_AWARDS_RANKING
        new DataHelperManager(35, ws) {

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // A failure is only logged; no detail dialog opens.
                Gdx.app.error(DialogEvents.this.TAG_LOG, "DataHelperManager OnFAIL GET_AWARDS_RANKING " + t.toString());
            }

            @Override
            public void onSuccess(JsonValue resultJson) {
                // The rankings are assigned before onClickEvent is called, because the detail
                // dialogs are built from awardsRankingByType.
                super.onSuccess(resultJson);
                Json gson = new Json();
                // Response fields that AwardRanking does not have are skipped instead of making
                // readValue fail.
                gson.setIgnoreUnknownFields(true);
                // If the response has no awardRankings array, the detail dialog opens with an
                // empty list.
                JsonValue arrayValue = resultJson.get("awardRankings");
                if (arrayValue != null)
                    awardsRankingByType = gson.readValue(ArrayList.class, AwardRanking.class, arrayValue);
                else
                    awardsRankingByType = new ArrayList<>();
                // OPEN EVENT DETAIL DIALOG
                onClickEvent(event);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onWait() {
                // The loader is taken down in onWait, not in onSuccess or onFail.
                super.onWait();
                // REMOVE LOADING HERE
                DialogEvents.this.removeLoading();
            }

        };
    }

    /**
     * TITLE
     */
    private void drawTitleBar() {
        Table t1 = getTitleTable();
        t1.clear();
        t1.left();
        Actor im = iconaDialogTitle(icona);
        t1.add(im);
        Label titLabel = addTitleLabel();
        t1.add(titLabel).padLeft(45);
        Actor spacer = new Actor();
        t1.add(spacer).expand();
        addCloseButton(t1); // BT CLOSE DIALOG
    }

    /**
     * GET An Instance of: ADD  LABEL TITLE
     */
    protected Label addTitleLabel() {
        Label titLabel = new Label(title, LabelStyles.tit_dialog_green);
        return titLabel;
    }

    /**
     * INITIALIZE UI - HORIZONTAL LIST OF EVENTS
     */
    private void drawContent() {
        Table tBt = getButtonTable();
        tBt.clear();
        contentTable = getContentTable();
        contentTable.clear();
        Table contTable = new Table();
        ScrollPane scrollPane = new ScrollPane(contTable);
        // false, true disables only vertical scrolling, so the cards scroll sideways.
        scrollPane.setScrollingDisabled(false, true);
        contentTable.add(scrollPane).fillY().expandY();
        for (int i = 0; i < eventsList.size(); i++) {
            Event el = eventsList.get(i);
            EventScheda eventScheda = new EventScheda(eventsList.get(i), eventService.getIcon(el.getType(), false));
            eventScheda.setTouchable(Touchable.enabled);
            eventScheda.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // getListenerActor returns the card this listener was added to, so the tap
                    // resolves to that card's event even when a child of the card was hit.
                    EventScheda actor = (EventScheda) event.getListenerActor();
                    getAwardsRanking(actor.getEventoDetails());
                }
            });
            // Each card is fixed at 600 by 900; three events make a row 1800 wide that scrolls
            // once it is wider than the visible area.
            contTable.add(eventScheda).size(600, 900);
        }
    }

    /**
     * OPEN EVENT DETAIL AFTER GET AWARDS RANKING
     */
    private void onClickEvent(Event event) {
        int type = event.getType();
        // Only state 3 leads to a detail dialog; any other state returns without opening anything.
        if (event.getState() == 3) {
            // DIFFERENT KIND OF DETAIL DIALOG
            if (type == 6) {
                openEventsDialogStructures(event); // STRUCTURES
            } else if (type == 9) {
                openEventsDialogSpedizioni(event); // SPEDIZIONI
            } else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                openEventsDialogScore(event); // SCORE
            } else {
                // NOT DEFINED
                Gdx.app.error(TAG_LOG, "DialogEvent: EVENT NON DEFINITO: " + type);
            }
        }
    }

    private void openEventsDialogScore(Event event) {
        // All three openers pass the same title, light style, both stages, the shared rankings
        // list and the event; only the dialog class differs.
        Dialog dialog = new DialogScore_Generic(LocalizedStrings.getString("centroEventiTit"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading, awardsRankingByType, event);
        dialog.show(stage);
    }

    private void openEventsDialogSpedizioni(Event event) {
        Dialog dialog = new DialogScore_Spedizioni(LocalizedStrings.getString("centroEventiTit"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading, awardsRankingByType, event);
        dialog.show(stage);
    }

    private void openEventsDialogStructures(Event event) {
        Dialog dialog = new DialogScore_SpecialStructures(LocalizedStrings.getString("centroEventiTit"), getStyleDialog(DIALOG_COLOR.LIGHT), stage, stageLoading, awardsRankingByType, event);
        dialog.show(stage);
    }

    @Override
    public void dispose() {
        super.dispose();
        // The isLoaded check skips the unload when the events atlas is no longer loaded.
        if (UiAssetManager.getAssets().isLoaded(UiAssetManager.events.fileName)) {
            UiAssetManager.getAssets().unload(UiAssetManager.events.fileName);
        }
    }
}
