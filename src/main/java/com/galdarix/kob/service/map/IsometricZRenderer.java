/*
 * Extends libGDX's isometric tile renderer with renderZ, which walks visible map cells row by row
 * and, inside each cell, draws every visible tile layer in map order, so depth comes from cell
 * order rather than layer order. init builds a 45-degree isometric matrix and its inverse; the
 * inverse turns the four view-bound corners into the row and column range to draw. Object
 * rendering is narrowed to texture objects named BackgroundImage and outlines of rectangle
 * objects, the latter through a ShapeRenderer made on first use and released in dispose.
 */
package com.galdarix.kob.service.map;

import static com.badlogic.gdx.graphics.g2d.Batch.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapImageLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.IsometricTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.galdarix.kob.Configuration;

public class IsometricZRenderer extends IsometricTiledMapRenderer {

	/**
	 * Inverse of isoTransform; translateScreenToIso uses it to take view corners from screen space
	 * into tile-grid space.
	 */
	private Matrix4 invIsotransform;
	private Matrix4 isoTransform;
	/**
	 * Scratch vectors reused on every renderZ call instead of new ones per frame.
	 */
	private Vector3 screenPos = new Vector3();
	private Vector2 topRight = new Vector2();
	private Vector2 bottomLeft = new Vector2();
	private Vector2 topLeft = new Vector2();
	private Vector2 bottomRight = new Vector2();
	private ShapeRenderer shapeRenderer;

	public IsometricZRenderer(TiledMap map) {
		super(map);
		init();
	}

	public IsometricZRenderer(TiledMap map, float unitScale) {
		super(map, unitScale);
		init();
	}

	public IsometricZRenderer(TiledMap map, float unitScale, Batch batch) {
		super(map, unitScale, batch);
		init();
	}

	public IsometricZRenderer(TiledMap map, Batch batch) {
		super(map, batch);
		init();
	}

	private void init() {
		isoTransform = new Matrix4();
		isoTransform.idt();
		// Rotating by -45 degrees and then scaling by sqrt(2)/2 and sqrt(2)/4 squashes a square
		// grid into diamonds twice as wide as tall.
		isoTransform.scale((float) (Math.sqrt(2.0) / 2.0), (float) (Math.sqrt(2.0) / 4.0), 1.0f);
		isoTransform.rotate(0f, 0f, 1f, -45);

		invIsotransform = new Matrix4(isoTransform);
		invIsotransform.inv();

	}

	/**
	 * Returns the shared screenPos, so each result must be read before the next call overwrites
	 * it, as renderZ does by taking x or y at once.
	 */
	private Vector3 translateScreenToIso(Vector2 vec) {
		screenPos.set(vec.x, vec.y, 0);
		screenPos.mul(invIsotransform);
		return screenPos;
	}

	/**
	 * Renderizza cella per cella, riga per riga, tutti i layer di tile visibili
	 * della mappa.
	 *
	 * @param oneByOneW
	 *            larghezza tile a 45° isotropica
	 * @param oneByOneH
	 *            altezza tile a 45° isotropica
	 */
	public void renderZ(float oneByOneW, float oneByOneH) {
		beginRender();

		Color color = batch.getColor();
		float batchColor;
		TiledMapTileLayer tileLayer;
		TiledMapTile tile;
		boolean flipX;
		boolean flipY;
		int rotations;
		TextureRegion region;

		float x1;
		float y1;
		float x2;
		float y2;

		float u1;
		float v1;
		float u2;
		float v2;

		float x;
		float y;
		float halftW;
		float halftH;
		TiledMapTileLayer.Cell cell;

		// Both sizes are scaled to world units first, so the half sizes and the row and column
		// bounds match the batch's coordinates.
		oneByOneW *= unitScale;
		oneByOneH *= unitScale;

		halftW = (oneByOneW * .5f);
		halftH = (oneByOneH * .5f);

		// The four corners are set in screen space, mapped to grid space, divided by the tile
		// width and widened by two cells each way: a top-left grid y of 320 with width 32 gives
		// lastRow 10 - 2 = 8.
		topRight.set(viewBounds.x + viewBounds.width, viewBounds.y);
		bottomLeft.set(viewBounds.x, viewBounds.y + viewBounds.height);
		topLeft.set(viewBounds.x, viewBounds.y);
		bottomRight.set(viewBounds.x + viewBounds.width, viewBounds.y + viewBounds.height);
		// bordo superiore
		int lastRow = (int) ((translateScreenToIso(topLeft).y / oneByOneW) - 2);

		// bordo Inferiore
		int firstRow = (int) ((translateScreenToIso(bottomRight).y / oneByOneW) + 2);

		// sinistra
		int firstCol = (int) ((translateScreenToIso(bottomLeft).x / oneByOneW) - 2);

		// destra
		int lastCol = (int) ((translateScreenToIso(topRight).x / oneByOneW) + 2);

		// uno alla volta, parto dalla riga (y) col piu alto valore della tileMap
		for (int row = firstRow; row >= lastRow; row--) {

			// Rows go from firstRow down to lastRow and columns upward, so a cell drawn later
			// covers earlier ones, and within a cell each layer covers the layers before it.
			for (int col = firstCol; col <= lastCol; col++) {

				for (MapLayer layer : map.getLayers()) {
					if (!layer.isVisible()) {
						continue;
					}

					if (layer instanceof TiledMapTileLayer) {

						// Opacity is applied per layer by scaling the batch colour's alpha.
						batchColor = color.toFloatBits(color.r, color.g, color.b, color.a * layer.getOpacity());

						// Grid to screen: col 2, row 3 with half sizes 16 and 8 give x = 80 and y
						// = 8.
						x = (col * halftW) + (row * halftW);
						y = (row * halftH) - (col * halftH);

						tileLayer = (TiledMapTileLayer) layer;
						// libGDX returns null for coordinates outside the layer, so the widened
						// range beyond the map edges is skipped here.
						cell = tileLayer.getCell(col, row);

						if (cell == null) {
							continue;
						}

						tile = cell.getTile();
						if (tile == null) {

							continue;
						}

						flipX = cell.getFlipHorizontally();
						flipY = cell.getFlipVertically();
						rotations = cell.getRotation();
						region = tile.getTextureRegion();

						x1 = x + tile.getOffsetX() * unitScale;
						y1 = y + tile.getOffsetY() * unitScale;
						x2 = x1 + region.getRegionWidth() * unitScale;
						y2 = y1 + region.getRegionHeight() * unitScale;

						// v1 takes V2 and v2 takes V so the region's top row maps to y2 and the
						// image is upright in the y-up batch.
						u1 = region.getU();
						v1 = region.getV2();
						u2 = region.getU2();
						v2 = region.getV();

						vertices[X1] = x1;
						vertices[Y1] = y1;
						vertices[C1] = batchColor;
						vertices[U1] = u1;
						vertices[V1] = v1;

						vertices[X2] = x1;
						vertices[Y2] = y2;
						vertices[C2] = batchColor;
						vertices[U2] = u1;
						vertices[V2] = v2;

						vertices[X3] = x2;
						vertices[Y3] = y2;
						vertices[C3] = batchColor;
						vertices[U3] = u2;
						vertices[V3] = v2;

						vertices[X4] = x2;
						vertices[Y4] = y1;
						vertices[C4] = batchColor;
						vertices[U4] = u2;
						vertices[V4] = v1;

						// Flips swap texture coordinates between opposite corners, leaving
						// positions alone.
						if (flipX) {
							float temp = vertices[U1];
							vertices[U1] = vertices[U3];
							vertices[U3] = temp;
							temp = vertices[U2];
							vertices[U2] = vertices[U4];
							vertices[U4] = temp;
						}
						if (flipY) {
							float temp = vertices[V1];
							vertices[V1] = vertices[V3];
							vertices[V3] = temp;
							temp = vertices[V2];
							vertices[V2] = vertices[V4];
							vertices[V4] = temp;
						}
						// Rotations cycle the corner texture coordinates: 90 gives each corner the
						// next corner's UV, 180 swaps opposite corners, 270 gives each corner the
						// previous one's.
						if (rotations != 0) {
							switch (rotations) {
							case TiledMapTileLayer.Cell.ROTATE_90: {
								float tempV = vertices[V1];
								vertices[V1] = vertices[V2];
								vertices[V2] = vertices[V3];
								vertices[V3] = vertices[V4];
								vertices[V4] = tempV;

								float tempU = vertices[U1];
								vertices[U1] = vertices[U2];
								vertices[U2] = vertices[U3];
								vertices[U3] = vertices[U4];
								vertices[U4] = tempU;
								break;
							}
							case TiledMapTileLayer.Cell.ROTATE_180: {
								float tempU = vertices[U1];
								vertices[U1] = vertices[U3];
								vertices[U3] = tempU;
								tempU = vertices[U2];
								vertices[U2] = vertices[U4];
								vertices[U4] = tempU;
								float tempV = vertices[V1];
								vertices[V1] = vertices[V3];
								vertices[V3] = tempV;
								tempV = vertices[V2];
								vertices[V2] = vertices[V4];
								vertices[V4] = tempV;
								break;
							}
							case TiledMapTileLayer.Cell.ROTATE_270: {
								float tempV = vertices[V1];
								vertices[V1] = vertices[V4];
								vertices[V4] = vertices[V3];
								vertices[V3] = vertices[V2];
								vertices[V2] = tempV;

								float tempU = vertices[U1];
								vertices[U1] = vertices[U4];
								vertices[U4] = vertices[U3];
								vertices[U3] = vertices[U2];
								vertices[U2] = tempU;
								break;
							}
							}
						}
						// Each tile is a separate four-vertex quad sent through the batch.
						batch.draw(region.getTexture(), vertices, 0, NUM_VERTICES);

					} else if (layer instanceof MapGroupLayer) {

						// Group, image and object layers are not drawn here; they are only logged,
						// once for each cell visited.
						Gdx.app.log("IsometricZRender", "layer instanceof MapGroupLayer " + layer.getName());

					} else if (layer instanceof TiledMapImageLayer) {
						Gdx.app.log("IsometricZRender", "layer instanceof TiledMapImageLayer " + layer.getName());

					} else {

						Gdx.app.log("IsometricZRender", "layer instanceof (object?) " + layer.getName());
					}

				}

			}

		}

		endRender();

	}

	@Override
	public void renderObject(MapObject object) {

		if (object instanceof TextureMapObject) {

			TextureMapObject textureObject = (TextureMapObject) object;
			// Only texture objects named BackgroundImage are drawn; other texture objects are
			// skipped.
			if (object.getName() != null && object.getName().equals("BackgroundImage")) {

				renderStaticBg(object);
			}

		} else if (object instanceof RectangleMapObject) {

			Rectangle rect = ((RectangleMapObject) object).getRectangle();

			// Created on first use and reused; it takes the batch projection so outlines line up
			// with the tiles, and begin/end runs once per rectangle.
			if (shapeRenderer == null) {
				shapeRenderer = new ShapeRenderer();
			}
			shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.rect(rect.x, rect.y, rect.width, rect.height);
			shapeRenderer.end();
		}
	}

	@Override
	public void dispose() {
		// Nulling the field makes a second dispose call skip the renderer.
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
			shapeRenderer = null;
		}
		super.dispose();
	}

	private void renderImageProspective(TextureMapObject object) {

		Color color = batch.getColor();
		float opacity = ((TextureMapObject) object).getOpacity();
		float batchColor = color.toFloatBits(color.r, color.g, color.b, color.a * opacity);

		float[] vertices = this.vertices;

		TextureRegion region = ((TextureMapObject) object).getTextureRegion();

		// A texture object without a region draws nothing.
		if (region == null) {
			return;
		}

		float xModel = object.getX();
		float yModel = object.getY();

		float x1 = xModel * unitScale;
		float y1 = yModel * unitScale;
		float x2 = x1 + region.getRegionWidth() * unitScale;
		float y2 = y1 + region.getRegionHeight() * unitScale;

		imageBounds.set(x1, y1, x2 - x1, y2 - y1);

		// Skips images lying wholly outside viewBounds; position is the object's x and y times
		// unitScale, with no scale or rotation.
		if (viewBounds.contains(imageBounds) || viewBounds.overlaps(imageBounds)) {

			float u1 = region.getU();
			float v1 = region.getV2();
			float u2 = region.getU2();
			float v2 = region.getV();

			vertices[X1] = x1;
			vertices[Y1] = y1;
			vertices[C1] = batchColor;
			vertices[U1] = u1;
			vertices[V1] = v1;

			vertices[X2] = x1;
			vertices[Y2] = y2;
			vertices[C2] = batchColor;
			vertices[U2] = u1;
			vertices[V2] = v2;

			vertices[X3] = x2;
			vertices[Y3] = y2;
			vertices[C3] = batchColor;
			vertices[U3] = u2;
			vertices[V3] = v2;

			vertices[X4] = x2;
			vertices[Y4] = y1;
			vertices[C4] = batchColor;
			vertices[U4] = u2;
			vertices[V4] = v1;

			batch.draw(region.getTexture(), vertices, 0, NUM_VERTICES);
		}

	}

	private void renderStaticBg(MapObject object) {

		float x;
		float y;

		TextureMapObject textureObject = (TextureMapObject) object;

		// Only getOriginX is cast, and regionWidth / 2 is integer division: origin 100.7 and width
		// 301 give 100 + 150 = 250.0; y likewise subtracts half the height from the truncated
		// origin y.
		x = (int) textureObject.getOriginX() + textureObject.getTextureRegion().getRegionWidth() / 2 + 0f;

		y = (int) textureObject.getOriginY() - (textureObject.getTextureRegion().getRegionHeight() / 2) + 0f;

		if (Configuration.DEBUGGING_MAP) {
			Gdx.app.log("OBJECT ", "renderMapBg  getOriginX: " + textureObject.getOriginX() + " getRegionWidth: "
					+ textureObject.getTextureRegion().getRegionWidth() + " pointX: " + x + " name: " + object.getName()
					+ " getx:" + textureObject.getX() + " Y:" + textureObject.getOriginY() + " ScaleX: "
					+ textureObject.getScaleX());
		}

		// Draws at that corner with the object's origin, region size, scale and rotation.
		batch.draw(textureObject.getTextureRegion(), x, y, textureObject.getOriginX(), textureObject.getOriginY(),
				textureObject.getTextureRegion().getRegionWidth(), textureObject.getTextureRegion().getRegionHeight(),
				textureObject.getScaleX(), textureObject.getScaleY(), textureObject.getRotation());
	}

}
