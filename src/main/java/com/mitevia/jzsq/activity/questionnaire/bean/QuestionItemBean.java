/*
 * Plain Serializable holder for one choice of a questionnaire question: its numeric id, its name
 * and its content text, each read and written only through its own getter and setter.
 */
package com.mitevia.jzsq.activity.questionnaire.bean;

import java.io.Serializable;

/**
 * One choice of a questionnaire question (bound by Gson).
 */
public class QuestionItemBean implements Serializable {

	/**
	 * Zero until set, as an int field cannot be null; the two String fields stay null until set.
	 */
	private int ItemID;
	private String ItemName;
	private String ItemContent;

	public int getItemID() {
		return ItemID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getItemContent() {
		return ItemContent;
	}

	public void setItemContent(String itemContent) {
		ItemContent = itemContent;
	}
}
