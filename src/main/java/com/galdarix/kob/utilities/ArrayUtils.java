package com.galdarix.kob.utilities;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

public class ArrayUtils {

	/**
	 * One element picked at random; the list must not be empty.
	 */
	public static <T> T getRandom(ArrayList<T> list) {
		return list.get(MathUtils.random(list.size() - 1));
	}
}
