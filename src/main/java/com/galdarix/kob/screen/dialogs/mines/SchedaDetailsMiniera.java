/*
 * Shows a level header over a panel with three detail rows (power, employees, production per hour)
 * for a mine, taken either from an existing structure or from its next level. Each constructor
 * stores one data source and its config, then calls draw at once, so the fields must be set before
 * draw runs. When both sources are present, next-level data wins. For an existing structure, power
 * is computed from the structure together with all of its level configs.
 */
package com.galdarix.kob.screen.dialogs.mines;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureNewLevel;
import com.galdarix.kob.screen.dialogs.structure.ItemDetailStructura;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.utilities.Colors;
import com.galdarix.kob.utilities.LabelStyles;
import com.galdarix.kob.utilities.Units;

public class SchedaDetailsMiniera extends com.badlogic.gdx.scenes.scene2d.ui.Table {

    private Structure struct;
    private final DialogMiniera dialogStructure;
    private StructureCfg structureConfig;
    private StructureNewLevel nextStruct;
    private StructureCfg structureConfigNext;

    /**
     * Builds the view for a built structure; nextStruct stays null, so draw takes the struct
     * branch and never reads structureConfigNext.
     */
    public SchedaDetailsMiniera(Structure structproduction, DialogMiniera dialogStruct, StructureCfg config) {
        struct = structproduction;
        dialogStructure = dialogStruct;
        structureConfig = config;
        draw();
    }

    /**
     * Builds the view for a next level; the config goes into structureConfigNext, which draw reads
     * for power, so it must not be null here.
     */
    public SchedaDetailsMiniera(StructureNewLevel next, DialogMiniera dialog, StructureCfg config) {
        nextStruct = next;
        dialogStructure = dialog;
        structureConfigNext = config;
        draw();
    }

    private void draw() {
        final TextureAtlas themeAtlas = UiAssetManager.getAssets().get(UiAssetManager.uiAllSkin);

        // Defaults used when both sources are null: level 0, employees 0 (copied from level
        // below), empty production and power "0".
        Integer level = 0;
        Integer employees;
        String production = "";
        String power = "0";

        if (nextStruct != null) {
            level = nextStruct.getLevel();
            employees = nextStruct.getEmployees();
            production = nextStruct.getProductionPerHour();
            // Power comes straight from the next level's config and gets a "+" prefix, e.g. 150 is
            // shown as "+" followed by the formatted 150.
            power = "+" + Units.getFormattedValue(structureConfigNext.getPower());
        } else if (struct != null) {
            level = struct.getLevel();
            employees = struct.getEmployees();
            production = struct.getProductionPerHour();
            // Power is derived by StructureService from the structure and the full level list that
            // the cache returns for its type and industry, raw, item and building identifiers.
            power = Units.getFormattedValue(StructureService.getPowerByStructure(struct, CacheStructureCfgService.getAllLevels(struct.getType(), struct.getIdIndustryType(), struct.getIdIndustry(), struct.getIdRaw(), struct.getItemType(), struct.getBuildingType(), struct.getCodBuilding())));
        } else {
            employees = level;
        }

        add(new Label(LocalizedStrings.getString("Level") + " " + level, LabelStyles.getLabelRegular(16, Colors.TXT_DARKBLUE))).expandX();
        row();

        Table table = new Table();
        table.background(new NinePatchDrawable(themeAtlas.createPatch("bg_details_structure")));

        // The detail panel takes the second row and stretches across the width and down the
        // remaining height.
        add(table).expandX().fillX().expandY();
        table.add(new ItemDetailStructura(LocalizedStrings.getString("power"), power, "power_icon_star", false, true, null, null)).expandX().fillX();
        table.row();
        table.add(new ItemDetailStructura(LocalizedStrings.getString("Employees"), Units.getFormattedValue(employees), "icon_employee_small", false, false, null, null)).expandX().fillX();
        table.row();
        table.add(new ItemDetailStructura(LocalizedStrings.getString("ProductionPerHour"), Units.getFormattedValue(production), "icon_unit_hour_small", false, false, null, null)).expandX().fillX();
    }
}
