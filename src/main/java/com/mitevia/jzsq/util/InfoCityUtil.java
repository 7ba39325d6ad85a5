/*
 * Holds a list of CityBean objects through a plain getter and setter, starting out as null.
 */
package com.mitevia.jzsq.util;

import com.mitevia.jzsq.bean.CityBean;

import java.util.List;

public class InfoCityUtil {

	private List<CityBean> citybean;

	public List<CityBean> getCitybean() {
		return citybean;
	}

	public void setCitybean(List<CityBean> citybean) {
		this.citybean = citybean;
	}
}
