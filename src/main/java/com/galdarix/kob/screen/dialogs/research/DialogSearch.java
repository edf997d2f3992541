/*
 * Builds the research screen dialog: a horizontally scrolling row of cards, one per research type,
 * under a title bar showing state, available research slots and total progress. getAllData pulls
 * the cached research, user-research, config and server data and asks ResearchService for a
 * summary whose type and tree maps drive drawContent, while drawTitleBar reads the same fields.
 * Clicking a card's details calls back into onSchedaClicked, which widens or narrows that card's
 * cell and remembers its type so a later rebuild reopens it. The dialog listens for server-sent
 * events while shown, reloads and redraws on a speed message, and stops listening on hide or
 * dispose.
 */
package com.galdarix.kob.screen.dialogs.research;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.Main;
import com.galdarix.kob.assetManager.GameAssets;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.interfacesScambioDati.InterfaceClickScheda;
import com.galdarix.kob.interfacesScambioDati.SSE.OnSpeedResearchSSEListener;
import com.galdarix.kob.interfacesScambioDati.SSE.SSEMessageListenerModel;
import com.galdarix.kob.model.Research;
import com.galdarix.kob.model.ResearchCfg;
import com.galdarix.kob.model.UserResearch;
import com.galdarix.kob.model.internal.research.ResearchSummary;
import com.galdarix.kob.model.internal.research.ResearchTree;
import com.galdarix.kob.model.internal.research.ResearchType;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.CacheResearchCfgService;
import com.galdarix.kob.service.CacheResearchService;
import com.galdarix.kob.service.CacheServerService;
import com.galdarix.kob.service.CacheUserResearchService;
import com.galdarix.kob.service.ResearchService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogSearch extends BasicDialog implements InterfaceClickScheda, OnSpeedResearchSSEListener {
    private final Stage stage;
    private final Stage stageLoading;
    private final String title;
    private final String icona;

    /**
     * Collapsed width of a card's cell in innerTable; onSchedaClicked restores it on collapse and
     * adds it to the card's x when scrolling after an expand.
     */
    private final int wItem = 630;

    private Table contentTable;
    private Table innerTable;
    private ScrollPane scrollPane;

    /**
     * Research trees grouped by research type number, then by an inner integer key from the
     * summary; drawContent hands each card the inner map for its type, which is null if the
     * summary holds no tree for that type.
     */
    protected HashMap<Integer, HashMap<Integer, ResearchTree>> mapTree;
    private HashMap<Integer, ResearchType> mapType;

    /**
     * Type of the last card expanded through onSchedaClicked; it starts at 0 and is written only
     * on expand, and drawContent reopens the card of this type after each rebuild.
     */
    private int actualTypeSchedaOpened = 0;
    private SchedaSearch actualSchedaOpened = null;

    private UserResearch userResearch;
    private ArrayList<Research> researchList;
    private ArrayList<ResearchCfg> researchCfgList;

    private ResearchSummary researchSummary;

    private ResearchService researchService;
    private final World3dMap world3dMap;

    public DialogSearch(World3dMap w, String title, Window.WindowStyle style, Stage st, Stage stLoad, GameAssets.DIALOG_TYPE type, boolean isModal) {
        super(title, style, st, type, isModal);
        ((Main) Gdx.app.getApplicationListener()).sendToAnaLytics("screen_view", "SCREEN_RESEARCH");
        this.world3dMap = w;
        this.stage = st;
        this.stageLoading = stLoad;
        this.title = title;
        this.icona = "research";

        // This first draw runs before getAllData, so userResearch and researchSummary are still
        // null and the bar shows its defaults (inactive, 1 available, 0%); drawAll repaints it
        // once the data is loaded.
        drawTitleBar();

        // Registered before the first load so that speed messages reach onGetNewSSEMessageSpeed;
        // hide and dispose remove the registration.
        SSEMessageListenerModel.getInstance().setListener(this);

        // The service must exist before getAllData, which calls getSummary on it.
        researchService = new ResearchService();
        getAllData();

        drawAll();
    }

    private void drawAll() {
        drawContent();

        drawTitleBar();
    }

    /**
     * Rebuilds the whole title bar from the current fields, and clearing first lets it run
     * repeatedly without stacking duplicates. Any nonzero user state shows the running label, and
     * a positive running count turns the available count from 1 to 0 and leaves out the plus icon
     * that opens the inventory.
     */
    private void drawTitleBar() {
        Table titleBar = getTitleTable();
        titleBar.setDebug(false);
        titleBar.clear();
        titleBar.left();
        titleBar.add(iconaDialogTitle(icona));
        Label title = addTitleLabel();
        titleBar.add(title).padLeft(45);

        String stateLabel = LocalizedStrings.getString("researc_genericStateInactive");
        int canActivateResearch = 1;
        if (userResearch != null) {
            if (userResearch.getState() != 0)
                stateLabel = LocalizedStrings.getString("researc_genericStateRunning");
            if (userResearch.getResearchRunning() > 0)
                canActivateResearch = 0;
        }
        int progresso = 0;
        if (researchSummary != null)
            progresso = researchService.getProgress(researchSummary.getMapResearchType());

        // Each vertical separator cell stretches to the bar's full height, with 45 px padding on
        // the left, top and bottom.
        Cell c77 = titleBar.add(drawVerticalLine()).expandY().fillY();
        c77.padLeft(45).padTop(45).padBottom(45);
        titleBar.add(new Label(LocalizedStrings.getString("state") + ": ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
        titleBar.add(new Label(stateLabel, LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        c77 = titleBar.add(drawVerticalLine()).expandY().fillY();
        c77.padLeft(45).padTop(45).padBottom(45);
        titleBar.add(new Label(LocalizedStrings.getString("researchAvailable") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
        titleBar.add(new Label(String.valueOf(canActivateResearch), LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));
        if (canActivateResearch == 1) {
            Image plus = new Image(atlas.findRegion("plus_icon_botton"));
            titleBar.add(plus);
            plus.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    world3dMap.onClick(World3dMap.ActionType.OPEN_INVENTARY);
                }
            });
        }
        c77 = titleBar.add(drawVerticalLine()).expandY().fillY();
        c77.padLeft(45).padTop(45).padBottom(45);
        titleBar.add(new Label(LocalizedStrings.getString("totalProgress") + " ", LabelStyles.getLabelBlack(14, Colors.TXT_YELLOW))).padLeft(45);
        titleBar.add(new Label(String.valueOf(progresso) + "%", LabelStyles.getLabelBlack(14, Colors.TXT_LIGHT_GREEN)));

        addCloseButton(titleBar);
    }

    protected Label addTitleLabel() {
        return new Label(title, LabelStyles.tit_dialog_green);
    }

    /**
     * Reloads every field the drawing methods read; the order matters because the summary is built
     * from the research and config lists loaded just before it. Assumes the cached user-research
     * list holds at least one entry and takes the first.
     */
    private void getAllData() {
        researchList = CacheResearchService.getDatas();


        userResearch = (UserResearch) CacheUserResearchService.getDatas().get(0);

        researchCfgList = CacheResearchCfgService.getDatas();

        researchSummary = researchService.getSummary(CacheServerService.getDatas(), researchList, researchCfgList);

        mapType = researchSummary.getMapResearchType();

        mapTree = researchSummary.getMapResearchTree();

    }

    /**
     * Rebuilds the card row inside a fresh scroll pane, one SchedaSearch per entry of mapType in
     * the map's iteration order, then re-expands the remembered card.
     */
    private void drawContent() {
        getButtonTable().clear();

        contentTable = getContentTable();
        contentTable.clear();

        innerTable = new Table();
        scrollPane = new ScrollPane(innerTable);
        contentTable.add(scrollPane).fillY().expandY();

        for (ResearchType researchType : mapType.values()) {
            SchedaSearch s = drawScheda(researchType, mapTree.get(researchType.getType()));
            s.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                }
            });
            innerTable.add(s).expandX().expandY().fillY().left().padRight(15).padLeft(15);
            // A card whose type matches the remembered one becomes the card to reopen after the
            // loop.
            if (actualTypeSchedaOpened == s.getType())
                actualSchedaOpened = s;
        }
        // reopen the card that was expanded before the redraw
        if (actualSchedaOpened != null) {
            // Forcing the collapsed state first makes onSchedaClicked take its expand branch.
            actualSchedaOpened.collapseArea();
            onSchedaClicked(actualSchedaOpened);
        }
    }

    private SchedaSearch drawScheda(ResearchType t, HashMap<Integer, ResearchTree> mapTree) {
        String tit = researchService.getResearchTypeDescription(t.getType());

        SchedaSearch s = new SchedaSearch(world3dMap, this, t, tit, mapTree, this, stage, stageLoading, researchService, userResearch);
        return s;
    }

    @Override
    public void onSchedaClicked(SchedaSearch s) {
        Cell c = this.innerTable.getCell(s);
        if (s.expanded == false) {
            s.expandArea();
            c.fillX().expandX();
            c.width(s.getMyWidth());

            scrollPane.layout();
            actualTypeSchedaOpened = s.getType();
            scrollPane.setScrollX(c.getActorX() + wItem);

        } else {
            s.collapseArea();
            c.width(wItem).fill(0, 1).expand(false, true);
        }
    }

    /**
     * Same reload and rebuild as a speed message, for callers outside the event path.
     */
    public void refreshAll() {
        contentTable = getContentTable();
        contentTable.clear();
        getAllData();
        drawAll();
    }

    @Override
    public void dispose() {
        Gdx.app.log("RESEARC Dialog", "DISPOSE");

        // The research UI asset is unloaded only when the asset manager reports it loaded, then
        // the event registration is dropped before the base dispose.
        if (UiAssetManager.getAssets().isLoaded(UiAssetManager.research.fileName)) {
            UiAssetManager.getAssets().unload(UiAssetManager.research.fileName);
        }

        SSEMessageListenerModel.getInstance().removeListener(this);

        super.dispose();
    }

    @Override
    public void hide() {
        // Hiding also unregisters, so a hidden dialog no longer rebuilds on incoming messages.
        SSEMessageListenerModel.getInstance().removeListener(this);
        super.hide();
    }

    @Override
    public void onGetNewSSEMessageSpeed() {
        // Re-reads the caches and rebuilds content and title bar; drawContent keeps the remembered
        // card expanded across the rebuild.
        getAllData();
        drawAll();
    }

    @Override
    public void onGetNewGenericSSEMessage(int type, String content) {

    }

    @Override
    public void onGetErrorSSE(Throwable e) {

    }
}
