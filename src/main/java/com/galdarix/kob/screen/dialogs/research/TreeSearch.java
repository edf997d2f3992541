/*
 * Shows a research tree as a horizontal scene2d group: a background image of connecting lines plus
 * one ItemTree icon per ResearchTree entry, each placed on a fixed column and one of three rows.
 * The constructor loads the research atlas synchronously and sizes the group to the line image
 * with a first pack. It then derives the three row heights from that size, and builds, skins and
 * positions each icon before packing again. Icons whose appearance is 2 open a SmallDialogResearch
 * on click, passing along the shared dialogs, services and stages; dispose unloads the atlas the
 * constructor loaded.
 */
package com.galdarix.kob.screen.dialogs.research;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galdarix.kob.Configuration;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.UserResearch;
import com.galdarix.kob.model.internal.research.ResearchTree;
import com.galdarix.kob.model.internal.research.ResearchType;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.dialogs.BasicDialog;
import com.galdarix.kob.service.ResearchService;

import java.util.HashMap;

import space.earlygrey.shapedrawer.ShapeDrawer;

public class TreeSearch extends WidgetGroup {
    private ShapeDrawer drawer;
    /**
     * Column X positions, filled in by definePosX during field initialization; they have no
     * initializer of their own, so the values that call assigns are kept.
     */
    private float line1_X, line2_X, line3_X, line4_X, line5_X, line6_X, line7_X, line8_X, final_X;
    /**
     * These start from the size the group has before any layout; the constructor overwrites all
     * three after the first pack.
     */
    float
            line1Y = getHeight() - 0f,
            line2Y = getHeight() / 2,
            line3Y = 0;

    /**
     * Runs during field initialization, before the constructor body, so every column field is set
     * before any icon is placed; it holds the rightmost column, 3345.
     */
    private final int lastPosX = definePosX();
    private final World3dMap world3dMap;
    private final DialogSearch dialogSearch;
    private final SchedaSearch schedaSearch;
    private final Stage stage;

    private final Stage stageLoading;
    private final UserResearch userResearch;
    private final ResearchService researchService;
    private final ResearchType researchType;
    private final TextureAtlas researchAtlas;
    private final TextureAtlas.AtlasRegion bgBt_done;
    private final TextureAtlas.AtlasRegion bgBt_available;
    private final TextureAtlas.AtlasRegion bgBt_off;

    private Image image;
    /**
     * The icon created last in the loop; getMyWidth and getWidth read it, so they need map to have
     * had at least one entry.
     */
    private ItemTree iconTemp;

    public TreeSearch(World3dMap world3dMap, DialogSearch dialogSearch, SchedaSearch schedaSearch, ResearchService researchService, UserResearch userResearch, HashMap<Integer, ResearchTree> map, ResearchType researchType, Stage stage, Stage stageLoading) {
        setDebug(Configuration.DEBUG_GRAPHIC);

        this.world3dMap = world3dMap;
        this.dialogSearch = dialogSearch;
        this.schedaSearch = schedaSearch;
        this.stage = stage;
        this.stageLoading = stageLoading;
        this.userResearch = userResearch;
        this.researchService = researchService;
        this.researchType = researchType;
        UiAssetManager.getAssets().load(UiAssetManager.research);
        // Blocks until the atlas is loaded, so the get on the next line can return it.
        UiAssetManager.getAssets().finishLoading();
        this.researchAtlas = UiAssetManager.getAssets().get(UiAssetManager.research);
        this.bgBt_done = researchAtlas.findRegion("bg_circle_research_done");
        this.bgBt_available = researchAtlas.findRegion("bg_circle_research_available");
        this.bgBt_off = researchAtlas.findRegion("bg_circle_research_off");

        image = new Image(researchAtlas.findRegion("tree_lines"));
        image.setX(30);
        addActor(image);

        // pack sizes the group to its preferred size, zero wide and as tall as the line image, so
        // the rows below follow the image height; for a 600 high image, line1Y is 465, line2Y is
        // 195 and line3Y is -60.
        pack();
        line1Y = this.getHeight() - 135f;
        line2Y = this.getHeight() / 2 - 105f;
        line3Y = -60f;

        for (ResearchTree researchTree : map.values()){
            TextureAtlas.AtlasRegion atlasRegion = getApparence(researchTree);
            // Research 15 is always drawn with the transparent region, whatever its appearance; it
            // still gets a click listener if its appearance is 2.
            if (researchTree.getResearch() == 15) atlasRegion = researchAtlas.findRegion("transparent");
            iconTemp = new ItemTree(researchAtlas, researchType.getType(), researchTree, atlasRegion);
            setPosition(iconTemp);
            // Only icons with appearance 2 react to clicks; the listener captures its own
            // researchTree.
            if (researchTree.getAppearence() == 2){
                iconTemp.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        openSetResearch(researchTree);
                    }
                });
            }
            addActor(iconTemp);
        }

        // Packs again so the layout takes the added icons into account.
        pack();
    }

    /**
     * Rightmost column plus twice the last icon's width; an icon 100 wide gives 3345 + 200 = 3545.
     */
    public float getMyWidth() {
        return lastPosX + iconTemp.getWidth() * 2;
    }

    /**
     * Each column is the previous one plus a fixed gap, giving -105, 150, 480, 1065, 1605, 2205,
     * 2535, 2835 and 3345 for the final column.
     */
    private int definePosX() {
        line1_X = -105;
        line2_X = line1_X + 255;
        line3_X = line2_X + 330;
        line4_X = line3_X + 585;
        line5_X = line4_X + 540;
        line6_X = line5_X + 600;
        line7_X = line6_X + 330;
        line8_X = line7_X + 300;
        final_X = line8_X + 510;
        return (int) final_X;
    }

    /**
     * Maps a research number to a column and a row (line1Y top, line2Y middle, line3Y bottom).
     * Columns 1, 3, 6, 8 and the final one hold a single middle icon, columns 2 and 7 a top and a
     * bottom one, and columns 4 and 5 all three rows. Numbers outside 1 to 15 are not moved here.
     */
    private void setPosition(ItemTree iconTemp) {
        switch (iconTemp.getData().getResearch()) {
            case 1:
                iconTemp.setPosition(line1_X, line2Y);
                break;
            case 2:
                iconTemp.setPosition(line2_X, line1Y);
                break;
            case 3:
                iconTemp.setPosition(line2_X, line3Y);
                break;
            case 4:
                iconTemp.setPosition(line3_X, line2Y);
                break;
            case 5:
                iconTemp.setPosition(line4_X, line2Y);
                break;
            case 6:
                iconTemp.setPosition(line4_X, line1Y);
                break;
            case 7:
                iconTemp.setPosition(line4_X, line3Y);
                break;
            case 8:
                iconTemp.setPosition(line5_X, line2Y);
                break;
            case 9:
                iconTemp.setPosition(line5_X, line1Y);
                break;
            case 10:
                iconTemp.setPosition(line5_X, line3Y);
                break;
            case 11:
                iconTemp.setPosition(line6_X, line2Y);
                break;
            case 12:
                iconTemp.setPosition(line7_X, line1Y);
                break;
            case 13:
                iconTemp.setPosition(line7_X, line3Y);
                break;
            case 14:
                iconTemp.setPosition(line8_X, line2Y);
                break;
            case 15:
                iconTemp.setPosition(final_X, line2Y);
                break;
        }
    }

    /**
     * Builds a new dialog on every click, titled with the localized startResearch string, and
     * shows it on the main stage.
     */
    private void openSetResearch(ResearchTree researchTree) {
        SmallDialogResearch dialogSetResearch = new SmallDialogResearch(world3dMap, dialogSearch, schedaSearch, LocalizedStrings.getString("startResearch"), BasicDialog.getStyleDialog(BasicDialog.DIALOG_COLOR.PURPLE_BAR), researchService, userResearch, researchType, researchTree, stage, stageLoading);
        dialogSetResearch.show(stage);
    }

    private TextureAtlas.AtlasRegion getApparence(ResearchTree researchTree) {
        // Appearance 1 means done and 2 available; any other value falls back to the off
        // background.
        if (researchTree.getAppearence() == 1) return bgBt_done;
        else if (researchTree.getAppearence() == 2) return bgBt_available;
        else return bgBt_off;
    }

    @Override
    public float getPrefWidth() {
        // A zero preferred width keeps pack from widening the group; the reported width comes from
        // the getWidth override.
        return 0;
    }

    @Override
    public float getWidth() {
        float width = super.getWidth();
        // The widest of the line image, the size set by layout and the right edge of the last
        // icon.
        return Math.max(Math.max(image.getWidth(), width), iconTemp.getX() + iconTemp.getWidth());
    }

    @Override
    public float getPrefHeight() {
        // Matches the line image, so pack makes the group exactly as tall as it.
        return image.getHeight();
    }

    public void dispose() {
        // Balances the load in the constructor, which adds one reference per tree.
        UiAssetManager.getAssets().unload(UiAssetManager.research.fileName);
    }

}
