/*
 * A scene2d table for one cell of a tiled map layer. It keeps the map, layer, cell and two grid
 * indices, and shows the indices as a small black label.
 */
package com.galdarix.kob.screen.mapIsometric;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.galdarix.kob.utilities.LabelStyles;

@Deprecated
public class TiledMapActor extends Table {
    private TiledMap tiledMap;
    private TiledMapTileLayer tiledLayer;
    public TiledMapTileLayer.Cell cell;
    private final int rowX;
    private final int colY;

    public TiledMapActor(TiledMap tiledMap, TiledMapTileLayer tiledLayer, TiledMapTileLayer.Cell cell, int rowX, int colY) {
        this.tiledMap = tiledMap;
        this.tiledLayer = tiledLayer;
        this.cell = cell;
        this.rowX = rowX;
        this.colY = colY;

        // The label joins the indices with a dot, so rowX 3 and colY 5 show as "3.5".
        Label labelText = new Label("" + rowX + "." + colY, LabelStyles.getLabelRegular(8, Color.BLACK));

        add(labelText);

    }

    public int getRowX() {
        return rowX;
    }

    public int getColY() {
        return colY;
    }


}
