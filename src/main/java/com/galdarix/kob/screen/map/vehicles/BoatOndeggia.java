/*
 * Makes a map vehicle bob in place. VehicleBase places the sprite with its bottom centre on the
 * starting position, and then a chain of sine tweens on myVehicle runs through the shared
 * TweenManager. Each tween targets a random point near originX/originY and yoyos back a random
 * number of times. On completion its callback calls ondeggia again with new random values, so a
 * fresh tween always follows.
 */
package com.galdarix.kob.screen.map.vehicles;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.math.Vector2;

public class BoatOndeggia extends VehicleBase
{
	private final TweenManager tweenManager;

	public BoatOndeggia(final TextureAtlas atlas, final MapLayer layer, final String imgAsset, final Vector2 startingPosition,
			final TweenManager tweenManager, Directions vDirection, Directions hDirection)
	{
		super(atlas, layer);
		this.tweenManager = tweenManager;
		// Set before init, because init picks the sprite's first region from these directions.
		this.startingVDirection  = vDirection;
		this.startingHDirection  = hDirection;
		init(imgAsset , startingPosition, Align.CENTER, Align.BOTTOM);
		ondeggia();
	}
	
	private void ondeggia()
	{		
		//random values
		int RandomMinRepeat = 3; 
		int RandomMaxRepeat = 4; 
		int RandomMinDelay = 10; 
		int RandomMaxDelay = 5; 
		int RandomMinDuration = 25;
		int RandomMaxDuration = 10;				
		int RandomMinX = -3; 
		int RandomMaxX = 6; 
		int RandomMinY = -10; 
		int RandomMaxY = 10;
		
		
		// Each value is random() times the Max variable plus the Min one, so repeat rounds to
		// 3..7, delay is 10..15 and duration is 25..35. The target lies within 3 units of originX
		// on either side and between originY and originY + 10.
		int repeat = (int) Math.round(Math.random() * RandomMaxRepeat + RandomMinRepeat);
		float delay = (float) (Math.random() * RandomMaxDelay + RandomMinDelay);
		float duration = (float) (Math.random() * RandomMaxDuration + RandomMinDuration);
		float randomX = new Float(Math.random() * RandomMaxX + RandomMinX);
		float randomY = new Float(Math.random() * RandomMaxY + RandomMinY);
		float rx = originX - randomX;
		float ry = originY - randomY;

		Tween.to(myVehicle, 1, duration).ease(Sine.INOUT).target(rx, ry).repeatYoyo(repeat, delay).setCallback(new TweenCallback()
		{
			@Override public void onEvent(int type, BaseTween<?> source)
			{
				ondeggia();
			}
		}).start(tweenManager);
	}
}
