/*
 * Parses a JSON object whose "List" array holds news items into a new list of HomeBean objects,
 * one per item, in array order. Each item yields title, date, content, picture URL, hit count,
 * brief content, content id, activity flag, signup start and end times and category name. Null
 * input returns an empty list, and a missing or non-array "List" throws JSONException.
 */
package com.mitevia.jzsq.util;

import com.mitevia.jzsq.bean.HomeBean;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUtils {
	private static final String tag = HomeUtils.class.getSimpleName();
	private static HomeBean home;
	/**
	 * 开始解析
	 */
	public static List<HomeBean> parseNewsList(String jsonString) throws JSONException{
		List<HomeBean> list=new ArrayList<HomeBean>();
		if (jsonString!=null) {
			JSONObject jsonObject=new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("List");
			if(list.size()>0){
				list.clear();
			}
			int len = jsonArray.length();
			for (int i=0;i<len;i++) {
				JSONObject jsonItem=jsonArray.getJSONObject(i);
				home=new HomeBean();
				home.setHtitle(jsonItem.optString("Title"));
				home.setHdate(jsonItem.optString("Date")); 
				home.setHinfo(jsonItem.optString("Content"));
				home.setHimg(jsonItem.optString("PicUrl"));
				home.setHitCount(jsonItem.optString("HitCount"));
				home.setBriefbontent(jsonItem.optString("BriefContent"));
				// Absent keys fall back to the opt defaults: empty string for text, 0 for
				// ContentID and false for IsActivity.
				home.setContentID(jsonItem.optInt("ContentID"));
				home.sethIsActivity(jsonItem.optBoolean("IsActivity"));
				home.sethSignupStartTime(jsonItem.optString("ActivityBeginTime"));
				home.sethSignupEndTime(jsonItem.optString("ActivityEndTime"));
				home.sethCategoryName(jsonItem.optString("CategoryName"));
				list.add(home);
			} 
		} 
		return list; 
 
	} 

	OutputStream out=null;
	DataOutputStream outStream=null;
	InputStream input=null;
	
}
