package com.galdarix.kob;

import com.galdarix.kob.interfacesScambioDati.android.VisibleView;
import com.galdarix.kob.interfacesScambioDati.android.VisibleViewSizeChangeListener;

/**
 * The size of the part of the phone screen the game can see (it shrinks while the soft keyboard is
 * open). Each change goes to the listener last set.
 */
public class AndroidVisibleView implements VisibleView {

	private float width;
	private float height;
	private VisibleViewSizeChangeListener listener;

	public AndroidVisibleView(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public void setListener(VisibleViewSizeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSizeChange(float w, float h) {
		width = w;
		height = h;
		if (listener != null)
			listener.onSizeChange(w, h);
	}
}
