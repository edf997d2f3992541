/*
 * Fills the carousel with the structure configs that can be built in an area. Resident and
 * ordinary areas get category tabs. For each card, StructureService works out whether the player
 * can start that structure, given the game data and the structures the player already owns. A
 * click on a card asks the world map to buy the structure for the area.
 */
package com.galdarix.kob.screen.carousel;

import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.helper.LocalGameData;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureActivation;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.CacheStructuresService;
import com.galdarix.kob.service.ClientConfigService;
import com.galdarix.kob.service.StructureService;
import com.galdarix.kob.service.map.AreaTiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaruselBuildStructures extends Carusel {
    private ArrayList structuresOwned;

    public CaruselBuildStructures(World3dMap world3dMap, Tutorial tutorial, List<StructureCfg> filtered, AreaTiles area, CAROUSEL_MODE mode) {
        super(world3dMap, tutorial, area, mode);
        // structuresToShow starts as a copy of the whole list, so the first draw, before any tab
        // click, shows every config.
        this.structureCfgFiltredList = filtered;

        structuresToShow = new ArrayList(structureCfgFiltredList);

        titles = new HashMap<>();

        // The tab keys match the fields filterBy compares: building types 2, 1 and 4 for resident
        // areas and industry types 1 and 2 for ordinary areas. Special areas add no tabs and so
        // fall back to the single title.
        if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_RESIDENT || area.getType() == AreeMapsManager.TYPES_AREE.FREE_RESIDENT_ROTATED) {
            title = LocalizedStrings.getString("FREE_RESIDENT");
            titles.put(2, LocalizedStrings.getString("commercials"));
            titles.put(1, LocalizedStrings.getString("residentials"));
            titles.put(4, LocalizedStrings.getString("skyscrapers"));
        }
        else if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_ORDINARY) {
            title = LocalizedStrings.getString("FREE_ORDINARY");
            titles.put(1, LocalizedStrings.getString("normals"));
            titles.put(2, LocalizedStrings.getString("bigs"));
        }
        else if (area.getType() == AreeMapsManager.TYPES_AREE.FREE_SPECIAL) {
            title = LocalizedStrings.getString("FREE_SPECIAL");
        }else{
            title ="";
        }

        // init() runs last, because it reads title, titles and structuresToShow, which are set
        // above.
        init();
    }

    @Override
    protected void addStructureItems() {

        // Clearing first makes each tab click replace the cards instead of appending to them.
        innerTable.clear();
        // update list strutture possedute
        structuresOwned = CacheStructuresService.getOnlyMyStructures();

        for (int i =0 ; i < structuresToShow.size(); i++){
            StructureCfg sc = structuresToShow.get(i);

            StructureActivation structureActivation = StructureService.canStartStructure(LocalGameData.getGameData(), sc,
                    structuresOwned, ClientConfigService.getClientConfig(), null);

            // Id 0 is passed because these cards stand for configs, not for existing structures.
            drawItem(sc, structureActivation, 0);
        }
    }

    @Override
    protected void onClickActionStructure(StructureCfg sc, int structId) {
        // The config, the target area and the rotation flag all go to the world map, which
        // performs the purchase.
        world3dMap.buyNewStructure(sc, area, isRotated);
    }

}
