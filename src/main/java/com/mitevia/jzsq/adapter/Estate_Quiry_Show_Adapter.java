/*
 * Lists estate charge items as project and amount pairs, inflating a new row for each call from
 * the caller's shared list.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.EstateBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Estate_Quiry_Show_Adapter extends BaseAdapter{

	private Context context;
	private List<EstateBean> list = new ArrayList<EstateBean>();
	/**
	 * The caller's list is kept by reference, so its changes and getDelete affect the same data.
	 */
	public Estate_Quiry_Show_Adapter(Context context,List<EstateBean> data){
		this.context = context;
		list = data;
	}
	
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int id) {
		return id;
	}
	/**
	 * Removes the first element equal to msg; the view changes only after the adapter is notified.
	 */
	public void getDelete(EstateBean msg) {  
        list.remove(msg);  
    }   
	public View getView(int position, View convertView, ViewGroup parent) {
		EstateBean stat = list.get(position);
		LayoutInflater lf = LayoutInflater.from(context);
		View view = lf.inflate(R.layout.estate_quiry_show_item, null);
		TextView project = (TextView) view.findViewById(R.id.txtyproject);
		TextView money = (TextView) view.findViewById(R.id.txtymoney);
		// Concatenating with "" turns a null value into the text "null" instead of throwing.
		project.setText(""+stat.getYproject());
		money.setText(""+stat.getYmoney());
		return view;
	}

	
	
}
