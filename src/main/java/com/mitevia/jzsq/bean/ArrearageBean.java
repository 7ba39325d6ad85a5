/*
 * Holds one arrears or payment record as plain data: per-bill amounts, late fee and handling
 * charge, totals across bills, dates, payment status, and the 理财币 figures used to offset part of a
 * payment. Most money values are strings kept as set, but totalAmount, totalDiscount,
 * totalRealAmount and exChangeMoney are doubles. Callers must parse the first kind, while they can
 * use the second directly. The getters and setters only store and return, no total is worked out
 * from the per-bill fields here, and toString gives a one-line dump for logs.
 */
package com.mitevia.jzsq.bean;

public class ArrearageBean {
	/**
	* "BillNo":"","Amount":"","BaseAmount":"","LateFee":"","Number":"","HouseNumber":"","TollItem":""}  	
	 */
	private String billNo;//账单号
	/**
	 * amount, baseAmount and lateFee are separate strings, and nothing here checks that amount
	 * equals baseAmount plus lateFee, so each shows exactly what was set.
	 */
	private String amount;//金额
	private String baseAmount;//基础金额
	private String lateFee;//滞纳金
	private String houseNumber;//房号
	private String tollItem;//收费类型
	private String shouldDate;//缴费时间
	/**
	 * totalAmount is a double that defaults to 0.0, so an unset total reads the same as a true
	 * zero. The string totals beside it read null when unset.
	 */
	private double totalAmount;//总金额
	private String totalBaseAmount;//总基础金额
	private String totalLateFree;//总滞纳金
	/**
	 * TotalReduceLatefee starts as "0" instead of null, so a record with no waiver set still gives
	 * a parseable number. Setting it to null removes that guarantee.
	 */
	private String TotalReduceLatefee ="0";//总减免的滞纳金
	 private double totalDiscount;//总优惠减免金额
	private String totalhandlingCharges;//手续费总和
	/**
	 * quantity and number are both described as counts but are stored independently, so setting
	 * one leaves the other unchanged.
	 */
	private String quantity;//数量
	private String number;//数量
	private String handlingCharges;//手续费
	private String payTime;//缴费时间
	private String payMethod;//缴费方式
	private String payTotal;
	private String baseTotal;
	private String calcDate;
	private String calcEndDate;//结束时间
	
	
	private String payType;
	private String house;
	private String date;//时间
	private String type;//状态
	private String settleType;//状态
	private String hasPayAmount;//已缴费
	private String payState;//缴费状态
	private String FeeHint;//缴费提示
	/**
	 * canpay defaults to false, so a record whose flag was never set reads as not payable. reason
	 * is a separate string that stays null unless set.
	 */
	private boolean canpay;
	private String reason;
	private double totalRealAmount;
	/**
	 * polyMoneyNum, usePolyMoneyPercent, lockedPolyMoneyNum and exChangeMoney are stored side by
	 * side with no link between them here. exChangeMoney is not recomputed when the count or the
	 * percent changes.
	 */
	private int polyMoneyNum;//理财币数
	private double usePolyMoneyPercent;//理财币抵用比例
	private int lockedPolyMoneyNum;//锁定理财币数量
	private double exChangeMoney;//可折算金额
	/**
	 * itemType is only stored as an int, and no rounding in this class uses it, so applying it
	 * when formatting amounts is up to the caller.
	 */
	private int itemType;//账单金额保留的位数 
	private boolean canChooseFeeItem;
	/**
	 * ReduceLatefee also starts as "0", so the per-bill waiver reads as a parseable zero before
	 * any setter runs.
	 */
	private String ReduceLatefee ="0";//减免的滞纳金
	/**
	 * IsPayInOrder is set to false, which is the Java default anyway, and it is read through
	 * isIsPayInOrder.
	 */
	private boolean IsPayInOrder = false;
	 
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getTotalDiscount() {
		return totalDiscount;
	}
	public void setTotalDiscount(double totalDiscount) {
		this.totalDiscount = totalDiscount;
	}
	public double getExChangeMoney() {
		return exChangeMoney;
	}
	public void setExChangeMoney(double exChangeMoney) {
		this.exChangeMoney = exChangeMoney;
	}
	public int getPolyMoneyNum() {
		return polyMoneyNum;
	}
	public void setPolyMoneyNum(int polyMoneyNum) {
		this.polyMoneyNum = polyMoneyNum;
	}
	public double getUsePolyMoneyPercent() {
		return usePolyMoneyPercent;
	}
	public void setUsePolyMoneyPercent(double usePolyMoneyPercent) {
		this.usePolyMoneyPercent = usePolyMoneyPercent;
	}
	public int getLockedPolyMoneyNum() {
		return lockedPolyMoneyNum;
	}
	public void setLockedPolyMoneyNum(int lockedPolyMoneyNum) {
		this.lockedPolyMoneyNum = lockedPolyMoneyNum;
	}
	public double getTotalRealAmount() {
		return totalRealAmount;
	}
	public void setTotalRealAmount(double totalRealAmount) {
		this.totalRealAmount = totalRealAmount;
	}
	public String getHasPayAmount() {
		return hasPayAmount;
	}
	public void setHasPayAmount(String hasPayAmount) {
		this.hasPayAmount = hasPayAmount;
	}
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	public String getFeeHint() {
		return FeeHint;
	}
	public void setFeeHint(String feeHint) {
		FeeHint = feeHint;
	}
	public String getTotalhandlingCharges() {
		return totalhandlingCharges;
	}
	public void setTotalhandlingCharges(String totalhandlingCharges) {
		this.totalhandlingCharges = totalhandlingCharges;
	}
	public String getSettleType() {
		return settleType;
	}
	public void setSettleType(String settleType) {
		this.settleType = settleType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCalcEndDate() {
		return calcEndDate;
	}
	public void setCalcEndDate(String calcEndDate) {
		this.calcEndDate = calcEndDate;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getHouse() {
		return house;
	}
	public void setHouse(String house) {
		this.house = house;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getBillNo() {
		return billNo;
	}
	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBaseAmount() {
		return baseAmount;
	}
	public void setBaseAmount(String baseAmount) {
		this.baseAmount = baseAmount;
	}
	public String getLateFee() {
		return lateFee;
	}
	public void setLateFee(String lateFee) {
		this.lateFee = lateFee;
	}
	public String getHouseNumber() {
		return houseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	public String getTollItem() {
		return tollItem;
	}
	public void setTollItem(String tollItem) {
		this.tollItem = tollItem;
	}
	public String getShouldDate() {
		return shouldDate;
	}
	public void setShouldDate(String shouldDate) {
		this.shouldDate = shouldDate;
	}
	public String getTotalBaseAmount() {
		return totalBaseAmount;
	}
	public void setTotalBaseAmount(String totalBaseAmount) {
		this.totalBaseAmount = totalBaseAmount;
	}
	public String getTotalLateFree() {
		return totalLateFree;
	}
	public void setTotalLateFree(String totalLateFree) {
		this.totalLateFree = totalLateFree;
	}
	
	public String getReduceLatefee() {
		return ReduceLatefee;
	}
	public void setReduceLatefee(String reduceLatefee) {
		ReduceLatefee = reduceLatefee;
	}
	public String getTotalReduceLatefee() {
		return TotalReduceLatefee;
	}
	public void setTotalReduceLatefee(String totalReduceLatefee) {
		TotalReduceLatefee = totalReduceLatefee;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getHandlingCharges() {
		return handlingCharges;
	}
	public void setHandlingCharges(String handlingCharges) {
		this.handlingCharges = handlingCharges;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPayMethod() {
		return payMethod;
	}
	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}
	public String getPayTotal() {
		return payTotal;
	}
	public void setPayTotal(String payTotal) {
		this.payTotal = payTotal;
	}
	public String getBaseTotal() {
		return baseTotal;
	}
	public void setBaseTotal(String baseTotal) {
		this.baseTotal = baseTotal;
	}
	public String getCalcDate() {
		return calcDate;
	}
	public void setCalcDate(String calcDate) {
		this.calcDate = calcDate;
	}
	public boolean isCanpay() {
		return canpay;
	}
	public void setCanpay(boolean canpay) {
		this.canpay = canpay;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public boolean isCanChooseFeeItem() {
		return canChooseFeeItem;
	}
	public void setCanChooseFeeItem(boolean canChooseFeeItem) {
		this.canChooseFeeItem = canChooseFeeItem;
	}
	public boolean isIsPayInOrder() {
		return IsPayInOrder;
	}
	public void setIsPayInOrder(boolean isPayInOrder) {
		IsPayInOrder = isPayInOrder;
	}
	
	/**
	 * Lists the fields in a fixed order. Doubles print through Double.toString, so 100 appears as
	 * "100.0", and unset strings appear as "null".
	 */
	@Override
	public String toString() {
		return "ArrearageBean [billNo=" + billNo + ", amount=" + amount
				+ ", baseAmount=" + baseAmount + ", lateFee=" + lateFee
				+ ", houseNumber=" + houseNumber + ", tollItem=" + tollItem
				+ ", shouldDate=" + shouldDate + ", totalAmount=" + totalAmount
				+ ", totalBaseAmount=" + totalBaseAmount + ", totalLateFree="
				+ totalLateFree + ", TotalReduceLatefee=" + TotalReduceLatefee
				+ ", totalhandlingCharges=" + totalhandlingCharges
				+ ", quantity=" + quantity + ", number=" + number
				+ ", handlingCharges=" + handlingCharges + ", payTime="
				+ payTime + ", payMethod=" + payMethod + ", payTotal="
				+ payTotal + ", baseTotal=" + baseTotal + ", calcDate="
				+ calcDate + ", calcEndDate=" + calcEndDate + ", payType="
				+ payType + ", house=" + house + ", date=" + date + ", type="
				+ type + ", settleType=" + settleType + ", hasPayAmount="
				+ hasPayAmount + ", payState=" + payState + ", canpay="
				+ canpay + ", reason=" + reason + ", totalDiscount=" + totalDiscount +
				", totalRealAmount=" + totalRealAmount + ", polyMoneyNum=" + polyMoneyNum +
				", usePolyMoneyPercent=" + usePolyMoneyPercent + ", lockedPolyMoneyNum=" + lockedPolyMoneyNum +
				", exChangeMoney=" + exChangeMoney + ", itemType=" + itemType + ", canChooseFeeItem=" + canChooseFeeItem + "]";
	}

}
