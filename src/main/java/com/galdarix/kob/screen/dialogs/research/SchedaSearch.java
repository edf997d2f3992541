/*
 * Builds one research-type card for the research dialog: a tinted background, a details column
 * with the type title, level, completion and state rows and a large icon, and, when expanded, a
 * TreeSearch graph in a second cell. The constructor picks colour and icon from the type number,
 * then builds background and details; clicking the details forwards this card to the
 * InterfaceClickScheda callback, which decides whether to call expandArea or collapseArea.
 * expandArea creates the tree lazily and stops the details cell from expanding sideways;
 * collapseArea removes and disposes the tree and lets the details fill the card again.
 */
package com.galdarix.kob.screen.dialogs.research;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.interfacesScambioDati.InterfaceClickScheda;
import com.galdarix.kob.model.UserResearch;
import com.galdarix.kob.model.internal.research.ResearchTree;
import com.galdarix.kob.model.internal.research.ResearchType;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.service.ResearchService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.HashMap;

public class SchedaSearch extends Table {
    private static final int DETAILS_WIDTH = 210;

    private Table tableDetails;
    private String bigIcon;
    private TreeSearch treeGraph;
    private TextureAtlas atlas;
    private Color bgColor, bgTopColor;
    private Image icona;
    private Table myTableDetails;
    private final int padDetails = 15;

    /**
     * Open/closed flag read by DialogSearch.onSchedaClicked to choose between expanding and
     * collapsing; expandArea and collapseArea are what change it.
     */
    public boolean expanded = false;
    /**
     * Bottom gap under each detail row; padSide is each row's left and right inset inside the
     * details panel.
     */
    int padLines = 42;
    int padSide = 15;

    private final World3dMap world3dMap;
    private final DialogSearch dialogSearch;
    private final Stage stage;
    private final Stage stageLoading;
    private final ResearchService researchService;
    private final UserResearch userResearch;
    private final ResearchType researchType;
    private final HashMap<Integer, ResearchTree> myTree;
    private final String tit;
    private final InterfaceClickScheda interfaccia;
    /**
     * Holds this card so the anonymous click listener can pass it on, since inside the listener
     * this refers to the listener itself.
     */
    private final SchedaSearch myClass;
    /**
     * Read once from researchType; getColors switches on it, so it has to be set before that call.
     */
    private final int choosenType;

    public enum TYPE {
        PROD, QUALITY, MARKETING, SERVICES, QUALITY2, MARKETING2, HUMAN;
    }

    public SchedaSearch(World3dMap world3dMap, DialogSearch dialogSearch, ResearchType researchType,
                        String tit, HashMap<Integer, ResearchTree> myTree,
                        InterfaceClickScheda interfaccia, Stage stage, Stage stageLoading,
                        ResearchService researchService, UserResearch userResearch) {
        super();
        this.world3dMap = world3dMap;
        this.dialogSearch = dialogSearch;
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.researchService = researchService;
        this.userResearch = userResearch;
        this.researchType = researchType;
        this.myTree = myTree;
        this.tit = tit;
        this.interfaccia = interfaccia;
        this.myClass = this;

        choosenType = researchType.getType();

        getColors();
        top();
        left();
        // The shared UI atlas has to be fetched before drawBg and drawAll, which create patches
        // and sprites from it.
        atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        drawBg();
        drawAll();

        tableDetails.setTouchable(Touchable.enabled);
        tableDetails.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                interfaccia.onSchedaClicked(myClass);
            }
        });
    }

    /**
     * Maps type numbers 1 to 7 to a background tint and a large-icon region name, with any other
     * number falling back to the dark-green tint. The overlay behind the detail rows is black at
     * 45 percent opacity for every type.
     */
    private void getColors() {
        switch (choosenType) {
            case 1:
                bgColor = Colors.BG_DARCKERGREEN;
                bigIcon = "icon_big_prod";
                break;
            case 2:
                bgColor = Colors.BG_LIGHTGREEN;
                bigIcon = "icon_big_quality";
                break;
            case 3:
                bgColor = Colors.BG_GREENWATER;
                bigIcon = "icon_big_marketing";
                break;
            case 4:
                bgColor = Colors.BG_DARCKBLUE;
                bigIcon = "icon_big_services";
                break;
            case 5:
                bgColor = Colors.BG_DARCKGREY;
                bigIcon = "icon_big_quality2";
                break;
            case 6:
                bgColor = Colors.BG_DARCKGREEN;
                bigIcon = "icon_big_marketing2";
                break;
            case 7:
                bgColor = Colors.BG_PURPLE;
                bigIcon = "icon_big_human-res";
                break;
            default:
                bgColor = Colors.BG_DARCKGREEN;
                break;
        }
        bgTopColor = new Color(0, 0, 0, 0.45f);
    }

    private void drawBg() {
        // A white nine-patch tinted with the type colour, so one atlas region serves every type.
        NinePatch n = atlas.createPatch("search_scheda_bg_white");
        n.setColor(bgColor);
        NinePatchDrawable npd = new NinePatchDrawable(n);
        setBackground(npd);
    }

    /**
     * Stacks title, detail rows and icon in one column inside tableDetails, whose cell is 600 px
     * wide; expandArea and collapseArea later change only whether that cell expands and fills
     * horizontally.
     */
    private void drawAll() {
        tableDetails = new Table();

        Table c = new Table();
        add(tableDetails).width(600).expand().fill();
        tableDetails.add(c).expand().fill();

        Label tit = drawTitle(16, "search_scheda_header_bg_text");
        c.add(tit).top().left().expandX().fillX();
        c.row();

        Table centerContent = drawCenterContent();

        c.add(centerContent).left().expandX().fillX();
        c.row();

        icona = drawIcon();
        c.add(icona).expand().center();

        tableDetails.pack();
    }

    private Label drawTitle(int size, String bgDrawableName) {
        Label.LabelStyle style = LabelStyles.getLabelRegular(size, Colors.TXT_YELLOW);
        NinePatch n = atlas.createPatch(bgDrawableName);
        style.background = new NinePatchDrawable(n);
        Label tit = new Label(this.tit, style);
        tit.setAlignment(Align.center);
        return tit;
    }

    private Table drawCenterContent() {
        myTableDetails = new Table();
        NinePatch n = atlas.createPatch("search_scheda_bg_all_texts");
        n.setColor(bgTopColor);
        NinePatchDrawable npd = new NinePatchDrawable(n);
        myTableDetails.setBackground(npd);

        // Integer arithmetic truncates: a completed value of 99 gives 9900 / 495 = 20, and 100
        // also gives 20.
        String percentageCompleted = researchType.getCompleted() * 100 / 495 + "%";
        String state = LocalizedStrings.getString("genericStateInactive");
        // Only state 1 shows as running; every other value shows inactive.
        if (researchType.getState() == 1)
            state = LocalizedStrings.getString("genericStateRunning");

        Search_ItemRow r1 = new Search_ItemRow("level2Dot", 12, "search_scheda_bg_text",
                String.valueOf(researchType.getLevel()));
        myTableDetails.add(r1).padBottom(padLines).expandX().fillX().padRight(padSide).padLeft(padSide);
        myTableDetails.row();

        Search_ItemRow r2 = new Search_ItemRow("completeActivity", 12, "search_scheda_bg_text", percentageCompleted);
        myTableDetails.add(r2).padBottom(padLines).expandX().fillX().padRight(padSide).padLeft(padSide);
        myTableDetails.row();

        Search_ItemRow r3 = new Search_ItemRow("state", 12, "search_scheda_bg_text", state);
        myTableDetails.add(r3).padBottom(padLines).expandX().fillX().padRight(padSide).padLeft(padSide);
        myTableDetails.row();

        r1.pack();
        myTableDetails.setWidth(r1.getWidth());
        myTableDetails.pack();
        return myTableDetails;
    }

    private Image drawIcon() {
        return new Image(atlas.createSprite(bigIcon));
    }

    public void collapseArea() {
        expanded = false;
        if (treeGraph != null) {
            // The cell is looked up before removing the tree, because removing an actor from a
            // Table empties its cell and getCell can no longer find it by that actor.
            Cell c = this.getCell(treeGraph);
            treeGraph.remove();

            // drop the cell left empty by the removed tree
            getCells().removeValue(c, true);

            // Disposed and nulled so the next expandArea builds a fresh tree.
            treeGraph.dispose();
            treeGraph = null;
        }
        // With the tree gone, the details cell expands and fills in both directions again.
        Cell c = getCell(tableDetails);

        c.expand(true, true);
        c.fill(true, true);
    }

    public void expandArea() {
        // The guard keeps repeated calls from rebuilding the tree or adding it twice.
        if (expanded == false) {
            expanded = true;
            if (treeGraph == null)
                treeGraph = new TreeSearch(world3dMap, dialogSearch, this, researchService,
                        userResearch, myTree, researchType, stage, stageLoading);
            Cell c = this.getCell(treeGraph);
            // The tree goes into a new cell to the right of the details, padded 120 px on the left
            // and 90 px below.
            if (c == null)
                add(treeGraph).expand().fillX().center().padLeft(120).padBottom(90);
            Cell c2 = getCell(tableDetails);
            // The details cell stops expanding horizontally so the spare width goes to the tree.
            c2.expand(false, true);
            c2.fill(false, true);
        }
    }

    /**
     * Releases the tree only if the card is still expanded; collapseArea has already disposed it
     * otherwise.
     */
    public void dispose() {
        if (treeGraph != null)
            treeGraph.dispose();
    }

    /**
     * Expanded width that DialogSearch gives the card's cell; it reads treeGraph, so it needs a
     * prior expandArea.
     */
    public float getMyWidth() {
        return tableDetails.getWidth() + treeGraph.getMyWidth();
    }

    private Image getLineImage() {
        Image line = new Image();
        Pixmap pixmap = new Pixmap(806, 806, Pixmap.Format.RGBA8888);
        pixmap.setColor(Colors.RED);
        pixmap.drawLine(800, 800, 100, 200);
        line.setDrawable(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        pixmap.dispose();
        return line;
    }

    /**
     * Lets DialogSearch match cards against its remembered type.
     */
    protected int getType() {
        return researchType.getType();
    }

    private void drawTree() {

    }

}
