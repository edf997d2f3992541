/*
 * Converts between map cell coordinates and screen pixels for 32 by 16 isometric cells, plus an
 * offset placement for structures.
 */
package com.galdarix.kob.service.map;

import com.badlogic.gdx.math.Vector2;

/**
 *
 * Stateless Vector converter
 *
 */
public class HelperMapPoints {

	/**
	 * Inverse of mapPointFromScreen: (3,1) gives (64,-16).
	 */
	public static Vector2 screenPointFromMap(float mapX, float mapY) {
		float x = 16 * (mapX + mapY);
		float y = 8 * (mapY - mapX);
		return new Vector2(x, y);
	}

	public static Vector2 mapPointFromScreen(float x, float y) {
		// Simplifies to mapX = x/32 - y/16 and mapY = x/32 + y/16; (64,-16) gives (3,1).
		float mapX = (((x / 16f) + (y / 8f)) / 2f) - y / 8f;
		float mapY = y / 16f + x / 32f;
		return new Vector2(mapX, mapY);
	}


	public static  Vector2 get3dPosFromCellPos(Vector2 cellPos) {
		final int STRUCTURE_OFFSET_X = -160;
		final int STRUCTURE_OFFSET_Y = -2048;
		final int TILED_H_STRUCT = 16; // altezza in pixel della cella
		final int TILED_W_STRUCT = 32; // larghezza in pixel della cella
		final int CENTER_TILE = 16; // tile centrale

		float DRAW_Z_PATCH = 7f;
		// Cell (10,200) gives x = -160 + 320 + 16 = 176 and y = -2048 + 3200 + 16 + 7 = 1175.
		float x = (STRUCTURE_OFFSET_X+( cellPos.x * TILED_W_STRUCT) )+CENTER_TILE;
		float y =( STRUCTURE_OFFSET_Y +(cellPos.y * TILED_H_STRUCT) )+CENTER_TILE + DRAW_Z_PATCH;

		return new Vector2(x, y);

	}

}
