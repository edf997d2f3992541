/*
 * Carries a user's id, name, surname, email, age, avatar, country, device id and a userData
 * string, each filled through its own setter and none read back by this class. Every field is an
 * object type, so any field left unset stays null rather than zero or empty.
 */
package com.galdarix.kob.model.dataToServer;

public class UserUpdateData {

	private Integer idUser;
	private String name;
	private String surname;
	private String email;
	private Integer age;
	private String avatar;
	private String country;
	private String deviceID;
	private String userData;

	public void setIdUser(Integer idUser) {
		this.idUser = idUser;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public void setUserData(String userData) {
		this.userData = userData;
	}
}
