/*
 * Shows structures the player already has and still has to place, each drawn from its resolved
 * config. Card data is keyed by structure id. A click places the matching structure on the map and
 * closes the carousel. There are no tabs, so the single posStructuresBuyed title is used.
 */
package com.galdarix.kob.screen.carousel;

import com.galdarix.kob.LocalizedStrings;
import com.galdarix.kob.model.Structure;
import com.galdarix.kob.model.StructureCfg;
import com.galdarix.kob.model.internal.structure.StructureActivation;
import com.galdarix.kob.screen.World3dMap;
import com.galdarix.kob.screen.tutorial.Tutorial;
import com.galdarix.kob.service.CacheStructureCfgService;
import com.galdarix.kob.service.map.AreaTiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CaruselStructureWin extends Carusel {
    private HashMap<Integer, StructureCfg> mappaStrutture;
    /**
     * This field has the same name as the inherited one but holds Structure objects. The methods
     * of this class read this list.
     */
    private final ArrayList<Structure> structuresToShow;

    public CaruselStructureWin(World3dMap world3dMap, Tutorial tutorial, ArrayList<Structure> structureList, AreaTiles area, CAROUSEL_MODE mode) {
        super(world3dMap, tutorial, area, mode);
        this.title = LocalizedStrings.getString("posStructuresBuyed");
        this.structuresToShow = structureList;

        // Must run before init(), because init() calls addStructureItems, which iterates
        // mappaStrutture.
        getCfgsFromStructure();
        init();
    }

    private void getCfgsFromStructure() {
        mappaStrutture = new HashMap<>();
        structureCfgFiltredList = new ArrayList<>();
        for (Structure s : structuresToShow) {
            StructureCfg sc = CacheStructureCfgService.getCfgByStructure(s);
            // The map is keyed by structure id, so entries with the same id collapse into one
            // card, and cards follow the HashMap's iteration order.
            mappaStrutture.put(s.getIdStructure(), sc);

            structureCfgFiltredList.add(sc);
        }

    }

    @Override
    protected void addStructureItems() {

        // A single activation object, built from 0 and an empty string, is shared by every card.
        StructureActivation structureActivation = new StructureActivation(0, "" );

        for (Map.Entry<Integer, StructureCfg> set : mappaStrutture.entrySet()) {
             Integer structureId = set.getKey();
             StructureCfg cfg = set.getValue();

            drawItem(cfg, structureActivation, structureId);
        }
    }

    /**
     * Passa una referenza per il posizionamento della struttura
     * @param sc struttura cfg associata alla struttura vera.
     * @param structId id della struttura da posizionare
     */
    @Override
    protected void onClickActionStructure(StructureCfg sc, int structId) {
        // Every structure with a matching id is placed, and the carousel is removed from its
        // parent after each placement.
        for (Structure s : structuresToShow) {

            if (s.getIdStructure()==structId) {
                world3dMap.posAStructureOnMap(s, area, isRotated);
                me.remove();
            }
        }
    }


}
