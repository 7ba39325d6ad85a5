/*
 * Renders the processing-history entries as a list in which every row is inflated anew and the
 * first row is highlighted. Each row shows an entry's title, handler name and deal time.
 */
package com.mitevia.jzsq.activity.applyhistoryinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Apply_History_Info_Adapter extends BaseAdapter {
	private List<ApplyInfoBean> list = new ArrayList<ApplyInfoBean>();
	private Context context;
	private String State = "";
	private String BillNo = "";
	
	public Apply_History_Info_Adapter(Context context, List<ApplyInfoBean> items,String State,String BillNo) {
		this.context = context;
		// The field's initial empty list is replaced by the caller's, so a null argument makes
		// getCount throw.
		this.list = items;
		this.State = State;
		this.BillNo = BillNo;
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
		// Row ids are just positions, so they change when entries are removed.
		return position;
	}
	
	/**
	 * ApplyInfoBean does not override equals, so only the same instance is removed; the list view
	 * is not told to refresh here.
	 */
	public void getDelete(ApplyInfoBean msg) {
		list.remove(msg);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplyInfoBean apply = list.get(position);
		// convertView is ignored and each row inflated fresh, so the blue text set for position 0
		// can never carry over to a recycled row, since the other branch does not reset colours.
		View view = LayoutInflater.from(context).inflate(R.layout.apply_history_info_item, null);
		ImageView ivDot = (ImageView) view.findViewById(R.id.iv_dot);
		TextView room = (TextView) view.findViewById(R.id.txtfroom);
		TextView tvPerson = (TextView) view.findViewById(R.id.tv_person);
		TextView project = (TextView) view.findViewById(R.id.txtfuproject);
		TextView date = (TextView) view.findViewById(R.id.txtfudate);
		
		// The latest entry is highlighted
		if (position == 0) {
			ivDot.setImageResource(R.drawable.dian_1);
			room.setTextColor(context.getResources().getColor(R.color.polyblue));
			tvPerson.setTextColor(context.getResources().getColor(R.color.polyblue));
			project.setTextColor(context.getResources().getColor(R.color.polyblue));
			date.setTextColor(context.getResources().getColor(R.color.polyblue));
		} else {
			ivDot.setImageResource(R.drawable.dian_2);
		}
		// Title goes in the room field, Name in the project field and DealTime in the date field.
		room.setText(apply.getTitle());
		project.setText(apply.getName());
		date.setText(apply.getDealTime());
		return view;
	}
}
