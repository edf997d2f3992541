/*
 * Tweens a map camera's position and, for an orthographic camera, its zoom, reading and writing
 * three values under one type number.
 */
package com.galdarix.kob.utilities.tweenAccessors;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween type on the map camera: 5 = x, y, zoom (zoom only on an OrthographicCamera).
 */
public class CameraMapAccessor implements TweenAccessor<Camera> {

	private static final int POSITION_XY_ZOOM = 5;

	@Override
	public int getValues(Camera target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case POSITION_XY_ZOOM:
				returnValues[0] = target.position.x;
				returnValues[1] = target.position.y;
				// Other cameras report a zoom of 1 so the tween still gets three values; the third
				// value written back is then ignored.
				returnValues[2] = target instanceof OrthographicCamera ? ((OrthographicCamera) target).zoom : 1f;
				return 3;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Camera target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POSITION_XY_ZOOM:
				target.position.x = newValues[0];
				target.position.y = newValues[1];
				if (target instanceof OrthographicCamera)
					((OrthographicCamera) target).zoom = newValues[2];
				// update recomputes the camera matrices, so the new position and zoom take effect
				// the next time the camera is used to render.
				target.update();
				break;
			default:
				break;
		}
	}
}
