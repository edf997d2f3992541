/*
 * A user profile record. The identity fields from idUser to userData have both a getter and a
 * setter, and avatar can only be read. State and the device and app fields from operatingSystem to
 * appReleaseVersion can only be set, so their values cannot be read back through this class.
 */
package com.galdarix.kob.model;

public class User {

	private Integer idUser;
	private String name;
	private String surname;
	private String email;
	private Integer age;
	private String country;
	private String deviceID;
	/**
	 * userData is an opaque string; this class neither parses nor checks it.
	 */
	private String userData;
	private String avatar;
	private Integer state;
	private String operatingSystem;
	private Integer sdkVersion;
	private String phoneModel;
	/**
	 * Screen size is held as two nullable Integers, width and height, set separately; leaving one
	 * unset leaves it null.
	 */
	private Integer screenW;
	private Integer screenH;
	/**
	 * screenDensity is a string, while sdkVersion, screenW and screenH are Integers.
	 */
	private String screenDensity;
	/**
	 * appVersion is text and appReleaseVersion an Integer. The two are set independently, and
	 * nothing here keeps them in step.
	 */
	private String appVersion;
	private Integer appReleaseVersion;

	public Integer getIdUser() {
		return idUser;
	}
	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSurname() {
		return surname;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public String getUserData() {
		return userData;
	}
	public void setUserData(String userData) {
		this.userData = userData;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}
	public void setSdkVersion(Integer sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	public void setScreenW(Integer screenW) {
		this.screenW = screenW;
	}
	public void setScreenH(Integer screenH) {
		this.screenH = screenH;
	}
	public void setScreenDensity(String screenDensity) {
		this.screenDensity = screenDensity;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public void setAppReleaseVersion(Integer appReleaseVersion) {
		this.appReleaseVersion = appReleaseVersion;
	}
}
