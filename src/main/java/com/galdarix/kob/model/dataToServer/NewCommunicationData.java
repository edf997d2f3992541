/*
 * Mutable holder for a new message from a sender on a server. The message goes to either a user or
 * an association, as set by the type code, and carries its text.
 */
package com.galdarix.kob.model.dataToServer;

public class NewCommunicationData {
	private int idServer;
	private int type; // 4 private || 5 association
	private int idUserSender;
	/**
	 * The receiver ids are Strings, so whichever one is not set stays null.
	 */
	private String idUserReceiver;
	private String idAssociationReceiver;
	/**
	 * Stored as given; this class does not check its length or content.
	 */
	private String text;
	
	public int getIdServer() {
		return idServer;
	}
	public void setIdServer(int idServer) {
		this.idServer = idServer;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIdUserSender() {
		return idUserSender;
	}
	public void setIdUserSender(int idUserSender) {
		this.idUserSender = idUserSender;
	}
	public String getIdUserReceiver() {
		return idUserReceiver;
	}
	public void setIdUserReceiver(String idUserReceiver) {
		this.idUserReceiver = idUserReceiver;
	}
	public String getIdAssociationReceiver() {
		return idAssociationReceiver;
	}
	public void setIdAssociationReceiver(String idAssociationReceiver) {
		this.idAssociationReceiver = idAssociationReceiver;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
