/*
 * Adds invoice fields to CarBean, so one type serves both a payable parking record and an issued
 * invoice. celect is a boolean read by isCelect and written by setCelect. The other flags and the
 * state are plain values, false or 0 until set.
 */
package com.mitevia.jzsq.bean;

/**
 * A parking payment that can be invoiced, or an issued parking e-invoice (title, PDF link, state).
 */
public class CarInvoiceBean extends CarBean {

	private String title;
	private String link;
	private boolean celect;
	private String content;
	private String errorMessage;
	private boolean isOut;
	private boolean isVisit;
	/**
	 * An int with no range check; 0 until set.
	 */
	private int state;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isCelect() {
		return celect;
	}

	public void setCelect(boolean celect) {
		this.celect = celect;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setIsOut(boolean isOut) {
		this.isOut = isOut;
	}

	public void setIsVisit(boolean isVisit) {
		this.isVisit = isVisit;
	}

	public void setState(int state) {
		this.state = state;
	}
}
