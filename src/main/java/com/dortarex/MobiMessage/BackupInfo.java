package com.dortarex.MobiMessage;

/**
 * Plain holder for one backup's fields, all kept as strings. Every field starts as an empty
 * string, so a getter returns empty rather than null until its setter is called.
 */
public final class BackupInfo {
	
	private String backupId = "";
	
	private String backupName = "";
	
	private String backupPath = "";
	
	private String backupDate = "";
	
	private String backupSize = "";
	
	private String backupType = "";
	
	private String backupOwner = "";
	
	private String backupNote = "";

	public String getBackupNote() {
		return backupNote;
	}

	public void setBackupNote(String backupNote) {
		this.backupNote = backupNote;
	}

	public String getBackupOwner() {
		return backupOwner;
	}

	public void setBackupOwner(String backupOwner) {
		this.backupOwner = backupOwner;
	}

	public String getBackupType() {
		return backupType;
	}

	public void setBackupType(String backupType) {
		this.backupType = backupType;
	}

	public String getBackupSize() {
		return backupSize;
	}

	public void setBackupSize(String backupSize) {
		this.backupSize = backupSize;
	}

	public String getBackupDate() {
		return backupDate;
	}

	public void setBackupDate(String backupDate) {
		this.backupDate = backupDate;
	}

	public String getBackupName() {
		return backupName;
	}

	public void setBackupName(String backupName) {
		this.backupName = backupName;
	}

	public String getBackupPath() {
		return backupPath;
	}

	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}

	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}
	
}
