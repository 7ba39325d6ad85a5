/*
 * Binds a list of HouseRentBean rows to views that show each name, plus an image that is visible
 * only on the selected row. The selection lives in getposition, which the constructor sets and
 * refreshPosition replaces, while refreshList swaps the backing list. Both refresh methods call
 * notifyDataSetChanged, so the list view calls getView again for every visible row.
 */
package com.mitevia.jzsq.activity.houserentandsell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HouseRentBean;
import com.lanvezo.activity.R;

import java.util.List;

public class HouseRentOneAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<HouseRentBean> list;
	/**
	 * Holds either the selected row index or the selected item id; a value that matches no row
	 * leaves every indicator hidden.
	 */
	private int getposition;

	public HouseRentOneAdapter(Context c, List<HouseRentBean> list, int pots) {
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
		// The list may have been swapped by refreshList, so the row is always read from the current
		// list.
		HouseRentBean infoVO = list.get(position);
		if (convertView == null) {
			blurb = new Blurb();
			convertView = inflater.inflate(R.layout.houserentone_item, null);
			blurb.name = (TextView) convertView.findViewById(R.id.message_item_textView01);
			blurb.getiv = (ImageView) convertView.findViewById(R.id.message_item_iv);
			// The holder is stored as the view's tag so that a recycled convertView skips the
			// findViewById lookups.
			convertView.setTag(blurb);
		} else {
			blurb = (Blurb) convertView.getTag();
		}
		blurb.name.setText(infoVO.getName());
		// The selection may be either a row index or an item id
		if (getposition < list.size() && position == getposition) {
			blurb.getiv.setVisibility(View.VISIBLE);
		} else if (getposition == infoVO.getId()) {
			blurb.getiv.setVisibility(View.VISIBLE);
		} else {
			// Recycled views keep their last visibility, so every row must set it explicitly.
			blurb.getiv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Blurb {
		TextView name;
		ImageView getiv;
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
