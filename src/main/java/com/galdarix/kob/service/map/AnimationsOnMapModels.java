/*
 * Construction runs defineAnim, which builds a start vector (5000, 0) and an end vector (5800,
 * 200) as locals; the instance holds no fields.
 */
package com.galdarix.kob.service.map;

import com.badlogic.gdx.math.Vector2;

@Deprecated
public class AnimationsOnMapModels {
	
	public AnimationsOnMapModels() {
		defineAnim();
	}
	
	private static void defineAnim() {
		
		final float yStart = 0 ;
		final float yEnd = yStart+200 ;
		
		final float xStart = 5000 ;
		final float xEnd = xStart+800 ;
		
		
		Vector2 start = new Vector2(xStart,yStart );
		Vector2 end = new Vector2(xEnd,  yEnd);
		
	}

}
