/*
 * Places one hidden label ribbon over each building on the map's overlay layer and shows or hides
 * them all together. The constructor maps each atlas region name to a fixed world position, draws
 * every pair once and records the objects in ribbons. toggleVisibility is then the only way they
 * are shown or hidden.
 */
package com.galdarix.kob.screen.map;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.galdarix.kob.assetManager.UiAssetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RibbonsBuildingManager {

	private final Vector2 minePos = new Vector2(4580, 210);
	private final Vector2 bankPos = new Vector2(4300, 130);
	private final Vector2 industryPos = new Vector2(4300, 700);
	private final Vector2 buildingPos = new Vector2(4070, 210);

	private final Vector2 inventoryPos = new Vector2(3600, 730);
	private final Vector2 researchPos = new Vector2(3880, 570);
	private final Vector2 eventsPos = new Vector2(3530, 415);

	private final Vector2 hqPos = new Vector2(3330, 560);
	private final Vector2 tradingPos = new Vector2(4180, 900);
	private final Vector2 realEstatePos = new Vector2(3870, 1150);
	private ArrayList<TextureMapObject> ribbons;

	private final Vector2 expeditionAssociations = new Vector2(3456, 1129);

	private final TiledMap map;
	private final TextureAtlas atlas;
	private final MapLayer layer;

	public RibbonsBuildingManager(TiledMap map) {
		this.ribbons = new ArrayList<>();
		this.map = map;
		atlas = UiAssetManager.getAssets().get(UiAssetManager.localized_assets);
		layer = (MapLayer) map.getLayers().get("overlay");

		// A HashMap iterates in no set order, so the order in which ribbons are added to the layer
		// does not follow the order of these puts. A repeated key would replace the earlier
		// position.
		HashMap<String, Vector2> builds = new HashMap<String, Vector2>();
		builds.put("ribbon_bank", bankPos);
		builds.put("ribbon_mine", minePos);
		builds.put("ribbon_manage_industry", industryPos);
		builds.put("ribbon_manage_building", buildingPos);
		builds.put("ribbon_inventory", inventoryPos);
		builds.put("ribbon_research", researchPos);
		builds.put("ribbon_events", eventsPos);
		builds.put("ribbon_headquarter", hqPos);
		builds.put("ribbon_trading", tradingPos);
		builds.put("ribbon_real_estate", realEstatePos);

		builds.put("ribbon_expedition", this.expeditionAssociations);

		for (Map.Entry<String, Vector2> build : builds.entrySet()) {
			drawOneRibbon(build.getKey(), build.getValue());
		}

	}

	/**
	 * Every ribbon starts hidden and is kept in ribbons, so toggleVisibility reaches all eleven
	 * objects this constructor creates.
	 */
	private void drawOneRibbon(String name, Vector2 pos) {
		TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(name);
		TextureRegion textureRegion = new TextureRegion(atlasRegion);
		TextureMapObject structure = new TextureMapObject(textureRegion);

		structure.setX(pos.x);
		structure.setY(pos.y);
		layer.getObjects().add(structure);
		ribbons.add(structure);
		structure.setVisible(false);
	}

	public void toggleVisibility(boolean isVisible) {
		for (TextureMapObject tObj : ribbons) {
			tObj.setVisible(isVisible);
		}
	}

}
