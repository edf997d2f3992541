/*
 * Tweens texture map objects by moving or fading them, reading and writing values by tween type
 * number.
 */
package com.galdarix.kob.utilities.tweenAccessors;

import com.badlogic.gdx.maps.objects.TextureMapObject;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween types on map icons: 1 = x, y; 6 = opacity.
 */
public class ObjectMapAccessor implements TweenAccessor<TextureMapObject> {

	private static final int POSITION_XY = 1;
	private static final int ALPHA = 6;

	@Override
	public int getValues(TextureMapObject target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case POSITION_XY:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			case ALPHA:
				// Opacity is a single value, so type 6 returns 1 and setValues reads only the
				// first slot.
				returnValues[0] = target.getOpacity();
				return 1;
			// Unknown types fill nothing and are ignored on write.
			default:
				return 0;
		}
	}

	@Override
	public void setValues(TextureMapObject target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POSITION_XY:
				target.setX(newValues[0]);
				target.setY(newValues[1]);
				break;
			case ALPHA:
				target.setOpacity(newValues[0]);
				break;
			default:
				break;
		}
	}
}
