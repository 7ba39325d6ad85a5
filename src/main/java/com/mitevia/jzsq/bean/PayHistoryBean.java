/*
 * Holds one payment-history record: a transaction number, payable and paid amounts as strings, an
 * int count, an evaluate time and the list of ArrearageBean items paid.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so class changes alter the derived id. Java serialization also
 * writes PaidList and each ArrearageBean in it, and those must be serializable for it to succeed.
 */
public class PayHistoryBean implements Serializable {

    private String evaluateTime;


    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    private String JnlBillNo; // 交易编号

    public String getJnlBillNo() {
        return JnlBillNo;
    }

    public void setJnlBillNo(String jnlBillNo) {
        JnlBillNo = jnlBillNo;
    }

    private String PayTotal; // 缴费金额

    public String getPayTotal() {
        return PayTotal;
    }

    public void setPayTotal(String payTotal) {
        PayTotal = payTotal;
    }

    private String ActualTotal; // 实缴金额

    public String getActualTotal() {
        return ActualTotal;
    }

    public void setActualTotal(String actualTotal) {
        ActualTotal = actualTotal;
    }

    /**
     * An int count kept apart from PaidList; nothing here checks it against the size of the list.
     */
    private int Quantity; // 笔数

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    private List<ArrearageBean> PaidList;

    public List<ArrearageBean> getPaidList() {
        return PaidList;
    }

    public void setPaidList(List<ArrearageBean> paidList) {
        PaidList = paidList;
    }
}
