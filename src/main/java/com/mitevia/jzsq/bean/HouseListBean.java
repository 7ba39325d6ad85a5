/*
 * Extends BaseBean with the list of the user's houses, each an id and a name. The list has no
 * setter, so it holds only what the binding wrote, or null.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.util.List;

/**
 * The user's houses (GetUserHouses, bound by Gson): Houses[]{Id, Name}.
 */
public class HouseListBean extends BaseBean {

	private List<HouseBean> Houses;

	public List<HouseBean> getHouses() {
		return Houses;
	}

	/**
	 * One house: its id and the name the house picker shows.
	 */
	public static class HouseBean {

		private int Id;
		private String Name;

		public HouseBean(int id, String name) {
			this.Id = id;
			this.Name = name;
		}

		public int getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}
	}
}
