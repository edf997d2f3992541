/*
 * Describes a view that reports its width and height, accepts a size-change listener, and receives
 * size updates.
 */
package com.galdarix.kob.interfacesScambioDati.android;

public interface VisibleView {
	//Valori accessibili
	public float getWidth();
	public float getHeight();
	public void setListener(VisibleViewSizeChangeListener listener);
	public void onSizeChange(float w, float h);	
}
