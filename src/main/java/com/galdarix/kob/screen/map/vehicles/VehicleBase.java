/*
 * Base for map vehicles. It keeps the atlas and layer, and init loads the four directional regions
 * of an asset, adds a TextureMapObject to the layer and places it so the chosen anchor of the
 * image sits on the given position. Subclasses must set startingVDirection and startingHDirection
 * before init, because addToLayer picks the first region from them. Afterwards they read
 * originX/originY and spostCentroX/Y.
 */
package com.galdarix.kob.screen.map.vehicles;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Vector2;

public class VehicleBase
{
	protected final TextureAtlas atlas;
	protected final MapLayer layer;

	private Vector2 position;
	protected String imgAsset;
	protected float originX;
	protected float originY;

	private TextureAtlas.AtlasRegion region_down_l;
	private TextureAtlas.AtlasRegion region_down_r;
	private TextureAtlas.AtlasRegion region_up_l;
	private TextureAtlas.AtlasRegion region_up_r;

	protected TextureMapObject myVehicle;
	protected int spostCentroX = 0;
	protected int spostCentroY = 0;

	protected Directions startingVDirection = Directions.DOWN;
	protected Directions startingHDirection = Directions.RIGHT;

	protected final String TAG_LOG = "Vehicle";

	private Align centerPointH = Align.CENTER;
	private Align centerPointV = Align.CENTER;

	public VehicleBase(final TextureAtlas atlas, final MapLayer layer)
	{
		this.atlas = atlas;
		this.layer = layer;
	}

	protected void init(final String imgAsset, final Vector2 position, final Align centerPointH, final Align centerPointV)
	{
		this.imgAsset = imgAsset;
		this.position = position;
		this.centerPointH = centerPointH;
		this.centerPointV = centerPointV;

		prepareAssets(imgAsset);
		addToLayer();

		// The horizontal offset is half the width only for CENTER. The vertical offset is half the
		// height for CENTER and 0 for BOTTOM, and the object's origin is set to the same point.
		// Example: a 40×20 region with CENTER/BOTTOM gives (20, 0), so position (100, 50) puts the
		// object at (80, 50).
		if(myVehicle != null && myVehicle.getTextureRegion() != null && myVehicle.getTextureRegion().getRegionWidth() > 0)
		{
			if(this.centerPointH == Align.CENTER)
				spostCentroX = myVehicle.getTextureRegion().getRegionWidth() / 2;
			if(this.centerPointV == Align.CENTER)
				spostCentroY = myVehicle.getTextureRegion().getRegionHeight() / 2;
			else if(this.centerPointV == Align.BOTTOM)
					spostCentroY = 0;

			myVehicle.setOriginX(spostCentroX);
			myVehicle.setOriginY(spostCentroY);
		}

		originX = this.position.x - spostCentroX;
		originY = this.position.y - spostCentroY;

		myVehicle.setX(originX);
		myVehicle.setY(originY);
	}

	protected void prepareAssets(final String imgAsset)
	{
		region_down_r = atlas.findRegion(imgAsset + "_down_r");
		region_down_l = atlas.findRegion(imgAsset + "_down_l");
		region_up_r = atlas.findRegion(imgAsset + "_up_r");
		region_up_l = atlas.findRegion(imgAsset + "_up_l");
	}

	protected TextureAtlas.AtlasRegion getAssetByDirection(final Directions directionUpDown,  final Directions directionLeftRight)
	{
		// Any vertical value other than DOWN or UP falls back to down-right, and any horizontal
		// value other than RIGHT gives a left region.
		TextureAtlas.AtlasRegion region = region_down_r;

		if(directionUpDown == Directions.DOWN)
		{
			if(directionLeftRight == Directions.RIGHT)
			{
				region = region_down_r;
			} else
			{
				region = region_down_l;
			}
		}
		else if(directionUpDown == Directions.UP)
		{
			if(directionLeftRight == Directions.RIGHT)
			{
				region = region_up_r;
			} else
			{
				region = region_up_l;
			}
		}

		return region;
	}

	private void addToLayer()
	{
		// Uses the regions prepareAssets last loaded, so it must run after that call.
		final TextureRegion region = new TextureRegion(getAssetByDirection(startingVDirection, startingHDirection));
		myVehicle = new TextureMapObject(region);

		final MapObjects map_objs = layer.getObjects();
		map_objs.add(myVehicle);
	}

	public enum Directions
	{
		DOWN, UP, RIGHT, LEFT
	}

	protected enum Align
	{
		CENTER, BOTTOM, RIGHT,
	}
}
