/*
 * Parses a JSON object whose "List" array holds news items into HomeBean objects with title, date,
 * content, picture URL and brief content. Results go into one static list that every call shares,
 * emptied and refilled each time, so a list returned earlier changes when the method runs again,
 * and null input returns that list unchanged.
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

public class HomeUtil { 
   private static HomeBean home; 
   private static List<HomeBean> list=new ArrayList<HomeBean>(); 
   OutputStream out=null; 
   DataOutputStream outStream=null;
   InputStream input=null; 
  
   public static List<HomeBean> parseNewsList(String  jsonString) throws JSONException { 
    if (jsonString!=null) { 
     JSONObject jsonObject=new JSONObject(jsonString); 
     JSONArray jsonArray = jsonObject.getJSONArray("List");
     // A missing or non-array "List" makes getJSONArray throw before the shared list is cleared,
     // so the previous results stay in it.
     if (list.size()>0) {
		list.clear();
	}
     for (int i=0;i<jsonArray.length();i++) { 
      JSONObject jsonItem=jsonArray.getJSONObject(i); 
      home=new HomeBean(); 
      home.setHtitle(jsonItem.optString("Title"));
      home.setHdate(jsonItem.optString("Date")); 
      home.setHinfo(jsonItem.optString("Content")); 
      home.setHimg(jsonItem.optString("PicUrl")); 
      home.setBriefbontent(jsonItem.optString("BriefContent")); 
      list.add(home); 
     } 
    } 
    return list; 
 
   } }
