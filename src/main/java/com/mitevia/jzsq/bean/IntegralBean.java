/*
 * Holds one points-ledger record: a string number and entry kind, an int count, two int category
 * codes and a string creation time, each with a plain getter and setter.
 */
package com.mitevia.jzsq.bean;

public class IntegralBean {

    private String integralNo ; // 积分编号
    public String getIntegralNo() {
        return integralNo;
    }
    public void setIntegralNo(String integralNo) {
        this.integralNo = integralNo;
    }
    /**
     * The field is capitalized, so setBillType assigns it without this; the parameter billType
     * differs from it in case.
     */
    private String BillType ;   // 入账种类
    public String getBillType() {
        return BillType;
    }
    public void setBillType(String billType) {
        BillType = billType;
    }
    /**
     * An int that defaults to 0. No sign or range is checked, so negative values pass through.
     */
    private int integralCount ;  // 积分数量
    public int getIntegralCount() {
        return integralCount;
    }
    public void setIntegralCount(int integralCount) {
        this.integralCount = integralCount;
    }

    private int bigType ;   // 大类
    public int getBigType() {
        return bigType;
    }
    public void setBigType(int bigType) {
        this.bigType = bigType;
    }
    private int smallType ; // 小类
    public int getSmallType() {
        return smallType;
    }
    public void setSmallType(int smallType) {
        this.smallType = smallType;
    }
    private String createTime ; // 创建时间
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
