/*
 * Lets the tween engine read and write scene2d actor properties by tween type number. getValues
 * fills returnValues and returns how many values it filled, and setValues writes the same values
 * back in the same order.
 */
package com.galdarix.kob.utilities.tweenAccessors;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween types on scene2d actors: 1 = x, y; 2 = scaleX, scaleY; 3 = x; 5 = x, y, rotation.
 */
public class ActorAccessor implements TweenAccessor<Actor> {

	private static final int POSITION_XY = 1;
	private static final int SCALE_XY = 2;
	private static final int POSITION_X = 3;
	private static final int POSITION_XY_ROTATION = 5;

	@Override
	public int getValues(Actor target, int tweenType, float[] returnValues) {
		// An unknown type fills nothing and returns 0, and setValues ignores it the same way.
		switch (tweenType) {
			case POSITION_XY:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			case SCALE_XY:
				returnValues[0] = target.getScaleX();
				returnValues[1] = target.getScaleY();
				return 2;
			case POSITION_X:
				returnValues[0] = target.getX();
				return 1;
			// Needs returnValues to hold at least three slots, with rotation last.
			case POSITION_XY_ROTATION:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				returnValues[2] = target.getRotation();
				return 3;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Actor target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POSITION_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
			case SCALE_XY:
				target.setScale(newValues[0], newValues[1]);
				break;
			case POSITION_X:
				target.setX(newValues[0]);
				break;
			case POSITION_XY_ROTATION:
				// Position and rotation come from the same slots that getValues filled for this
				// type.
				target.setPosition(newValues[0], newValues[1]);
				target.setRotation(newValues[2]);
				break;
			default:
				break;
		}
	}
}
