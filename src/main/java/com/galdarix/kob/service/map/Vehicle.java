/*
 * Moves one texture object from a fixed start point toward a fixed end point. Each call to next
 * covers one hundredth of the remaining distance, so the steps shrink and the object nears posEnd
 * without landing on it exactly.
 */
package com.galdarix.kob.service.map;

import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;

@Deprecated
public class Vehicle {

    private final TextureMapObject textureObj;
    int direction;
    Vector2 posStart, posEnd;
    float velocity = 100;

    public Vehicle(TiledMapTileSet tileSet, int indexTiles){



        posStart  = new Vector2(3752.5F, 727.0F);

        posEnd  = new Vector2(5210.5F, 1459.0F);

        textureObj =  new TextureMapObject(tileSet.getTile(indexTiles).getTextureRegion());
        textureObj.setX(posStart.x);
        textureObj.setY(posStart.y);
    }

    public void next(){
        // First step: x = 3752.5 + 1458 / 100 = 3767.08.
        textureObj.setX(textureObj.getX() + (posEnd.x - textureObj.getX())/velocity);
        textureObj.setY(textureObj.getY() + (posEnd.y - textureObj.getY())/velocity);
    }
    public TextureMapObject getTexture() {
        return textureObj;
    }
}
