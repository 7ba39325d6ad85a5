/*
 * Shows payment history entries, each a header with the total and the first paid item's type and
 * date, followed by one inflated sub-row per paid item. getView reuses convertView, so it empties
 * the sub-row container before adding the current entry's items. Without that step, sub-rows would
 * pile up on recycled views.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.PayHistoryBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Pay_History_Show_Adapter extends BaseAdapter{
	private List<PayHistoryBean> list = new ArrayList<PayHistoryBean>();
	private Context context;
	
	
	
	public Pay_History_Show_Adapter(Context c,List<PayHistoryBean> l){
		
		this.context = c;
		this.list = l;
	}

	

	@Override
	public int getCount() {
		return list.size();
	}



	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Removes by equals from the backing list; no refresh is triggered.
	 */
	public void getDelete(HomeBean msg){

		list.remove(msg);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayHistoryBean arr = list.get(position);
		if(convertView==null){
			LayoutInflater lf = LayoutInflater.from(context);
			convertView = lf.inflate(R.layout.pay_history_item, null);
		}
		TextView txt_totalmoney = (TextView) convertView.findViewById(R.id.txt_totalmoney);
		TextView txt_moneytype = (TextView) convertView.findViewById(R.id.txt_moneytype);
		TextView txt_Date = (TextView) convertView.findViewById(R.id.txt_Date);
		LinearLayout ly_itemadd = (LinearLayout) convertView.findViewById(R.id.ly_itemadd);
	
		
		txt_totalmoney.setText(arr.getPayTotal());
		// The header takes type and date from the first paid item, so every PayHistoryBean needs a
		// non-empty paid list or get(0) throws.
		txt_moneytype.setText("" + arr.getPaidList().get(0).getType() + "：");
		txt_Date.setText(arr.getPaidList().get(0).getDate());
		
			// Clearing is needed because a recycled convertView still holds the sub-rows of the
			// entry it last showed.
			ly_itemadd.removeAllViews();
		
		List<ArrearageBean> arrlist = arr.getPaidList();
		// Adds one pay_history_item_add row per paid item with its toll item, amount and
		// calculation date; an entry with three items adds three rows.
		for (int i = 0; i < arrlist.size(); i++) {
			ArrearageBean arr1 = arrlist.get(i);
			LayoutInflater lf = LayoutInflater.from(context);
			View view = lf.inflate(R.layout.pay_history_item_add, null);
			TextView view1 = (TextView) view.findViewById(R.id.tv_line);
			TextView tv_addview1 = (TextView) view.findViewById(R.id.tv_addview1);
			TextView tv_addview2 = (TextView) view.findViewById(R.id.tv_addview2);
			TextView tv_addview3 = (TextView) view.findViewById(R.id.tv_addview3);
			tv_addview1.setText(arr1.getTollItem());
			tv_addview2.setText(arr1.getAmount());
			tv_addview3.setText(arr1.getCalcDate());
			ly_itemadd.addView(view);
		}
		
		
		
		
		return convertView;
	}
	
	}
