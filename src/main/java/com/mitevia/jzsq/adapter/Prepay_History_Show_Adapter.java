/*
 * Binds a list of ArrearageBean payment records to list rows, inflating the row layout only when
 * no view is passed back for reuse. Each row shows the item name, the amount split into whole and
 * fractional parts, the house, a pay date converted from a millisecond count embedded in the date
 * text, the bill date, the type and the settle type.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.lanvezo.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Prepay_History_Show_Adapter extends BaseAdapter {
	private Context context;

	/**
	 * The constructor replaces this with its argument, so the adapter reads from and removes from
	 * the caller's own list.
	 */
	private List<ArrearageBean> list = new ArrayList<ArrearageBean>();

	public Prepay_History_Show_Adapter(Context context, List<ArrearageBean> list) {
		this.context = context;
		this.list = list;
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

	public void getDelete(HomeBean msg) {
		// Removes by equals from the backing list; the list view only shows the change once the
		// adapter is notified of it.
		this.list.remove(msg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArrearageBean arr = list.get(position);
		if (convertView == null) {
			LayoutInflater lf = LayoutInflater.from(context);
			convertView = lf.inflate(R.layout.prepay_history_item, null);
		}
		TextView tv_itemname = (TextView) convertView.findViewById(R.id.tv_itemname);
		TextView txt_totalmoney = (TextView) convertView.findViewById(R.id.txt_totalmoney);
		TextView txt_totalmoney1 = (TextView) convertView.findViewById(R.id.txt_totalmoney1);
		TextView tv_room = (TextView) convertView.findViewById(R.id.tv_room);
		TextView tv_paydate = (TextView) convertView.findViewById(R.id.tv_paydate);
		TextView tv_billdata = (TextView) convertView.findViewById(R.id.tv_billdate);
		TextView tv_itemtype = (TextView) convertView.findViewById(R.id.tv_itemtype);
		TextView tv_settletype = (TextView) convertView.findViewById(R.id.tv_settletype);
		tv_itemname.setText(arr.getTollItem());
		String money = arr.getAmount();
		String money1 = "";
		String money2 = "";
		// Splits at the first dot, so "123.45" shows "123" and ".45"; an amount with no dot leaves
		// both fields empty.
		if(money.indexOf(".") > -1) {
			money1 = money.substring(0, money.indexOf("."));
			money2 = money.substring(money.indexOf("."), money.length());
		}
		txt_totalmoney.setText(money1);
		txt_totalmoney1.setText(money2);
		tv_room.setText(arr.getHouse());
		String paydate = arr.getDate();
		// Needs a "(" after the first character and a "+" after it. The digits between them, e.g.
		// "1500000000000" in "/Date(1500000000000+0800)/", are read as epoch milliseconds and
		// shown as yyyy-MM-dd. Non-digit text there makes parseLong throw.
		if(paydate.indexOf("(") > 0 && paydate.indexOf("+") > paydate.indexOf("(")) {
			String timeText = paydate.substring(paydate.indexOf("(")+1, paydate.indexOf("+"));
			long Time = Long.parseLong(timeText);
			Date d = new Date();
			d.setTime(Time);
			SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
			tv_paydate.setText(""+DF.format(d));
		}
		tv_billdata.setText(arr.getCalcDate());
		tv_itemtype.setText(arr.getType());
		tv_settletype.setText(arr.getSettleType());
		return convertView;
	}
}
