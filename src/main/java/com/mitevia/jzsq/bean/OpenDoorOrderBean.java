/*
 * Models a door command as a type number, a list of OrderBody entries and a free extra string.
 * OrderBody is a static nested class, so bodies are built without an outer command and attached
 * through setOrderBodyList.
 */
package com.mitevia.jzsq.bean;

import java.util.List;

/**
 * A command for a Bluetooth door: its type, the bodies it carries and an extra field.
 */
public class OpenDoorOrderBean {

	private int orderType;
	/**
	 * Held by reference and null until set; the getter hands out that same list.
	 */
	private List<OrderBody> orderBodyList;
	private String extra;

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public List<OrderBody> getOrderBodyList() {
		return orderBodyList;
	}

	public void setOrderBodyList(List<OrderBody> orderBodyList) {
		this.orderBodyList = orderBodyList;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * One body of a door command: the inner number, the password and the time.
	 */
	public static class OrderBody {

		private String innerNumber;
		private String pwd;
		/**
		 * Kept as text; nothing here parses it.
		 */
		private String time;

		public String getInnerNumber() {
			return innerNumber;
		}

		public void setInnerNumber(String innerNumber) {
			this.innerNumber = innerNumber;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
