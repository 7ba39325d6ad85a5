/*
 * Holds one picture entry: an image URL plus what a tap on it leads to. It is Serializable with a
 * fixed serialVersionUID, and every field is a String or an int, so an instance serialises with no
 * further work.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;

/**
 * One banner or picture: its image URL, and what a tap opens (content id, or link).
 */
public class ADInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int accessoryId;
	private String content;
	private String linkUrl;
	/**
	 * pictureId and accessoryId are plain ints and stay 0 until set.
	 */
	private int pictureId;
	private String url;

	public void setAccessoryId(int accessoryId) {
		this.accessoryId = accessoryId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getPictureId() {
		return pictureId;
	}

	public void setPictureId(int pictureId) {
		this.pictureId = pictureId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
