/*
 * Holds parking data in three groups: card, plate, lot, fee standard and last-payment details;
 * monthly-parking charges; and temporary-car invoice fields. Every amount is kept as a string, so
 * totalAmount is not computed here and any arithmetic needs parsing first. A static payability
 * flag and reason sit beside the instance fields and are shared by every instance.
 */
package com.mitevia.jzsq.bean;

/**
 * 停车信息
 *
 *
 */
public class ParkBean {

    private String cardNumber;  // 卡号
    public String getCardNumber() {
        return cardNumber;
    }
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    private String license; // 车牌号
    public String getLicense() {
        return license;
    }
    public void setLicense(String license) {
        this.license = license;
    }

    private String parkingNum;  // 停车场编号
    public String getParkingNum() {
        return parkingNum;
    }
    public void setParkingNum(String parkingNum) {
        this.parkingNum = parkingNum;
    }

    private String tollStandard;    // 收费标准
    public String getTollStandard() {
        return tollStandard;
    }
    public void setTollStandard(String tollStandard) {
        this.tollStandard = tollStandard;
    }

    private String lastPaidDate;    // 上次缴费日期
    public String getLastPaidDate() {
        return lastPaidDate;
    }
    public void setLastPaidDate(String lastPaidDate) {
        this.lastPaidDate = lastPaidDate;
    }

    private String lastExpireCount; // 上次到期剩余
    public String getLastExpireCount() {
        return lastExpireCount;
    }
    public void setLastExpireCount(String lastExpireCount) {
        this.lastExpireCount = lastExpireCount;
    }

    /**
     * A string, so the month count needs parsing before it can be used in any calculation.
     */
    private String monthCount;  // 购买月数
    public String getMonthCount() {
        return monthCount;
    }
    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

   /* 月停车场的信息*/
    private String charge;  // 月停车费
    public String getCharge() {
        return charge;
    }
    public void setCharge(String charge) {
        this.charge = charge;
    }

    private String amount;  // 拖欠金额
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Belongs to the monthly group. The temporary-car group has its own handlingCharges field, and
     * nothing keeps the two in step.
     */
    private String handlingCharge;  // 手续费
    public String getHandlingCharge() {
        return handlingCharge;
    }
    public void setHandlingCharge(String handlingCharge) {
        this.handlingCharge = handlingCharge;
    }

    /**
     * Not derived from charge, amount or handlingCharge; whatever value is set is returned.
     */
    private String totalAmount; // 总金额
    public String getTotalAmount() {
        return totalAmount;
    }
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }


    /*临时车*/
    private String payNumber;   //申请开票单号
    public String getPayNumber() {
        return payNumber;
    }
    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    private String payState;    // 开票状态
    public String getPayState() {
        return payState;
    }
    public void setPayState(String payState) {
        this.payState = payState;
    }

    private String payTotal;    // 车辆通行费
    public String getPayTotal() {
        return payTotal;
    }
    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    private String handlingCharges; //手续费
    public String getHandlingCharges() {
        return handlingCharges;
    }
    public void setHandlingCharges(String handlingCharges) {
        this.handlingCharges = handlingCharges;
    }

    private String processState; // 处理状态
    public String getProcessState() {
        return processState;
    }
    public void setProcessState(String processState) {
        this.processState = processState;
    }

    private String quantity;    // 数量
    public String getQuantity() {
        return quantity;
    }
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * Static, so one value is shared across all ParkBean instances for the life of the process. It
     * starts true.
     */
    public static boolean canpay = true;//卡当前是否停在可以缴费
    /**
     * Has no accessor, so code reads and writes ParkBean.reason directly. Like canpay, it is
     * shared by all instances.
     */
    public  static String reason = "";//禁止交费的原因
    /**
     * These are instance methods over the static field, so calling setCanpay(false) on one bean
     * makes isCanpay return false on every other bean too.
     */
    public  boolean isCanpay() {
        return canpay;
    }
    public  void setCanpay(boolean canpay) {
        ParkBean.canpay = canpay;
    }



}
