/*
 * Builds a stage from a tiled map by turning each cell of its "background" layer into a clickable
 * actor. The constructor looks the layer up by name and casts it to a tile layer. It then creates
 * one actor per grid position, places it on the tile grid and attaches a listener that logs its
 * clicks.
 */
package com.galdarix.kob.screen.mapIsometric;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.scenes.scene2d.Stage;

@Deprecated
public class TiledMapStage extends Stage {
    private TiledMap tiledMap;

    public TiledMapStage(TiledMap tiledMap) {
        this.tiledMap = tiledMap;

        createActorsForLayer((TiledMapTileLayer) tiledMap.getLayers().get("background"));


    }

    private void createActorsForLayer(TiledMapTileLayer layer) {

        for (int x = 0; x < layer.getWidth(); x++) {
            for (int y = 0; y < layer.getHeight(); y++) {
                // Empty positions still get an actor, holding whatever getCell returns for them.
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);

                TiledMapActor actor = new TiledMapActor(tiledMap, layer, cell, x, y);

                // Actors sit on a plain orthogonal grid. With 64×32 tiles, position (2, 3) starts
                // at (128, 96) and is 64 wide and 32 high.
                actor.setBounds(
                        layer.getTileWidth() * x,
                        layer.getTileHeight() * y,
                        layer.getTileWidth(),
                        layer.getTileHeight());

                addActor(actor);

                actor.addListener(new TiledMapClickListener(actor));
            }

        }
    }
}
