/*
 * Turns a JSON reply's "Communitys" array into CityBean entries that carry each item's Id and Name
 * as community fields.
 */
package com.mitevia.jzsq.util;

import com.mitevia.jzsq.bean.CityBean;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommUtil {

	private static CityBean city;
	/**
	 * One list for all calls: every parse clears and refills it and returns the same object, so
	 * earlier results change as well, and a null input hands back the last contents.
	 */
	private static List<CityBean> list = new ArrayList<CityBean>();

	OutputStream out = null;
	DataOutputStream outStream = null;
	InputStream input = null;

	public static List<CityBean> getCity(String str) throws JSONException {

		if (str != null) {
			JSONObject jsondata;
			JSONArray jsonArray;
			jsondata = new JSONObject(str);
			// Throws JSONException if the key is missing; missing Id or Name become "" through
			// optString.
			jsonArray = jsondata.getJSONArray("Communitys");

			if (list.size() > 0) {
				list.clear();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				city = new CityBean();
				city.setCommunityid(item.optString("Id"));
				city.setCommunityname(item.optString("Name"));
				list.add(city);
			}
		}
		return list;
	}

}
