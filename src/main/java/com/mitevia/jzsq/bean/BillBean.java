/*
 * Describes one bill: its id, number, amount, PDF attachment, date, type, tax details and fee
 * classification codes. It also carries a UI selection flag and a live payment amount, all stored
 * and read through plain accessors.
 */
package com.mitevia.jzsq.bean;

/**
 * 账单类型  "Type":  1 物业费 2水费 3电费  4 暖气费  5 其他 
 */
public class BillBean {
	private int BillID;//账单ID
	private String BillNo;//账单编号
	private String BillAmount;//账单金额
	private String BillPDF;//附件PDF
	private String Date;//账单时间
	private int State;//账单状态--未用
	private int Type;//账单类型
	/**
	 * isSelect starts false and is the only state here not taken from bill data. Toggling it
	 * through setSelect changes nothing else in the bean.
	 */
	private boolean isSelect = false;
	/**
	 * payAmount is a boxed Double that stays null until set, so assigning getPayAmount() to a
	 * double without a null check throws NullPointerException.
	 */
	private Double payAmount; // 后台返回实时交费金额
	private String TaxName;
	private String TaxCode;
	private String TaxNo;
	private String TaxNumber;
	
	/**
	 * FeeType and SetType hold two-character codes as strings ("00"/"01" and "01"/"02" in their
	 * comments), so they must be compared with equals, not as numbers.
	 */
	private String FeeType;//初始离散日常滚动在用费用传00   杂项费用传01',
	private String SetType;//费用类型传01  是统计费用传02
	

	public String getFeeType() {
		return FeeType;
	}

	public void setFeeType(String feeType) {
		FeeType = feeType;
	}

	public String getSetType() {
		return SetType;
	}

	public void setSetType(String setType) {
		SetType = setType;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getBillAmount() {
		return BillAmount;
	}

	public void setBillAmount(String billAmount) {
		BillAmount = billAmount;
	}

	public int getBillID() {
		return BillID;
	}

	public void setBillID(int billID) {
		BillID = billID;
	}

	public String getBillPDF() {
		return BillPDF;
	}

	public void setBillPDF(String billPDF) {
		BillPDF = billPDF;
	}

	public String getBillNo() {
		return BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}


	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public Double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}

	public String getTaxName() {
		return TaxName;
	}

	public void setTaxName(String taxName) {
		TaxName = taxName;
	}

	public String getTaxCode() {
		return TaxCode;
	}

	public void setTaxCode(String taxCode) {
		TaxCode = taxCode;
	}

	public String getTaxNo() {
		return TaxNo;
	}

	public void setTaxNo(String taxNo) {
		TaxNo = taxNo;
	}

	public String getTaxNumber() {
		return TaxNumber;
	}

	public void setTaxNumber(String taxNumber) {
		TaxNumber = taxNumber;
	}
}
