/*
 * Binds IdNameBean items to jz_item_sort_by_letter rows and puts a letter header on the first row
 * of each letter group. getView maps a row to its section (the first char of its sort letter) and
 * then back to the first position holding that char. A row is a group's first exactly when the two
 * agree. The header shows only at the first occurrence of each char, so the list should be grouped
 * by letter. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mitevia.jzsq.bean.IdNameBean;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * The community (or street) list sorted by first letter: each row shows a name, and the first row
 * of each letter shows that letter above it as a group title.
 */
public class SortByLetterAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<IdNameBean> list;

	public SortByLetterAdapter(Context mContext, List<IdNameBean> list) {
		this.mContext = mContext;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jz_item_sort_by_letter, null);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tvLetter);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		IdNameBean bean = list.get(position);
		// 该字母的第一项显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(bean.getSortLetter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(bean.getName());
		return convertView;
	}

	/**
	 * The section of a position is the char of its sort letter.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Every item needs a non-null, non-empty sort letter, otherwise this throws.
		return list.get(position).getSortLetter().charAt(0);
	}

	/**
	 * The first position whose sort letter is the section's char, -1 if none.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the start, so each getView call costs time in proportion to the list length.
		for (int i = 0; i < getCount(); i++) {
			// Compares the upper-cased first char, so letters that differ only by case fall into
			// one section.
			if (list.get(i).getSortLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
