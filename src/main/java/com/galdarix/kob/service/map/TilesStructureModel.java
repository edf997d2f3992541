/*
 * Turns a rectangular block of tileset ids into a list of isometric cell placements for one
 * structure. Each constructor stores the sizes, turning pixel widths into tile counts by dividing
 * by 32, and then calls drawTilesMatrice. That call fills listTiles once, and later reads go
 * through getTiles. In each entry, idTile holds a tile id and cellX and cellY hold its target
 * cell.
 */
package com.galdarix.kob.service.map;

import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.galdarix.kob.assetManager.AreeMapsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TilesStructureModel {
    private ArrayList<HashMap<String,Integer>> listTiles;
   private final int levelStrutcture;
    private final int firstIdStruttura;
    /**
     * Set only by the deprecated constructor.
     */
    private Vector2 startingIsoCorner;
    private final AreeMapsManager.TYPES_AREE type;
    /**
     * Set only by the newer constructor, so getName returns null for objects built with the
     * deprecated one.
     */
    private String imageName;
    private final TiledMapTileSet tileset;

    /**
     * numero di tiles per riga
     */
   private final int numColonneGrid;

   /**
    * Columns actually placed per row; when this is below numColonneGrid, the remaining ids of each
    * tileset row are skipped.
    */
   private final int numColonneDrawedGrid;

    /**
     * numero di righe da disegnare per creare la struttura grafica
     */
    private final int numRigheGrid;


    private final int PosFirstIsoCornerRow;
    private final int PosFirstIsoCornerCol;
    /**
     * id tile categorie prodotti / reagenti o edifici di costruzione
     */
    private final int idFirstIsoCorner;
    /**
     * 2 per mettere a ritroso tile scheme e incollare bene prospetticamente la grafica
     */
    private final int gapBetweenGridRow;


    @Deprecated // viene usato il costruttore in basso
    public TilesStructureModel(AreeMapsManager.TYPES_AREE type, TiledMapTileSet tileSet, int level, Vector2 rowColStart, int numColonneGrid, int numColonneDrawedGrid, int ignored1, int ignored2, int ignored3, int tilesPerRow, int numRigheGrid, int posFirstIsoCornerCol, int idFirstStructure) {
        this.type = type;
        this.startingIsoCorner = rowColStart;
        this.tileset = tileSet;
        this.levelStrutcture = level;
        this.firstIdStruttura = idFirstStructure;
        this.numColonneGrid = numColonneGrid/32;
        this.numColonneDrawedGrid = numColonneDrawedGrid/32;
        this.numRigheGrid = numRigheGrid;
        this.PosFirstIsoCornerRow =0;
        this.PosFirstIsoCornerCol =posFirstIsoCornerCol;
        this.idFirstIsoCorner = idFirstStructure +tilesPerRow*posFirstIsoCornerCol;
        this.gapBetweenGridRow = 2;
        drawTilesMatrice();
    }

    public TilesStructureModel(AreeMapsManager.TYPES_AREE type, String text, TiledMapTileSet tileSet, int level, int numColonneGrid, int numColonneDrawedGrid, int numRigheGrid, int posFirstIsoCornerCol, int idFirstStructure) {
        this.type = type;
        this.imageName = text;
        this.tileset = tileSet;
        this.levelStrutcture = level;
        this.firstIdStruttura = idFirstStructure;
        this.numColonneGrid = numColonneGrid/32;
        this.numColonneDrawedGrid = numColonneDrawedGrid/32;
        // Unlike the deprecated constructor, rows also arrive in pixels here, and integer division
        // truncates, so 100 becomes 3.
        this.numRigheGrid = numRigheGrid/32;
        this.PosFirstIsoCornerRow =0;
        this.PosFirstIsoCornerCol =posFirstIsoCornerCol;
        // Moves one tileset row per step of posFirstIsoCornerCol: first id 10, 4 columns and
        // corner column 2 give 18.
        this.idFirstIsoCorner = idFirstStructure +this.numColonneGrid*posFirstIsoCornerCol;
        this.gapBetweenGridRow = 2;
        drawTilesMatrice();

    }

    private ArrayList<HashMap<String,Integer>> drawTilesMatrice() {
        String propName = "firstgid";
        tileset.getProperties().containsKey(propName);
        
        listTiles = new ArrayList<HashMap<String,Integer> >();

        //riga orizz da cui parte
        int startingCellsRow= -gapBetweenGridRow - (gapBetweenGridRow*PosFirstIsoCornerCol);
        //riga vert da cui parte
        int startingCellsCol= gapBetweenGridRow + (gapBetweenGridRow*PosFirstIsoCornerCol);

        //A partire dall'iso angolo in alto.
        for (int countRiga=0; countRiga<numRigheGrid; countRiga++) {
            startingCellsRow += gapBetweenGridRow;
            startingCellsCol -= gapBetweenGridRow;

            for (int countColonna = 0; countColonna<numColonneDrawedGrid; countColonna++) {


                // Ids advance by one per column and by a full tileset row per grid row. With first
                // id f, corner column 0, 4 grid columns, 3 drawn and 2 rows, row 0 places f to f+2
                // at (0,0), (1,1), (2,2). Row 1 then places f+4 to f+6 at (2,-2), (3,-1), (4,0).
                int tileId=firstIdStruttura +countColonna+(numColonneGrid *countRiga);

                HashMap<String,Integer> td= new HashMap<>();
                td.put("idTile",tileId);
                td.put("cellX", startingCellsRow +countColonna);
                td.put("cellY", startingCellsCol +countColonna);
                listTiles.add(td);
            }
        }

        return listTiles;

    }


    public ArrayList<HashMap<String,Integer>> getTiles() {
        return listTiles;
    }

    public TiledMapTileSet getTileset() {
        return tileset;
    }

    public int getLevelStrutcture() {
        return levelStrutcture;
    }

    public String getName() {
        return imageName;
    }

    public AreeMapsManager.TYPES_AREE getType() {
        return type;
    }
}
