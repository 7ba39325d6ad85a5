/*
 * Read-only name, link and logo link of one service entry. With no setters, the fields hold only
 * what the binding put in, or null.
 */
package com.mitevia.jzsq.bean;

/**
 * One service entry of a NaJin service group (GetServiceTypesList, bound by Gson).
 */
public class NaJinEShopItem {

	private String Name;
	private String Url;
	private String LogoUrl;

	public String getName() {
		return Name;
	}

	public String getUrl() {
		return Url;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}
}
