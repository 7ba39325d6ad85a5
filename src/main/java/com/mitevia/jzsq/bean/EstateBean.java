/*
 * Holds one fee line as project, amount and date strings. The three static fields are shared by
 * all instances, so changing canpay, reason or IsShowStartDate affects every reader at once.
 */
package com.mitevia.jzsq.bean;

public class EstateBean {
	
	private String yproject;// 项目
	private String ymoney;	// 金额
	private String ydate;	// 日期
	
	public static boolean canpay=true;// 是否正常缴费模式，false：缴费方式临时调整中；true：正常缴费
	public static String reason="";   // 缴费方式临时调整中原因
	public static boolean IsShowStartDate=false;//缴费项目中是否显示开始时间
	public String getYproject() {
		return yproject;
	}
	public void setYproject(String yproject) {
		this.yproject = yproject;
	}
	public String getYmoney() {
		return ymoney;
	}
	public void setYmoney(String ymoney) {
		this.ymoney = ymoney;
	}
	public String getYdate() {
		return ydate;
	}
	public void setYdate(String ydate) {
		this.ydate = ydate;
	}
	

	
}
