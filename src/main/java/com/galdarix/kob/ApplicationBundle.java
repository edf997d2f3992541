/*
 * Carries startup values as one mutable object. It is built empty with the no-argument
 * constructor, then filled through one setter per field, in any order. No setter checks its input,
 * so a field never set reads back as null for the references, 0 for versionCode and sdk, and false
 * for debugMode.
 */
package com.galdarix.kob;

import com.galdarix.kob.interfacesScambioDati.android.VisibleView;

/**
 * What the platform hands the game at start: the visible view and the app and device data.
 */
public class ApplicationBundle {

	/**
	 * Holds the caller's own VisibleView reference, not a copy, so sizes reported later through
	 * that object's onSizeChange are seen by anyone who reads it back here.
	 */
	private VisibleView visibleView;
	private int versionCode;
	private String versionName;
	private String phoneId;
	private String manufactor;
	private String model;
	private boolean debugMode;
	private int sdk;
	private String versionPlayService;

	public ApplicationBundle() {
	}

	public VisibleView getVisibleView() {
		return visibleView;
	}

	public void setVisibleView(VisibleView visibleView) {
		this.visibleView = visibleView;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public String getManufactor() {
		return manufactor;
	}

	public void setManufactor(String manufactor) {
		this.manufactor = manufactor;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public boolean getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public int getSdk() {
		return sdk;
	}

	public void setSdk(int sdk) {
		this.sdk = sdk;
	}

	public String getVersionPlayService() {
		return versionPlayService;
	}

	public void setVersionPlayService(String versionPlayService) {
		this.versionPlayService = versionPlayService;
	}
}
