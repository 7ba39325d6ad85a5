/*
 * Lists strings as single-choice rows, marking the row whose text equals selectedName and hiding
 * the divider on the last row.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvezo.activity.R;

import java.util.ArrayList;

public class SingleChoiceListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private String selectedName;

	private ViewHolder viewHolder = null;

	public SingleChoiceListAdapter(Context context, ArrayList<String> list, String selectedName) {
		this.context = context;
		this.list = list;
		this.selectedName = selectedName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a new view are built on every call and convertView is not used. Each
		// row therefore starts from a fresh layout, and the divider hidden on the last row does
		// not carry over to other rows.
		viewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.jz_item_single_choice_car_num, null);
		viewHolder.textView = (TextView) view.findViewById(R.id.itemText);
		viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
		viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
		view.setTag(viewHolder);
		viewHolder.textView.setText(list.get(position));
		if(position==(list.size()-1))
			viewHolder.tv_line.setVisibility(View.GONE);

		// Sets the checkbox's selected state rather than its checked state; a null or empty
		// selectedName marks no row.
		if (!TextUtils.isEmpty(selectedName) && selectedName.equals(list.get(position))) {
			viewHolder.mCheckBox.setSelected(true);
		} else {
			viewHolder.mCheckBox.setSelected(false);
		}
		return view;
	}

	static class ViewHolder {
		private TextView textView;
		private TextView tv_line;
		private CheckBox mCheckBox;
	}
}
