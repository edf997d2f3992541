/*
 * Drives map animations: loop creates one Vehicle on its first call while the list is empty, then
 * calls next on every active vehicle once per call. Each vehicle's texture object is added to the
 * given layer, so that layer carries it.
 */
package com.galdarix.kob.service.map;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
public class AnimationsMapManager {

	
	private final MapLayer containerLayerAnimation;
	private final TiledMapTileSet tileSetResources;
	
	ArrayList<Vehicle> activeAnimations = new ArrayList<Vehicle>();
	
	public AnimationsMapManager(	MapLayer containerLayer,TiledMapTileSet tileSetResources) {
		this.containerLayerAnimation = containerLayer;
		this.tileSetResources = tileSetResources;

	}

	public void addCar() {

		 
		// Tile id is the tileset's "firstgid" property plus 2, so firstgid 100 gives 102.
		int firstgid=tileSetResources.getProperties().get("firstgid",Integer.class);
		int tileCar=2;
		int startID=firstgid+tileCar;
		Vehicle vehicle = new Vehicle(tileSetResources, startID);
		containerLayerAnimation.getObjects().add(vehicle.getTexture());
		activeAnimations.add(vehicle);
	}

	public void loop() {

		if (activeAnimations.size()==0)
			addCar();
		
		
		Iterator<Vehicle> iterator = activeAnimations.iterator();
		
		while (iterator.hasNext()) {
			Vehicle anim = iterator.next();
			anim.next();
		}
 
	}

	 
}
