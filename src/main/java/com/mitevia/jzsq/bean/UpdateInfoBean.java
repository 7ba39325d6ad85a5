/*
 * Carries an update check result on top of BaseBean: whether an upgrade is needed and whether it
 * is mandatory, plus a path and a version string, each stored and returned unchanged by plain
 * accessors.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

public class UpdateInfoBean extends BaseBean{
	private boolean IsMandatory;
	private boolean NeedUpgrade;
	private String Path;
	private String Ver;
	public boolean isIsMandatory() {
		return IsMandatory;
	}
	public void setIsMandatory(boolean IsMandatory) {
		this.IsMandatory = IsMandatory;
	}
	public boolean isNeedUpgrade() {
		return NeedUpgrade;
	}
	public void setNeedUpgrade(boolean NeedUpgrade) {
		this.NeedUpgrade = NeedUpgrade;
	}
	public String getPath() {
		return Path;
	}
	public void setPath(String Path) {
		this.Path = Path;
	}
	public String getVer() {
		return Ver;
	}
	public void setVer(String Ver) {
		this.Ver = Ver;
	}
	
}
