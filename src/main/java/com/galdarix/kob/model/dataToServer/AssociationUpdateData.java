/*
 * Mutable holder for an association update by a user on a server: name, slogan, a JSON-like data
 * string and the association and server ids.
 */
package com.galdarix.kob.model.dataToServer;

public class AssociationUpdateData {
	private int idUser;
	private String name; // name of the association
	private String associationData; // ex:{"foundationYear":"1400", "location":"Paris"}
	private String slogan;
	/**
	 * Boxed so it can be left null; the int getter below unboxes it.
	 */
	private Integer idAssociation;
	private Integer idServer;
	public int getIdUser() {
		return idUser;
	}
	public void setIdUser(int idUser) {
		this.idUser = idUser;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAssociationData() {
		return associationData;
	}
	public void setAssociationData(String associationData) {
		this.associationData = associationData;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	/**
	 * Returns int from an Integer field, so calling it before setIdAssociation with a non-null
	 * value throws NullPointerException.
	 */
	public int getIdAssociation() {
		return idAssociation;
	}
	public void setIdAssociation(Integer idAssociation) {
		this.idAssociation = idAssociation;
	}
	public void setIdServer(Integer idServer) {
		this.idServer = idServer;
	}
	public Integer getIdServer() {
		return idServer;
	}
	
}
