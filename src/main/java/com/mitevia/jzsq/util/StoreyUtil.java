/*
 * Parses the same way as RoomUtil but over the "Buildings" array, setting storey id and name on
 * each CityBean. It keeps its own static list, which every non-null call clears, refills and
 * returns, so a list a caller kept changes on the next parse.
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

/**
 * 解析数据
 * 
 */
public class StoreyUtil {
	OutputStream out = null;
	DataOutputStream outStream = null;
	InputStream input = null;
	private static CityBean city;

	private static List<CityBean> list = new ArrayList<CityBean>();

	/**
	 * 解析返回的楼栋数据
	 * 
	 * @param content
	 * @return
	 * @throws JSONException
	 */
	public static List<CityBean> getCity(String content) throws JSONException {
		if (content != null) {
			JSONObject json = new JSONObject(content);
			// A missing "Buildings" array throws before the list is cleared, so the previous
			// results stay in place.
			JSONArray jsonAll = json.getJSONArray("Buildings");
			if (list.size() > 0) {// 采取去外面取值所意先清掉
				list.clear();
			}
			for (int i = 0; i < jsonAll.length(); i++) {
				JSONObject jo = jsonAll.getJSONObject(i);
				city = new CityBean();
				city.setStoreyid(jo.optString("Id"));
				city.setStoreyname(jo.optString("Name"));
				list.add(city);
			}
		}
		return list;
	}
}
