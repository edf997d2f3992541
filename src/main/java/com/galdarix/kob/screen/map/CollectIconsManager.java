/*
 * Manages the bobbing collect icons over the map's production buildings, plus named markers, on
 * the map's overlay layer. drawIcon adds at most one icon per area type and keeps it in a field,
 * which hasIconType tests to prevent duplicates. touchAndfly hit-tests touches in world
 * coordinates against the mine, building and industry icons. A hit icon is tweened towards a fixed
 * screen point and hidden, and the world map then collects that structure type. removeIcon
 * detaches icons from the layer and clears their fields, after which they can be drawn again.
 */
package com.galdarix.kob.screen.map;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.galdarix.kob.assetManager.AreeMapsManager;
import com.galdarix.kob.assetManager.UiAssetManager;
import com.galdarix.kob.screen.World3dMap;

public class CollectIconsManager {
	private static final String									TAG_LOG									= CollectIconsManager.class.getSimpleName();

	/**
	 * Each icon field is null while no icon of that kind is on the map; drawIcon, hasIconType and
	 * touchAndfly all test these fields.
	 */
	private TextureMapObject									icon_mine;

	private TextureMapObject									icon_industry;

	private TextureMapObject									icon_building;

	private TextureMapObject									icon_research;

	/**
	 * World positions of the collect icons on the map, one per building kind.
	 */
	private final Vector2											iconCoinBuildingPos				= new Vector2(4138,620);					
	private final Vector2											iconCoinIndustryPos				= new Vector2(4346,820);				
	private final Vector2											iconGoldMinePos					= new Vector2(4574,330);					
	private final Vector2											iconResearchPos					= new Vector2(3850,702);					

	/**
	 * Screen positions that collected icons fly to, turned into world coordinates by the camera at
	 * the moment of the tap.
	 */
	private final Vector2											posScreeenCoin					= new Vector2(166, 192);
	private final Vector2											posScreeenGold					= new Vector2(672, 192);
	

	private final World3dMap world3dMap;

	private final TiledMap map;
	private final TextureAtlas	atlas;
	private final MapLayer		layer;

	private final OrthographicCamera	camera;
	private final TweenManager	tweenManager;

	public CollectIconsManager(World3dMap world3dMap, TiledMap map, OrthographicCamera camera, TweenManager tweenManager) {
		this.world3dMap = world3dMap;
		this.map = map;
		atlas = UiAssetManager.getAssets().get(UiAssetManager.addOnMap);
		layer = (MapLayer) map.getLayers().get("overlay");
		this.camera = camera;
		this.tweenManager = tweenManager;
	}

	public void drawIcon(AreeMapsManager.TYPES_AREE type_collect_area) {

		// Skips creation when an icon of this type already exists, so repeated calls never stack
		// icons; area types with no case here draw nothing.
		if (!hasIconType(type_collect_area)) {
			switch (type_collect_area) {

			case STRUCTURE_FACTORY_BUILD_FACTORIES:
				icon_industry = drawIcon("blink_coin", iconCoinIndustryPos);
				prepareAnim(icon_industry);
				break;
			case MINE:
				icon_mine = drawIcon("blink_gold", iconGoldMinePos);
				prepareAnim(icon_mine);
				break;
			case STRUCTURE_BUILDING_REAL_ESTATE:
				icon_building = drawIcon("blink_coin", iconCoinBuildingPos);
				prepareAnim(icon_building);
				break;
			case BUILD_RESEARCH:
				icon_research = drawIcon("research_cap", iconResearchPos);
				prepareAnim(icon_research);

				break;

			default:
				break;
			}
		}

	}

	public boolean hasIconType(AreeMapsManager.TYPES_AREE type_collect_area) {
		switch (type_collect_area) {

		case STRUCTURE_FACTORY_BUILD_FACTORIES:
			if (icon_industry != null) {
				return true;
			}
			break;
		case MINE:
			if (icon_mine != null) {
				return true;
			}
			break;
		case STRUCTURE_BUILDING_REAL_ESTATE:
			if (icon_building != null) {
				return true;
			}
			break;
		case BUILD_RESEARCH:
			if (icon_research != null) {
				return true;
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Adds a new map object at the given world position to the overlay layer and returns it so
	 * callers can keep, name or animate it.
	 */
	private TextureMapObject drawIcon(String name, Vector2 pos) {
		TextureAtlas.AtlasRegion atlasRegion = atlas.findRegion(name);
		TextureRegion textureRegion = new TextureRegion(atlasRegion);
		TextureMapObject icon = new TextureMapObject(textureRegion);
		icon.setX(pos.x);
		icon.setY(pos.y);
		layer.getObjects().add(icon);
		return icon;
	}

	private void prepareAnim(TextureMapObject icon) {

		float x = icon.getX();
		float y = icon.getY();

		float amp = 10;

		// The delay and the upward offset each use a separate random draw in the range [10, 30),
		// so icons bob out of step with different heights.
		float delay = amp + (float) (Math.random() * 20);
		y = icon.getY() + ((float) (amp + Math.random() * 20));
		// repeatYoyo(-1, ...) repeats forever, moving between the start point and the raised
		// target with a 2.5 pause between legs.
		Tween.to(icon, 1, 20).ease(Sine.INOUT).target(x, y).repeatYoyo(-1, 2.5f).delay(delay).start(tweenManager);

	}

	/**
	 * The mine, building and industry icons are tested in that order, and the first hit flies
	 * towards gold or coin with structure type 3, 2 or 1. The research icon is never hit-tested
	 * here.
	 */
	public boolean touchAndfly(float x, float y) {
		if (icon_mine != null)
			if (checkTouch(icon_mine, x, y)) {
				flyAway(icon_mine, posScreeenGold, 3);
				return true;
			}
		if (icon_building != null)
			if (checkTouch(icon_building, x, y)) {
				flyAway(icon_building, posScreeenCoin, 2);
				return true;
			}
		if (icon_industry != null)
			if (checkTouch(icon_industry, x, y)) {
				flyAway(icon_industry, posScreeenCoin, 1);
				return true;
			}
		return false;
	}

	private boolean checkTouch(TextureMapObject icon, float x, float y) {

		// The margin scales with the current zoom: at zoom 2 it is 60, so a 50-wide region is hit
		// from x - 60 to x + 110. The comparisons are strict, so points exactly on the edge miss.
		float marg = 30*world3dMap.currentZoom;
		float hitx = icon.getX()-marg;
		float hity = icon.getY()-marg;
		
		float w = icon.getTextureRegion().getRegionWidth() + marg*2 ;
		float h = icon.getTextureRegion().getRegionHeight() + marg*2;
		
		Gdx.app.log(TAG_LOG, "TOUCH ICON  " + icon.getName() + " w >" + w);

		if (x > hitx && x < hitx + w) {
			if (y > hity && y < hity + h) {

				return true;
			}
		}
		return false;
	}

	public void removeIconByName(String name) {
		// Finds an object by name on the overlay layer and does nothing when none matches; used
		// for the named arrows and highlights.
		MapObject	mobj 	=	layer.getObjects().get(name);
		if(mobj !=null){
			layer.getObjects().remove(mobj);
		}
	}

	/**
	 * Uses the same numbering that touchAndfly passes on: 1 industry, 2 building, 3 mine. Clearing
	 * the field lets drawIcon create that icon again.
	 */
	public void removeIcon(int structureType) {
		switch (structureType) {

		case 1:
			layer.getObjects().remove(icon_industry);
			icon_industry = null;
			break;
		case 2:
			layer.getObjects().remove(icon_building);
			icon_building = null;
			break;

		case 3:
			layer.getObjects().remove(icon_mine);
			icon_mine = null;
			break;

		default:
			break;
		}
	}

	/**
	 * Only the research icon is removed by area type; the factory case and every other type leave
	 * the layer unchanged.
	 */
	public void removeIcon(AreeMapsManager.TYPES_AREE type_collect_area) {
		switch (type_collect_area) {
		case STRUCTURE_FACTORY_BUILD_FACTORIES:
			break;
		case BUILD_RESEARCH:
			if (icon_research != null) {
				layer.getObjects().remove(icon_research);
				icon_research = null;
			}
			break;
		default:
			break;
		}

	}

	private void flyAway(final TextureMapObject icon, Vector2 screenPos, final int structureType) {
		Vector3 pos = new Vector3(screenPos.x, screenPos.y, 0);

		// Turns the fixed screen point into world coordinates for the current camera, so the icon
		// flies to the same on-screen spot whatever the pan or zoom.
		camera.unproject(pos);

		Tween.to(icon, 1, 20).target(pos.x, pos.y).ease(Sine.IN).setCallback(new TweenCallback() {

			@Override
			public void onEvent(int type, BaseTween<?> source) {

				// The icon is only hidden: it stays on the layer and in its field until removeIcon
				// clears it, so hasIconType still reports it.
				icon.setVisible(false);
				world3dMap.collectAll(structureType);
			}

		}).start(tweenManager);
	}

	public void drawRedArrow(Vector2 pos, String name) {
		TextureMapObject icon = drawIcon(name, pos);
		icon.setName(name);
		float x = icon.getX();
		// Subtracting -100 puts the target 100 units above the arrow, and the yoyo repeats
		// forever.
		float y = icon.getY() - (-100);
		Tween.to(icon, 1, 20).ease(Sine.OUT).target(x, y).repeatYoyo(-1, 2.5f).start(tweenManager);

	}

	/**
	 * Unlike the collect icons, this one is not tracked in a field; the caller keeps the returned
	 * object, and its name allows removal through removeIconByName.
	 */
	public TextureMapObject drawHighLightBasement(Vector2 pos, String name) {
		TextureMapObject icon = drawIcon(name, pos);
		icon.setName(name);
		return icon;

	}

	public void loopRender(float delta) {
	}

	public void addAnimationAlpha(TextureMapObject icon) {
		Tween.to(icon, 6, 24).ease(Sine.OUT).target(0.2f, 1f).repeatYoyo(-1, 2.4f).delay(0.2f).start(tweenManager);
	}

}
