/*
 * Binds HouseRentBean names to single-text rows and marks the selected row by background colour:
 * white for the row whose index equals getposition, light grey for the rest. refreshList replaces
 * the list reference and refreshPosition moves the selection, and each redraws the rows through
 * notifyDataSetChanged.
 */
package com.mitevia.jzsq.activity.houserentandsell;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HouseRentBean;
import com.lanvezo.activity.R;

import java.util.List;

public class HouseRentTwoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<HouseRentBean> list;
	private int getposition;

	public HouseRentTwoAdapter(Context c, List<HouseRentBean> list, int pots) {
		mContext = c;
		this.list = list;
		this.getposition = pots;
		inflater = LayoutInflater.from(c);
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
		// The id is the row index, not the bean's getId.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Blurb blurb;
		HouseRentBean infoVO = list.get(position);
		if (convertView == null) {
			blurb = new Blurb();
			convertView = inflater.inflate(R.layout.houserenttwo_item, null);
			blurb.name = (TextView) convertView.findViewById(R.id.message_item_textView01);
			convertView.setTag(blurb);
		} else {
			blurb = (Blurb) convertView.getTag();
		}
		blurb.name.setText(infoVO.getName());
		// position is always below list.size(), so any getposition outside 0..size-1, such as -1,
		// or 4 with four rows, leaves every row grey.
		if (getposition < list.size() && position == getposition) {
			blurb.name.setBackgroundColor(Color.WHITE);
		} else {
			// Both branches set a colour because a recycled row may still carry the white
			// background of the row it showed before.
			blurb.name.setBackgroundColor(0xfff5f5f5);
		}
		return convertView;
	}

	class Blurb {
		TextView name;
	}

	public void refreshList(List<HouseRentBean> list2) {
		list = list2;
		this.notifyDataSetChanged();
	}

	public void refreshPosition(int current) {
		getposition = current;
		this.notifyDataSetChanged();
	}

}
