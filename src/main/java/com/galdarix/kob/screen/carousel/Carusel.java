/*
 * A horizontally scrolling strip of structure cards, with a title bar, an optional close button
 * and, while the tutorial runs, a bouncing arrow. Subclasses fill title or titles,
 * structureCfgFiltredList and their own item data, then call init(). init() picks the structure
 * atlas from the area type, builds the title and content tables, draws the cards through the
 * addStructureItems hook and adds the tutorial arrow. A click on a tab filters the full config
 * list into structuresToShow and redraws. A click on a card reaches onClickActionStructure through
 * a CarouselClassListener. The close button stops the arrow tween and removes the carousel from
 * its parent.
 */
package com.galdarix.kob.screen.carousel;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureActivation;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.map.AreaTiles;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The constructor only loads the UI atlas and stores its arguments. Nothing is laid out until a
 * subclass calls init().
 */
public class Carusel extends Table {

    /**
     * This is the subset that is currently drawn. filterBy rebuilds it from
     * structureCfgFiltredList on every tab click.
     */
    protected ArrayList<StructureCfg> structuresToShow;
    /**
     * Il modo per cui è stato invocato il carousel
     */
    public enum CAROUSEL_MODE {
        NEW_STRUCTURE, // costruzione nuova
        WIN_STRUCTURE // per vincite
    }
    /**
     * Set to true only for FREE_RESIDENT_ROTATED areas in init(). It is passed to every card and
     * to the world-map actions the subclasses trigger.
     */
    protected boolean isRotated = false;
    private ScrollPane scrollPane;
    protected List<Table> tabs  = new ArrayList<>();

    /**
     * The fixed card width in pixels, applied in drawItem.
     */
    private int W_ITEM = 651;

    protected List<StructureCfg> structureCfgFiltredList;
    /**
     * The key is the filter value that filterBy compares against; the value is the tab caption. A
     * null or empty map gives the single-title layout instead.
     */
    protected HashMap<Integer, String> titles;
    private final CAROUSEL_MODE mode;

    private Tween tweenTutorialArrow;
    private Image arrowTutorial;
    private final Tutorial tutorialManager;
    private Table contentTbl;

    protected Table innerTable;
    protected String title;
    protected TextureAtlas atlas, atlasStrutture;
    protected AreaTiles area;

    private Dialog loader;

    private NinePatchDrawable bgTab;
    protected final World3dMap world3dMap;
    /**
     * A reference to this carousel, for the anonymous listeners, where `this` would mean the
     * listener itself.
     */
    protected final Actor me;

    public Carusel(World3dMap world3dMap, Tutorial tutorial, AreaTiles area, CAROUSEL_MODE mode) {
        super();
        // If the UI atlas is not loaded yet, get throws. The fallback queues the atlas and calls
        // finishLoading, which blocks until every queued asset is loaded, and then fetches it
        // again.
        try {
            atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        } catch(Exception e){
            UiAssetManager.getAssets().load(UiAssetManager.uiAllSkin);
            UiAssetManager.getAssets().finishLoading();
            atlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);
        }

        this.area = area;
        this.me = this;
        this.world3dMap = world3dMap;
        this.mode = mode;
        this.tutorialManager = tutorial;
    }

    /**
     * Order matters. addContent creates innerTable, which addStructureItems fills, and
     * drawTutorial adds its arrow to innerTable after the cards. An area type other than the four
     * listed leaves atlasStrutture null.
     */
    protected void init() {

        if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_RESIDENT) {
            atlasStrutture = UiAssetManager.getAssets().get(UiAssetManager.structuresResidentAtlas);
        } else if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_RESIDENT_ROTATED) {
            atlasStrutture = UiAssetManager.getAssets().get(UiAssetManager.structuresResident_rotatedAtlas);
            isRotated = true;
        } else if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_ORDINARY) {
            atlasStrutture = UiAssetManager.getAssets().get(UiAssetManager.structuresOridnary1Atlas);
        } else if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_SPECIAL) {
            atlasStrutture = UiAssetManager.getAssets().get(UiAssetManager.structuresSpecial1Atlas);
        }

        addTitle();
        row();
        addContent();
        addStructureItems();
        drawTutorial();
    }

    private void addTitle() {
        Table contenitore = new Table();

        // dynamic color base on type of caurusel
        bgTab = getBg((mode == CAROUSEL_MODE.WIN_STRUCTURE) ? "tit_carousel_orange" : "tit_carousel");

        // carousel with multi tab
        if (titles != null && titles.size() > 0) {
            // Tabs appear in the HashMap's iteration order, not the order in which the keys were
            // put. Every tab shares bgTab until one is clicked.
            for (Map.Entry<Integer, String> set : titles.entrySet()) {
                Integer valueType = set.getKey();
                String value = set.getValue();

                Table tb = new Table();
                tb.setTouchable(Touchable.enabled);
                tb.background(bgTab);

                tb.add(new Label(value, LabelStyles.getLabelBlack(14, Colors.WHITE)))
                        .padLeft(30).padRight(30);
                // While the tutorial runs, tabs are not added to the layout unless power is at
                // least 4. They are still created and kept in tabs.
                if (!tutorialManager.isRunning || (LocalGameData.getGameData().getPower() >= 4)) {
                    contenitore.add(tb).expandX().right();
                }
                // With only one tab there is nothing to switch to, so it gets no click listener.
                if (titles.size() > 1) {
                    tb.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);

                            onclickTab(tb);
                            filterBy(area.getType(), valueType);
                        }
                    });
                }
                tabs.add(tb);
            }

        }
        // single title carousel
        else {
            Table tb = new Table();
            tb.background(bgTab);
            tb.add(new Label(title, LabelStyles.getLabelBlack(14, Colors.WHITE)))
                    .padLeft(30).padRight(30);

            contenitore.add(tb).expandX().right();

        }
        // The title container fills this table's first row, aligned right and to the bottom, so it
        // sits on top of the content.
        add(contenitore).expandX().right().bottom();

        // The close button exists only at power 4 or more. Below that, the carousel is removed
        // only by the subclass actions.
        if(LocalGameData.getGameData().getPower() >= 4) {
            contenitore.add(addCloseButton()).right().padLeft(15).padTop(0).padRight(30).bottom();
        }
    }

    private void onclickTab(Table newTab) {
        for (Table t : tabs) {
            t.background(bgTab);
        }
        newTab.background(getBg("tit_carousel_orange"));
    }

    /**
     * filtra a seconda di valueType
     */
    private void filterBy(AreeMapsManager.TYPES_AREE areaType, Integer valueType) {
        // Each click starts again from a fresh copy of the full list, so filters never stack. For
        // example, with building types 1, 1 and 2, clicking tab 2 leaves one card, and then
        // clicking tab 1 leaves two.
        structuresToShow = new ArrayList<>(structureCfgFiltredList);

        // Resident areas match on building type and ordinary areas match on industry type.
        // Objects.equals compares boxed values by content, so null never throws. Special areas
        // keep every config.
        if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_RESIDENT || area.getType() == AreeMapsManager.TYPES_AREE.FREE_RESIDENT_ROTATED) {

            Iterator<StructureCfg> iterator = structuresToShow.iterator();

            while (iterator.hasNext()) {
                StructureCfg d = iterator.next();
                if (!Objects.equals(d.getBuildingType(), valueType)) {
                    iterator.remove();
                }
            }
        }

        if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_ORDINARY) {

            Iterator<StructureCfg> iterator = structuresToShow.iterator();
            while (iterator.hasNext()) {
                StructureCfg d = iterator.next();
                if (!Objects.equals(d.getIdIndustryType(), valueType)) {
                    iterator.remove();
                }
            }
        }

        addStructureItems();
    }

    /**
     * @return il bottone di chiusura
     */
    protected Button addCloseButton() {
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        String icona = (mode == CAROUSEL_MODE.WIN_STRUCTURE) ? "close_carosello_orange" : "close_carosello";
        style.imageUp = new TextureRegionDrawable(atlas.findRegion(icona));

        Button closeBtn = new ImageButton(style);
        closeBtn.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // The tween is cleared before removal, so the shared tween manager stops
                        // driving the arrow once the carousel is gone.
                        clearTween();
                        me.remove();
                    }
                });
        return closeBtn;
    }


    /**
     * A hook for subclasses; the base version draws nothing.
     */
    protected  void addStructureItems() {}

    /**
     * loader is set to null after hide(), so a repeated call does nothing.
     */
    protected void removeLoading() {
        if (loader != null) {
            loader.hide();
            loader = null;
        }
    }

    /**
     * contentTbl takes the remaining space under the title. The cards go into innerTable, which
     * the ScrollPane wraps, so a row wider than the view scrolls sideways.
     */
    private void addContent() {
        contentTbl = new Table();
        // dynamic color base on type of caurusel
        String background = (mode == CAROUSEL_MODE.WIN_STRUCTURE) ? "bg_carousel_orange" : "bg_carousel";

        contentTbl.background(getBg(background));
        add(contentTbl).expand().fill();

        innerTable = new Table();
        scrollPane = new ScrollPane(innerTable);

        contentTbl.add(scrollPane).fill().expand();
    }

    private NinePatchDrawable getBg(String nameAtlas) {
        NinePatch ninePatch = atlas.createPatch(nameAtlas);
        return new NinePatchDrawable(ninePatch);
    }

    /**
     * Each card gets its own listener, which calls back into this carousel's
     * onClickActionStructure. A card is W_ITEM (651) wide plus 15 of padding on each side, so it
     * takes 681 pixels of the row.
     */
    protected void drawItem(StructureCfg structureCfg, StructureActivation structureActivation, int structureId) {
        CarouselClassListener classListener = new CarouselClassListener();
        StructureCaruselUi s = new StructureCaruselUi(atlasStrutture, atlas, classListener, mode, structureCfg, structureId, structureActivation, isRotated);
        innerTable.add(s).width(W_ITEM).padRight(15).padLeft(15).fillY().expandY();

    }

    /**
     * A non-static inner class, so onClick can reach the enclosing carousel's overridable hook.
     */
    public class CarouselClassListener {
        public void onClick(StructureCfg sc, int structId) {
            onClickActionStructure(sc, structId);
        }
    }

    /**
     * A hook for subclasses; the base version ignores the click.
     */
    protected void onClickActionStructure(StructureCfg sc, int structId) {}

    /********* TUTORIAL *********/

    private void drawTutorial() {
        if (tutorialManager.isRunning) {
            if (tutorialManager.stepNow<4){ // index of step in tutorial
                Vector2 postArrow = new Vector2(220 , 150);
                addTutorial(innerTable, postArrow);
                animArrow();
            } else if (tutorialManager.stepNow<10){ // index of step in tutorial
                Vector2 postArrow = new Vector2(910 , 150);
                addTutorial(innerTable, postArrow);
                animArrow();
            } else if (tutorialManager.stepNow==10){
                Vector2 postArrow = new Vector2(220 , 150);
                addTutorial(innerTable, postArrow);
                animArrow();
            }
        }
    }

    private void addTutorial(Table s, Vector2 pos) {
        arrowTutorial = new Image(atlas.createSprite("arrow_tutorial_red"));
        arrowTutorial.setX(pos.x);
        arrowTutorial.setY(pos.y);
        // The arrow is added with addActor rather than as a table cell, so the table layout does
        // not move it and setX/setY place it directly.
        s.addActor(arrowTutorial);
    }

    /**
     * The arrow keeps its x and moves up 100 over a duration of 20, then goes back and forth
     * forever with a 2.5 pause at each end. For example, an arrow at (220, 150) moves between y
     * 150 and 250. The tween runs on the world map's tween manager.
     */
    private void animArrow() {
        if (arrowTutorial != null) {
            float startX = arrowTutorial.getX();
            float endY = arrowTutorial.getY() + 100;

            // tween type 1 animates the actor position (x, y)
            tweenTutorialArrow = Tween.to(arrowTutorial, 1, 20)
                    .target(startX, endY)
                    .repeatYoyo(Tween.INFINITY, 2.5f)
                    .ease(Sine.OUT)
                    .start(world3dMap.tweenManager);
        }
    }

    /**
     * The arrow and the tween are set to null at the end, so a second call finds nothing to clear
     * and returns.
     */
    private void clearTween() {
        if (tweenTutorialArrow != null) {
            if (arrowTutorial != null) {
                arrowTutorial.remove();
            }

            world3dMap.tweenManager.killTarget(tweenTutorialArrow);
            tweenTutorialArrow.kill();
            tweenTutorialArrow = null;
            arrowTutorial = null;
        }
    }

}
