/*
 * Mutable message record linking a conversation, a server, a sending user, a receiving user and a
 * receiving association with its name. It also carries a state, a type, the text and a date-time
 * string. Some ids are boxed and may be null, while others are primitive int and default to 0.
 */
package com.galdarix.kob.model;

public class Communication {
	
    private Integer idCommunication;
    private Integer idConversation;
    /**
     * idServer, idUserSender, state and type are primitive int, so an unset one reads 0 rather
     * than null, unlike the Integer fields around them.
     */
    private int idServer;
    private int idUserSender;
    private Integer idUserReceiver;
    private int state;
    private int type;
    private String text;
    /**
     * The timestamp is kept as an unparsed string; no format is enforced here.
     */
    private String dateTime;
    private String associationName;
    private Integer idAssociationReceiver;
    
	/**
	 * The return type is int while the field is Integer, so calling this before setIdCommunication
	 * unboxes null and throws NullPointerException. The other getters for boxed fields return
	 * Integer and pass null through.
	 */
	public int getIdCommunication() {
		return idCommunication;
	}
	public void setIdCommunication(Integer idCommunication) {
		this.idCommunication = idCommunication;
	}
	/**
	 * This getter returns the wrapper, so a conversation id that was never set reaches callers as
	 * null.
	 */
	public Integer getIdConversation() {
		return idConversation;
	}
	public void setIdConversation(Integer idConversation) {
		this.idConversation = idConversation;
	}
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
	/**
	 * This getter returns the wrapper, so a missing receiver user is seen as null, not 0.
	 */
	public Integer getIdUserReceiver() {
		return idUserReceiver;
	}
	public void setIdUserReceiver(Integer idUserReceiver) {
		this.idUserReceiver = idUserReceiver;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getAssociationName() {
		return associationName;
	}
	public void setAssociationName(String associationName) {
		this.associationName = associationName;
	}
	/**
	 * This getter also returns the wrapper, so an unset receiving association comes back as null.
	 */
	public Integer getIdAssociationReceiver() {
		return idAssociationReceiver;
	}
	public void setIdAssociationReceiver(Integer idAssociationReceiver) {
		this.idAssociationReceiver = idAssociationReceiver;
	}
}
