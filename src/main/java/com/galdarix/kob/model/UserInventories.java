/*
 * Wraps a libGDX Array of UserInventory items; the getter returns the same Array instance that the
 * setter received.
 */
package com.galdarix.kob.model;

import com.badlogic.gdx.utils.Array;

public class UserInventories {

	private Array<UserInventory> userInventories;

	public Array<UserInventory> getUserInventories() {
		return userInventories;
	}

	public void setUserInventories(Array<UserInventory> userInventories) {
		this.userInventories = userInventories;
	}
	
	
}
