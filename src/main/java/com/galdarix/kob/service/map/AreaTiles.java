/*
 * Holds the map cells of one area with its type, level, starting corner, the structure built on it
 * and its tile model. The constructor fills a rectangular block of cells, addVertical appends a
 * diagonal block plus a collect-icon cell, and containPoint tests membership by scanning the cell
 * list. An area counts as built exactly while a non-null Structure is set.
 */
package com.galdarix.kob.service.map;

import com.badlogic.gdx.math.Vector2;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.model.Structure;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * classe di supporto di TilesStructureModel. Mantiene informazioni utili a
 * sapere e gestire i punti di un area oltre a nasconderne la complessità
 * 
 *
 */
public class AreaTiles {

	private final AreeMapsManager.TYPES_AREE type;
	private final Vector2 startingIsoCorner;
	private final int level;
	private final int DINSTANCE_COLLECT_ICON = 3; // espressa in distanza Isometrica dalla cella di collect

	private ArrayList<Vector2> cells = new ArrayList<Vector2>();
	private ArrayList<Vector2> collectCells = new ArrayList<Vector2>(); // cella dove posizionare l'icona di raccolta

	private Structure buildedStructure = null; // keep null if area are free building
	private TilesStructureModel associatedModelTile;


	public AreaTiles(TilesStructureModel tm, AreeMapsManager.TYPES_AREE areaType, Vector2 isoFirstPoint, int sizeXCell, int sizeYCell, int level) {

		this.type = areaType;
		this.startingIsoCorner = isoFirstPoint;
		this.level = level;

		addCellFromPoint(isoFirstPoint, sizeXCell, sizeYCell);

	}

	public void addVertical(Vector2 isoFirstPoint, int sizeXCell, int sizeYCell) {


		// Each i steps both anchors one cell diagonally with right one x behind left, and each j
		// shifts both by (-j, +j), so every call appends 2 * sizeXCell * sizeYCell cells.
		Vector2 left = new Vector2(isoFirstPoint.x,isoFirstPoint.y );
		Vector2 right = new Vector2( ); // twin of left
 
		for (int i = 0; i < sizeYCell; i++) {
		 
			left.x = isoFirstPoint.x + i;
			left.y = isoFirstPoint.y + i;
			
			right.x = isoFirstPoint.x + i - 1;
			right.y = isoFirstPoint.y + i;
			
	 
 
			for (int j = 0; j < sizeXCell; j++) {
 

				Vector2 leftPoint = new Vector2( left.x - j,  left.y + j);
 
					// With sizeYCell 4 and sizeXCell 2 this fires at i 1, j 1: the left point is
					// (x, y+2) and the collect cell (x-3, y+5); with sizeYCell 1 the test needs i
					// == -1, so no collect cell is added.
					if (i==(sizeYCell/2-1)&& j==sizeXCell-1) { // cella dove posizionare l'icona di collect
						Vector2 collectCellPoint = new Vector2( leftPoint.x-DINSTANCE_COLLECT_ICON,  leftPoint.y+DINSTANCE_COLLECT_ICON);
 						collectCells.add(collectCellPoint);
						
					}
					
				cells.add(leftPoint);

				Vector2 rightPoint = new Vector2( right.x - j,  right.y + j);
 
				cells.add(rightPoint);

			}

		}

	}

	private void addCellFromPoint(Vector2 isoFirstPoint, int sizeXCell, int sizeYCell) {

		// x varies in the outer loop and y in the inner, so a 2 by 3 block from (5,5) adds (5,5),
		// (5,6), (5,7), (6,5) and so on, six cells.
		for (int i = 0; i < sizeXCell; i++) {

			for (int j = 0; j < sizeYCell; j++) {
				Vector2 cellPoint = new Vector2(isoFirstPoint.x + i, isoFirstPoint.y + j);
				cells.add(cellPoint);
			}

		}

	}

	/**
	 * 
	 * @return true se il punto corrisponde a una delle celle dell'area
	 */
	public boolean containPoint(int mapX, int mapY) {

		Iterator iterator = cells.iterator();

		while (iterator.hasNext()) {

			Vector2 cell = (Vector2) iterator.next();

			// Exact float against int comparison, so only whole-number cells can match.
			if (cell.x == mapX && cell.y == mapY) {

				return true;

			}
		}

		return false;

	}

	public Vector2 getCollectIconPos() {

		// Returns the first collect cell when addVertical has added several, and null when none
		// was ever added.
		if (collectCells.size()>0) {
		return collectCells.get(0);
		}
		
		return null ;
	}
	
	public ArrayList<Vector2> getCells() {
		// Hands out the live list, so changes by the caller alter this area's cells.
		return cells;

		
	}

	public AreeMapsManager.TYPES_AREE getType() {
		return type;
	}

	public int getLevel() {
		return level;
	}

	public Vector2 getStartingIsoCorner() {
		return startingIsoCorner;
	}

	public boolean isBuilded() {

		boolean res = (buildedStructure != null);
		return res;

	}

	/**
	 * 
	 * @return id, se 0 area libera edificabile
	 */
	public int getIdStructure() {
		int idStructure = 0;

		if (buildedStructure != null) {
			idStructure = buildedStructure.getIdStructure();
		}

		return idStructure;
	}

	public void setBuildedStructure(Structure buildedStructure) {

		// A null argument clears the structure without calling the build hook.
		if (buildedStructure == null) {
			this.buildedStructure = null;
		} else {

			this.buildedStructure = buildedStructure;

			onBuildingStructure();
		}

	}

	@Override
	public String toString() {
		return this.type + ":" + cells.toString();
	}

	private void onBuildingStructure() {

	}

	
	public void setModelType(TilesStructureModel tilesStructureModel) {
		this.associatedModelTile =tilesStructureModel;
		
	}
	
	public TilesStructureModel getModelTile() {
		return this.associatedModelTile ;
		
	}

}
