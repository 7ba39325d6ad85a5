/*
 * Describes one attached file: an id, name, type, size and update time. Its content comes either
 * as data text in fileData or as a location in fileUrl. Being Serializable, it can travel inside
 * ComplaintBean's accessory list when that list is serialised.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * An attachment of an application or complaint: a picture or file, sent inline (fileData) or by URL.
 */
public class Accessory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileData;
	private int fileID;
	private String fileName;
	/**
	 * A long, so sizes beyond the int range fit.
	 */
	private long fileSize;
	private String fileType;
	private String fileUrl;
	/**
	 * Kept as the text received; nothing here parses it.
	 */
	private String updateTime;

	public String getFileData() {
		return fileData;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}

	public int getFileID() {
		return fileID;
	}

	public void setFileID(int fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
