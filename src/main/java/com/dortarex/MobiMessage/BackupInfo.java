/*
 * Holds one backed-up message as eight String properties with plain getters and setters. Every
 * field starts as the empty string, so a new instance returns "" rather than null from each
 * getter, but the setters store whatever they are given, null included.
 */
package com.dortarex.MobiMessage;

public final class BackupInfo {
	
	private String extBox = "";
	
	private String purePhoneStr = "";
	
	/**
	 * phoneStr and purePhoneStr are kept separately, and this class never derives one from the
	 * other.
	 */
	private String phoneStr = "";
	
	/**
	 * The read and encryption flags are stored as strings and are not parsed or checked here.
	 */
	private String flagRead = "";
	
	private String timestamp = "";
	
	private String smsStr = "";
	
	private String flagEnc = "";
	
	private String fromType = "";

	public String getFromType() {
		return fromType;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getFlagEnc() {
		return flagEnc;
	}

	public void setFlagEnc(String flagEnc) {
		this.flagEnc = flagEnc;
	}

	public String getSmsStr() {
		return smsStr;
	}

	public void setSmsStr(String smsStr) {
		this.smsStr = smsStr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getFlagRead() {
		return flagRead;
	}

	public void setFlagRead(String flagRead) {
		this.flagRead = flagRead;
	}

	public String getPurePhoneStr() {
		return purePhoneStr;
	}

	public void setPurePhoneStr(String purePhoneStr) {
		this.purePhoneStr = purePhoneStr;
	}

	public String getPhoneStr() {
		return phoneStr;
	}

	public void setPhoneStr(String phoneStr) {
		this.phoneStr = phoneStr;
	}

	public String getExtBox() {
		return extBox;
	}

	public void setExtBox(String extBox) {
		this.extBox = extBox;
	}
	
}
