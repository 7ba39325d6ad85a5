/*
 * Turns a JSON object's "Citys" array into PersonalBean objects, one per element, so three
 * elements give three beans.
 */
package com.mitevia.jzsq.util;

import com.mitevia.jzsq.bean.PersonalBean;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalUtil {

    /**
     * Static and shared: each call clears and refills this same list and returns it, so a list
     * held from an earlier call changes too.
     */
    private static List<PersonalBean> list = new ArrayList<PersonalBean>();
    private static PersonalBean personalBean;
	
	/**
	 * 从json转换成对象
	 * @throws JSONException 
	 */
	public static List<PersonalBean> parsePersonalList(String value) throws JSONException {
		
		// Null input returns the list as the previous call left it.
		if(value!=null){
        	
        	JSONObject object=new JSONObject(value);
			// A missing "Citys" key throws JSONException before the list is cleared.
			JSONArray  array=object.getJSONArray("Citys");

			if(list.size()>0){
				list.clear();
			}
        	
			for(int i=0;i<array.length();i++){
				
				array.getJSONObject(i);
				
				personalBean = new PersonalBean();
				
				list.add(personalBean);
			}
        }
		return list;
	}
	
	
	OutputStream out = null;

	DataOutputStream outStream = null;

	InputStream	input = null;




}
