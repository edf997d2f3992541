/*
 * Callback that receives a view's new width and height as float values.
 */
package com.galdarix.kob.interfacesScambioDati.android;

public interface VisibleViewSizeChangeListener {
	public void onSizeChange(float w, float h);
}
