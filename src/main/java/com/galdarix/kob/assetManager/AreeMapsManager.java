/*
 * Builds a fixed list of clickable map areas when an instance is created and answers lookups on it
 * by point, corner, type or structure id. defineAreeMap adds the named single areas first, then
 * the grids of ordinary, special, resident and top resident plots, giving each plot a level
 * through increseLevel. Every lookup walks the list in insertion order and returns the first match
 * or null, so that order decides which area wins where areas overlap or share a type.
 */
package com.galdarix.kob.assetManager;

import com.badlogic.gdx.math.Vector2;
import com.galdarix.kob.service.map.AreaTiles;

import java.util.ArrayList;

public class AreeMapsManager {

    /**
     * Holds 15 named areas followed by 28 ordinary, 8 special, 128 resident and 16 top resident
     * plots, 195 in all; getAllAree returns this same list, so changes made through it reach every
     * lookup.
     */
    private ArrayList<AreaTiles> areeCliccabili;

    /**
     * Highest plot level; increseLevel wraps values above it back to 0 and negative values up to
     * it.
     */
    private final int MAX_LEVELS_ON_MAP = 22;


    public enum TYPES_AREE {
        NEUTRO,
        NEUTRO_RESIDENT,
        NEUTRO_RESIDENT_ROTATED,
        NEUTRO_ORDINARY,
        NEUTRO_SPECIAL,

        //AREE LIBERE
        FREE_RESIDENT, 		// in basso quattro file
        FREE_RESIDENT_ROTATED,  // in alto due file
        FREE_ORDINARY,
        FREE_SPECIAL,

        //AREE CHIUSE
        AIRPORT,
        STADIUM,
        NAVY_INDUSTRY,
        AIR_INDUSTRY,
        MINE,

        //AREE NEL DETTAGLIO
        BUILD_HQ,
        TRADING_STRUCTURES,
        BUILD_TRADING,
        BUILD_EVENTS,
        BUILD_RESEARCH,
        STRUCTURE_FACTORY_BUILD_FACTORIES,
        STRUCTURE_BUILDING_REAL_ESTATE,

        INVENTORY,
        BANK,
        EXPEDITION_ASSOCIATION,
    }


    public AreeMapsManager() {
        if (areeCliccabili == null) {
            defineAreeMap();
        }
    }


    private void defineAreeMap() {
        areeCliccabili = new ArrayList<AreaTiles>();
        AreaTiles box;
        //HOME BUILDING
        Vector2 rowcol = new Vector2(68, 168);
        box = new AreaTiles(null, TYPES_AREE.TRADING_STRUCTURES, rowcol, 5, 11, 0);
        // addVertical gives the same area a second block with its own corner and two size values;
        // some named areas get one, others such as the inventory do not.
        box.addVertical(new Vector2(70, 171), 24, 4);
        areeCliccabili.add(box);
        //INVENTARIO
        rowcol = new Vector2(65, 152);
        box = new AreaTiles(null, TYPES_AREE.INVENTORY, rowcol, 11, 10, 0);
        areeCliccabili.add(box);
        //ASSOCIATION
        rowcol = new Vector2(39, 171);
        box = new AreaTiles(null, TYPES_AREE.EXPEDITION_ASSOCIATION, rowcol, 15, 11, 0);
        areeCliccabili.add(box);
        //RESEARCH
        rowcol = new Vector2(79, 152);
        box = new AreaTiles(null, TYPES_AREE.BUILD_RESEARCH, rowcol, 12, 10, 0);
        areeCliccabili.add(box);
        //STRUCTURES TRADING
        rowcol = new Vector2(84, 168);
        box = new AreaTiles(null, TYPES_AREE.BUILD_TRADING, rowcol, 6, 10, 0);
        box.addVertical(new Vector2(87, 172), 19, 3);
        areeCliccabili.add(box);
        //HQ
        rowcol = new Vector2(68, 132);
        box = new AreaTiles(null, TYPES_AREE.BUILD_HQ, rowcol, 8, 10, 0);
        box.addVertical(new Vector2(72, 137), 22, 4);
        areeCliccabili.add(box);
        //EVENTI
        rowcol = new Vector2(83, 133);
        box = new AreaTiles(null, TYPES_AREE.BUILD_EVENTS, rowcol, 10, 11, 0);
        box.addVertical(new Vector2(82, 137), 15, 4);
        areeCliccabili.add(box);
        //COSTRUTTORE
        rowcol = new Vector2(112, 152);
        box = new AreaTiles(null, TYPES_AREE.STRUCTURE_FACTORY_BUILD_FACTORIES, rowcol, 7, 7, 0);
        box.addVertical(new Vector2(116, 152), 31, 4);
        areeCliccabili.add(box);
        //MINIERA
        rowcol = new Vector2(128, 149);
        box = new AreaTiles(null, TYPES_AREE.MINE, rowcol, 8, 9, 0);
        box.addVertical(new Vector2(131, 151), 8, 4);
        areeCliccabili.add(box);
        //PROGETTI
        rowcol = new Vector2(111, 137);
        box = new AreaTiles(null, TYPES_AREE.STRUCTURE_BUILDING_REAL_ESTATE, rowcol, 9, 11, 0);
        box.addVertical(new Vector2(118, 137), 26, 4);
        areeCliccabili.add(box);
        //FINANZA
        rowcol = new Vector2(126, 134);
        box = new AreaTiles(null, TYPES_AREE.BANK, rowcol, 8, 11, 0);
        box.addVertical(new Vector2(129, 137), 8, 6);
        areeCliccabili.add(box);
        //AEROPORTO
        rowcol = new Vector2(230, 110);
        box = new AreaTiles(null, TYPES_AREE.AIRPORT, rowcol, 141, 40, 0);
        areeCliccabili.add(box);
        //NAVALE
        rowcol = new Vector2(190, 112);
        box = new AreaTiles(null, TYPES_AREE.NAVY_INDUSTRY, rowcol, 16, 21, 0);
        box.addVertical(new Vector2(193, 123), 10, 8);
        areeCliccabili.add(box);
        //AEREA
        rowcol = new Vector2(208, 112);
        box = new AreaTiles(null, TYPES_AREE.AIR_INDUSTRY, rowcol, 16, 23, 0);
        areeCliccabili.add(box);
        //STADIO
        rowcol = new Vector2(10, 106);
        box = new AreaTiles(null, TYPES_AREE.STADIUM, rowcol, 30, 38, 0);
        areeCliccabili.add(box);
        // The grids are added after the named areas, so for a point covered by both, the lookups
        // return the named area.
        prepareOrdinaryAree();
        prepareSpecialAree();
        prepareResidentAree();
        prepareResidentAreeTop();
    }


    /**
     * Lays out 8 files of 16 plots; fromright steps by 7, plus 8 more on even files, so the first
     * coordinate is 55, 62, 77, 84, 99, 106, 121, 128, and the second runs 119 down to 91, then 79
     * down to 51 after the extra 8.
     */
    private void prepareResidentAree() {
        int yrif = 0;
        int fromright = -15;
        int level = -1;
        for (int file = 0; file < 8; file++) {
            level = file - 1;
            fromright += 7;
            if (file % 2 == 0)
                fromright += 8;
            int col = 0;
            while (col < 16) {
                // level starts at file - 1 and is raised before each plot, so file f gets f to f+7
                // on its first half, then the reset to f+7 continues with f+8 to f+15; file 7
                // spans 15 to 22 and never wraps.
                level = increseLevel(level);
                yrif = 4 * col;
                if (col >= 8)
                    yrif += 8;
                Vector2 rowcol = new Vector2(55 + fromright, 119 - yrif);
                AreaTiles box = new AreaTiles(null, TYPES_AREE.FREE_RESIDENT, rowcol, 7, 4, level);
                areeCliccabili.add(box);
                col++;
                if (col % 8 == 0)
                    level = file + 7;
            }
        }
    }


    /**
     * Adds 2 files of 8 rotated plots with the sizes swapped to 4 and 7; fromright becomes 8 then
     * 15, giving second coordinates 216 and 209, the first runs 98 to 126, and levels are 0 to 7
     * then 1 to 8.
     */
    private void prepareResidentAreeTop() {
        int xrif = 0;
        int fromright = -7;
        int level = -1;
        for (int file = 0; file < 2; file++) {
            level = file - 1;
            fromright += 7;
            if (file % 2 == 0)
                fromright += 8;
            int col = 0;
            while (col < 8) {
                level = increseLevel(level);
                xrif = 4 * col;
                if (col >= 8)
                    xrif += 8;
                xrif += 98;
                Vector2 rowcol = new Vector2(xrif + 0, 224 - fromright);
                AreaTiles box = new AreaTiles(null, TYPES_AREE.FREE_RESIDENT_ROTATED, rowcol, 4, 7, level);
                areeCliccabili.add(box);
                col++;
                if (col % 8 == 0)
                    level = file + 7;
            }
        }
    }


    /**
     * Two rows of four plots at first coordinates 186, 195, 204, 213 and second coordinates 160
     * then 148; starting level at r + 7 gives row 0 levels 8 to 11 and row 1 levels 9 to 12.
     */
    private void prepareSpecialAree() {
        int level = -1;
        for (int r = 0; r < 2; r++) {
            int yrif = 0 - r * 12;
            level = r + 7;
            for (int c = 0; c < 4; c++) {
                level = increseLevel(level);
                Vector2 rowcol = new Vector2(186 + (9 * c), 160 + yrif);
                AreaTiles box = new AreaTiles(null, TYPES_AREE.FREE_SPECIAL, rowcol, 8, 10, level);
                areeCliccabili.add(box);
            }
        }
    }


    /**
     * Seven rows of four plots at first coordinates 150 to 174 in steps of 8; the second drops 10
     * per row with 2 more from row 5, giving 206, 196, 186, 176, 166, 154, 144, and row r gets
     * levels r to r+3.
     */
    private void prepareOrdinaryAree() {
        int level = -1;
        for (int r = 0; r < 7; r++) {
            int yrif = 10 * r;
            if (r > 4)
                yrif += 2;
            level = r - 1;
            for (int c = 0; c < 4; c++) {
                level = increseLevel(level);
                Vector2 rowcol = new Vector2(150 + (8 * c), 206 - yrif);
                AreaTiles box = new AreaTiles(null, TYPES_AREE.FREE_ORDINARY, rowcol, 8, 8, level);
                areeCliccabili.add(box);
            }
        }
    }


    /**
     * Uses exact Vector2 equality on the starting corner, so a coordinate off by any fraction
     * finds nothing and yields null.
     */
    public AreaTiles getArea(Vector2 o) {
        for (AreaTiles area : areeCliccabili) {
            if (area.getStartingIsoCorner().equals(o)) {
                return area;
            }
        }
        return null;
    }


    /**
     * The first pass takes any unbuilt area under the point whatever its type, after int casts
     * that truncate toward zero; only if none contains it does the search fall back to the first
     * unbuilt area of areaDesider, and null when all of those are built.
     */
    public AreaTiles getClosedFreeArea(Vector2 area, TYPES_AREE areaDesider) {
        for (AreaTiles r : areeCliccabili) {
            if (!r.isBuilded() && r.containPoint((int) area.x, (int) area.y)) {
                return r;
            }
        }
        for (AreaTiles r : areeCliccabili) {
            if (!r.isBuilded() && r.getType() == areaDesider) {
                return r;
            }
        }
        return null;
    }


    public AreaTiles checkIfInArea(int x, int y) {
        for (AreaTiles area : areeCliccabili) {
            if (area.containPoint(x, y)) {
                return area;
            }
        }
        return null;
    }


    public ArrayList<AreaTiles> getAllAree() {
        return areeCliccabili;
    }


    /**
     * Ignores build state and returns the first area of the type; for a grid type such as
     * FREE_ORDINARY this is the first plot added, at 150, 206 with level 0.
     */
    public AreaTiles getSpecialArea(TYPES_AREE area) {
        for (AreaTiles r : areeCliccabili) {
            if (r.getType() == area) {
                return r;
            }
        }
        return null;
    }


    public AreaTiles getAreaFromId(int id) {
        for (AreaTiles r : areeCliccabili) {
            if (r.isBuilded() && r.getIdStructure() == id) {
                return r;
            }
        }
        return null;
    }


    /**
     * Returns the same corner that getArea compares, so passing the result to getArea finds this
     * area or an earlier one with an equal corner; a null area throws NullPointerException.
     */
    public Vector2 getMap2DCoordinateFromArea(AreaTiles area) {
        return area.getStartingIsoCorner();
    }


    /**
     * For example -1 becomes 0, 21 becomes 22, and 22 becomes 23 and wraps to 0; an input of -2
     * gives -1 and is raised to 22.
     */
    private int increseLevel(int level) {
        level += 1;
        if (level > MAX_LEVELS_ON_MAP)
            level = 0;
        if (level < 0)
            level = MAX_LEVELS_ON_MAP;
        return level;
    }
}
