/*
 * Lists strings as rows of the bleitem layout. Rows whose entry in an optional Boolean list is
 * false are greyed, and the row equal to an optional selected name is marked. Each constructor
 * fills only the lists it takes, so Canlist or selectedName may stay null. getView inflates a
 * fresh row on every call, so per-row settings such as the hidden divider never carry over between
 * positions.
 */
package com.mitevia.jzsq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvezo.activity.R;

import java.util.ArrayList;

public class BleSeleListviewAdapter extends BaseAdapter {

	private Context							context;
	private ViewHolder						viewHolder							= null;
	private ArrayList<String>				list;
	private ArrayList<Boolean>				Canlist;
	private String							selectedName;

	public BleSeleListviewAdapter(Context mctext, ArrayList<String> al) {
		context = mctext;
		list = al;

	}

	public BleSeleListviewAdapter(Context mctext, ArrayList<String> al,
			String selName) {
		context = mctext;
		list = al;
		selectedName = selName;

	}

	public BleSeleListviewAdapter(Context mctext, ArrayList<String> al,
			ArrayList<Boolean> canal) {
		context = mctext;
		list = al;
		Canlist = canal;

	}

	@Override
	public int getCount() {
		return ((list == null) ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, boxed as an Integer, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.bleitem,
				null);

		viewHolder.textView = (TextView) convertView.findViewById(R.id.itemText);
		viewHolder.NameText = (TextView) convertView.findViewById(R.id.NameText); // 名字
		viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
		viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox); //把checkbox控件先隐藏
		convertView.setTag(viewHolder);
		viewHolder.textView.setText(list.get(position));
		// With the constructors that take no Boolean list, Canlist is null; it may also be shorter
		// than list. In either case the exception is caught and the row keeps the layout's default
		// text colour.
		try {
			if (!Canlist.get(position)) {
				viewHolder.textView.setTextColor(Color.parseColor("#999999"));
			} else {
				viewHolder.textView.setTextColor(Color.parseColor("#333333"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Hides the divider under the last row only.
		if (position == list.size() - 1) {
			viewHolder.tv_line.setVisibility(View.GONE);
		}
		// Selection follows an exact string match with selectedName, and an empty or null name
		// selects no row.
		if (!TextUtils.isEmpty(selectedName) && selectedName.equals(list.get(position))) {
			viewHolder.mCheckBox.setSelected(true);
		} else {
			viewHolder.mCheckBox.setSelected(false);
		}
		viewHolder.mCheckBox.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewHolder {
		private TextView textView;
		private TextView NameText;
		private CheckBox mCheckBox;
		private TextView tv_line;

	}
}
