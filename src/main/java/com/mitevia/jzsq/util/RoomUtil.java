/*
 * Parses a JSON reply's "Houses" array into CityBean objects, with each entry's "Id" and "Name"
 * set as room id and name. Every non-null call clears, refills and returns the same static list,
 * so a list a caller kept changes on the next parse.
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
public class RoomUtil {
    OutputStream out = null;
    DataOutputStream outStream = null;
    InputStream input = null;
    private static CityBean city;

    private static List<CityBean> list = new ArrayList<CityBean>();

    /**
     * 解析返回的房屋数据
     *
     * @param content
     * @return
     * @throws JSONException
     */
    public static List<CityBean> getCity(String content) throws JSONException {
        // Null content skips parsing and returns the list from the previous call unchanged, which
        // may be empty.
        if (content != null) {
            JSONObject json = new JSONObject(content);
            // Throws JSONException if "Houses" is absent, before the list is cleared; optString
            // gives an empty string for a missing Id or Name.
            JSONArray jsonAll = json.getJSONArray("Houses");
            if (list.size() > 0) {// 采取去外面取值所意先清掉
                list.clear();
            }
            for (int i = 0; i < jsonAll.length(); i++) {
                JSONObject jo = jsonAll.getJSONObject(i);
                city = new CityBean();
                city.setRoomid(jo.optString("Id"));
                city.setRoomname(jo.optString("Name"));
                list.add(city);
            }
        }
        return list;
    }
}
