package com.galdarix.kob.interfacesScambioDati;

/**
 * Lazy singleton that tells one listener that a structure changed. setListener replaces the
 * previous listener, and changes are not passed on while none is set.
 */
public class CustomModel {

	private static CustomModel mInstance = null;

	private OnCustomStateListener mListener = null;

	private CustomModel() {

	}

	public static CustomModel getInstance() {
		if (mInstance == null) {
			mInstance = new CustomModel();
		}
		return mInstance;
	}

	public void setListener(OnCustomStateListener listener) {
		mListener = listener;
	}

	/**
	 * The state itself is not kept: the listener reloads what it shows.
	 */
	public void changeState(boolean state) {
		if (mListener != null) {
			mListener.stateChanged();
		}
	}

	public interface OnCustomStateListener {
		void stateChanged();
	}
}
