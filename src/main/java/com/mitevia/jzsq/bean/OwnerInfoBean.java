/*
 * Extends BaseBean with the owner's name, phone, community name and a company-member flag, all
 * read-only. A missing flag reads as false.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

/**
 * The owner's profile (GetOwnerInfo, bound by Gson).
 */
public class OwnerInfoBean extends BaseBean {

	private String FullName;
	private String PhoneNumber;
	private String CommunityName;
	private boolean IsCompanyMember;

	public String getFullName() {
		return FullName;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public String getCommunityName() {
		return CommunityName;
	}

	public boolean isIsCompanyMember() {
		return IsCompanyMember;
	}
}
