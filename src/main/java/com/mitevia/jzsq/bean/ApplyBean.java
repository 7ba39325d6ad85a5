/*
 * Holds one service application as plain data: its house, business type, appointment, state, visit
 * times, reply, order number and id, attachments, repair person, evaluation and cost. Each value
 * sits behind a getter and setter that only store and return it, with no checks or conversion.
 * Times and the cost are kept as strings exactly as set, so any parsing of the yyyy-MM-dd HH:mm:ss
 * format in the class comment is left to the caller. The class is Serializable, so an instance can
 * go through Java serialization only if everything it holds is serializable too.
 */
package com.mitevia.jzsq.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 申请ID" int  
 * "HouseID" 房屋ID  int 
 * "HouseNumber" 房屋编号 string
 * "TypeName" 业务类型  string
 * "CreateTime" 申请时间 yyyy-MM-dd HH:mm:ss
 * "Appointment" 预约时间 yyyy-MM-dd HH:mm:ss
 * "Description" 业务描述
 * "State"     申请状态   未处理  , 已处理 ,  驳回
 */
public class ApplyBean implements Serializable{

	private String HouseNumber;//房屋编号
	private String TypeName;//业务类型
	private String Appointment;//预约时间
	private String Description;//业务描述
	/**
	 * The class comment gives the states as text (未处理, 已处理, 驳回) rather than numeric codes, so any
	 * comparison has to use those exact strings.
	 */
	private String State;//申请状态
	private String StartWorkTime;//上门时间
	private String EndWorkTime;//离开时间
	private String ResultMsg;//回复
	private String Billno;//订单
	/**
	 * BillId is an int and reads 0 until set, while Billno reads null, so code checking whether an
	 * order exists cannot use one test for both.
	 */
	private int BillId;//订单id
	/**
	 * The list reference is stored and returned as is, and Java serialization of this bean
	 * succeeds only if the list and each Accessory in it are serializable.
	 */
	private List<Accessory> accessories;//附件
	private String servicePerson;//维修员
	private String servicePhone;//维修电话
	private String evaluateTime;//评价时间
	private String evaluateContent;//评价内容
	/**
	 * The three scores are ints with no range check, so an application that was never rated reads
	 * 0 in each, the same as a real zero score.
	 */
	private int serviceAttitude;//评分
	private int serviceEfficient;
	private int serviceQuality;
	/**
	 * TotalAmount is a string that stays null until set, so it must be null-checked and parsed
	 * before any arithmetic.
	 */
	private String TotalAmount;//费用

	public int getServiceAttitude() {
		return serviceAttitude;
	}

	public void setServiceAttitude(int serviceAttitude) {
		this.serviceAttitude = serviceAttitude;
	}

	public int getServiceEfficient() {
		return serviceEfficient;
	}

	public void setServiceEfficient(int serviceEfficient) {
		this.serviceEfficient = serviceEfficient;
	}

	public int getServiceQuality() {
		return serviceQuality;
	}

	public void setServiceQuality(int serviceQuality) {
		this.serviceQuality = serviceQuality;
	}

	public String getEvaluateContent() {
		return evaluateContent;
	}

	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}

	public String getServicePerson() {
		return servicePerson;
	}

	public void setServicePerson(String servicePerson) {
		this.servicePerson = servicePerson;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getResultMsg() {
		return ResultMsg;
	}
	public void setResultMsg(String resultMsg) {
		ResultMsg = resultMsg;
	}
	public String getStartWorkTime() {
		return StartWorkTime;
	}
	public void setStartWorkTime(String startWorkTime) {
		StartWorkTime = startWorkTime;
	}
	public String getEndWorkTime() {
		return EndWorkTime;
	}
	public void setEndWorkTime(String endWorkTime) {
		EndWorkTime = endWorkTime;
	}
	public String getHouseNumber() {
		return HouseNumber;
	}
	public void setHouseNumber(String houseNumber) {
		HouseNumber = houseNumber;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getAppointment() {
		return Appointment;
	}
	public void setAppointment(String appointment) {
		Appointment = appointment;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getBillno() {
		return Billno;
	}
	public void setBillno(String billno) {
		Billno = billno;
	}
	public List<Accessory> getAccessories() {
		return accessories;
	}
	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}
	public int getBillId() {
		return BillId;
	}
	public void setBillId(int billId) {
		BillId = billId;
	}
	/**
	 * Builds a one-line dump of the fields for logs, with a null field printed as "null".
	 */
	@Override
	public String toString() {
		return "ApplyBean [HouseNumber=" + HouseNumber + ", TypeName="
				+ TypeName + ", Appointment=" + Appointment + ", Description="
				+ Description + ", State=" + State + ", StartWorkTime="
				+ StartWorkTime + ", EndWorkTime=" + EndWorkTime
				+ ", ResultMsg=" + ResultMsg + ", Billno=" + Billno
				+ ", BillId=" + BillId + ", accessories=" + accessories
				+ ", servicePerson=" + servicePerson + ", servicePhone="
				+ servicePhone + ", serviceAttitude=" + serviceAttitude
				+ ", serviceEfficient=" + serviceEfficient
				+ ", serviceQuality=" + serviceQuality + ", evaluateContent="
				+ evaluateContent + ", evaluateTime=" + evaluateTime + "]";
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}
}
