/*
 * Draws a Tiled map in isometric form and changes only how objects in object layers are drawn,
 * while tile layers use the inherited isometric renderer. renderObject picks a path for each
 * object. Texture objects named imgBgBig or edificiFissi are placed from fixed numbers, imgBg from
 * the object's origin, and any other texture object as a culled quad at its own position.
 * Rectangle objects are drawn as outlines. Every path draws through the batch, vertex buffer and
 * bounds that the parent renderer holds.
 */
package com.galdarix.kob.service.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.IsometricTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;

import static com.badlogic.gdx.graphics.g2d.Batch.*;

public class RenderMap extends IsometricTiledMapRenderer {


    public RenderMap(TiledMap map) {
        super(map);
    }

    public RenderMap(TiledMap map, Batch batch) {
        super(map, batch);
    }

    public RenderMap(TiledMap map, float unitScale) {
        super(map, unitScale);
    }

    public RenderMap(TiledMap map, float unitScale, Batch batch) {
        super(map, unitScale, batch);
    }


    @Override
    protected void renderMapLayer(MapLayer layer) {
        super.renderMapLayer(layer);
    }

    @Override
    public void renderObject(MapObject object) {
        // Hidden objects draw nothing, and so does any MapObject that is neither a texture object
        // nor a rectangle object.
        if (!object.isVisible()) return;

        if (object instanceof TextureMapObject) {
            TextureMapObject textureObject = (TextureMapObject) object;

            // The null checks send an unnamed texture object to the perspective path, the same as
            // any name not listed here.
            if (object.getName() != null && (object.getName().equals("imgBgBig") || object.getName().equals("edificiFissi"))) {
                centerImageOnMap(object);
            }
            else if(object.getName() != null && object.getName().equals("imgBg")) {
                renderStaticBg(object);
            }
            else {
                renderImageProspective(textureObject);
            }
        }
        else if (object instanceof RectangleMapObject) {
            Rectangle rectangle = ((RectangleMapObject)object).getRectangle();

            // The outline uses the batch's projection matrix so it lines up with the map, and the
            // renderer is created and disposed on each call.
            ShapeRenderer renderer = new ShapeRenderer();
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.begin(ShapeRenderer.ShapeType.Line);
            renderer.rect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            renderer.end();
            renderer.dispose();
        }
    }

    private void renderImageProspective(TextureMapObject object) {

        Color batchColor = batch.getColor();
        // Packs the batch tint with its alpha scaled by the object's opacity, so batch alpha 1 and
        // opacity 0.5 draw at half alpha.
        float color = Color.toFloatBits(batchColor.r, batchColor.g, batchColor.b, batchColor.a * object.getOpacity());

        // Fills the parent renderer's shared vertex array, which the next call overwrites.
        float[] vertices = this.vertices;

        TextureRegion region = object.getTextureRegion();

        if (region == null) return;

        float x = object.getX();
        float y = object.getY();
        // Position and size go into world units through unitScale with no isometric projection: x
        // 100, unitScale 0.5 and a 64-pixel-wide region give x1 50 and x2 82. Object scale and
        // rotation are not applied on this path.
        float x1 = x * unitScale;
        float y1 = y * unitScale;
        float x2 = x1 + region.getRegionWidth() * unitScale;
        float y2 = y1 + region.getRegionHeight() * unitScale;


        imageBounds.set(x1, y1, x2 - x1, y2 - y1);

        if (viewBounds.contains(imageBounds) || viewBounds.overlaps(imageBounds)) {
            float u1 = region.getU();
            // V is swapped because texture v grows downward while y grows upward, so the bottom
            // edge y1 takes V2.
            float v1 = region.getV2();
            float u2 = region.getU2();
            float v2 = region.getV();

            vertices[X1] = x1;
            vertices[Y1] = y1;
            vertices[C1] = color;
            vertices[U1] = u1;
            vertices[V1] = v1;

            vertices[X2] = x1;
            vertices[Y2] = y2;
            vertices[C2] = color;
            vertices[U2] = u1;
            vertices[V2] = v2;

            vertices[X3] = x2;
            vertices[Y3] = y2;
            vertices[C3] = color;
            vertices[U3] = u2;
            vertices[V3] = v2;

            vertices[X4] = x2;
            vertices[Y4] = y1;
            vertices[C4] = color;
            vertices[U4] = u2;
            vertices[V4] = v1;

            batch.draw(region.getTexture(), vertices, 0, NUM_VERTICES);
        }
    }

    private void centerImageOnMap(MapObject object){
        TextureMapObject textureObject = (TextureMapObject) object;

        TextureRegion region = textureObject.getTextureRegion();

        // Object x and y are ignored here, and so is unitScale: a 2048 by 1024 region gives x 3072
        // and y -512, and after the offsets of 3 it is drawn at 3075, -515.
        float x = (8192 - region.getRegionWidth())*.5f ;

        float y = -region.getRegionHeight()*.5f ;

        batch.draw(region, x+3, y-3, textureObject.getOriginX(), textureObject.getOriginY(),
                region.getRegionWidth(), region.getRegionHeight(), textureObject.getScaleX(),
                textureObject.getScaleY(), textureObject.getRotation());
    }


    private void renderStaticBg(MapObject object){
        TextureMapObject textureObject = (TextureMapObject) object;

        // The origin is truncated to int and the half size uses integer division: origin x 10.7
        // and width 301 give 10 + 150 = 160.
        float x= ((int) textureObject.getOriginX())+ textureObject.getTextureRegion().getRegionWidth()/2 +.0f;
        float y= ((int) textureObject.getOriginY())- textureObject.getTextureRegion().getRegionHeight()/2 +.0f;

        batch.draw(textureObject.getTextureRegion(),
                x,
                y,
                textureObject.getOriginX(),
                textureObject.getOriginY(),
                textureObject.getTextureRegion().getRegionWidth(), textureObject.getTextureRegion().getRegionHeight(),
                textureObject.getScaleX(),
                textureObject.getScaleY(),
                textureObject.getRotation());
    }

}
