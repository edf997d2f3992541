/*
 * Lists every level config of one structure in a scrolling column, one framed row per config. Each
 * row has a level icon and a two-row grid: the first row holds localized headings and the second
 * holds that level's number, power, employees and production per hour. Rows appear in the order of
 * the list passed in, with no sorting, so the order follows the cached config list. An empty list
 * leaves an empty scroll pane.
 */
package com.galdarix.kob.screen.dialogs.mines;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.UiUtils;
import com.galdarix.kob.utilities.Units;

import java.util.ArrayList;

public class LevelsTab extends Table {


    private final TextureAtlas atlas;
    private final ArrayList<StructureCfg> allLevelsCnfgThisStructure;
    private final Table innerTable;

    public LevelsTab(TextureAtlas atlas, ArrayList<StructureCfg> structureConfig) {
        this.atlas = atlas;
        // The list is kept as given, not copied; rows are built once in this constructor, so later
        // changes to the list are not shown.
        allLevelsCnfgThisStructure = structureConfig;
        top();
        Table tablContent = new Table();
        innerTable = new Table();
        ScrollPane sp = new ScrollPane(innerTable);
        // Scrollbars stay visible even when every level fits without scrolling.
        sp.setScrollbarsVisible(true);

        // expandX plus fillX on both cells stretches the scroll pane and its rows to the full
        // width of the tab.
        tablContent.add(sp).expandX().fillX();
        add(tablContent).expandX().fillX();

        for (StructureCfg cfg : allLevelsCnfgThisStructure) {
            // Each config gets its own row, so the levels stack vertically inside the scroll pane.
            innerTable.add(drawLevel(cfg)).expandX().fillX();
            innerTable.row();
        }

    }

    private Table drawLevel(StructureCfg cfg) {
        Table levelContainer = new Table();
        levelContainer.background(UiUtils.getBg(atlas, "bg_header_border_green", null));
        //Image icon icon_big_level
        //details
        Label.LabelStyle labelStyleBig = LabelStyles.getLabelRegular(18, Colors.BG_DARCKGREEN);
        Table details = new Table();

        levelContainer.add(new Image(new TextureRegionDrawable(atlas.findRegion("icon_big_level")))).padRight(30);

        // Each heading cell uses expandX and center, so the four columns share the width evenly
        // and the value below lines up with its heading.
        details.add(new Label(LocalizedStrings.getString("level"), labelStyleBig)).expandX().center();
        details.add(new Label(LocalizedStrings.getString("power"), labelStyleBig)).expandX().center();
        details.add(new Label(LocalizedStrings.getString("Employees"), labelStyleBig)).expandX().center();
        details.add(new Label(LocalizedStrings.getString("ProductionPerHour"), labelStyleBig)).expandX().center();
        details.row();
        Label.LabelStyle labelStyle = LabelStyles.getLabelRegular(15, Colors.TXT_DARCKBLUE);
        details.add(new Label(String.valueOf(cfg.getLevel()), labelStyle)).expandX().center();
        // The numeric values go through Units.getFormattedValue; the level number is printed as a
        // plain string.
        details.add(new Label(Units.getFormattedValue(cfg.getPower()), labelStyle)).expandX().center();
        details.add(new Label(Units.getFormattedValue(cfg.getEmployees()), labelStyle)).expandX().center();
        details.add(new Label(Units.getFormattedValue(cfg.getProductionPerHour()), labelStyle)).expandX().center();

        levelContainer.add(details).expandX().fillX();
        return levelContainer;
    }
}
