/*
 * Binds ClientCodeBean items to jz_item_convenient_phone rows that show a name and a phone. A row
 * is inflated only when the list view offers none to recycle. Its two TextViews are found once and
 * kept in a ViewHolder set as the row's tag, so later binds skip the lookups. The list is read
 * live by reference.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ClientCodeBean;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * The convenience-phone list: a name and its phone number a row.
 */
public class SortGroupMemberAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClientCodeBean> list;

	public SortGroupMemberAdapter(Context mContext, List<ClientCodeBean> list) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jz_item_convenient_phone, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set again on every bind, so a recycled row never keeps the previous
		// item's values.
		ClientCodeBean bean = list.get(position);
		viewHolder.tvName.setText(bean.getName());
		viewHolder.tvPhone.setText(bean.getPhone());
		return convertView;
	}

	final static class ViewHolder {
		TextView tvName;
		TextView tvPhone;
	}
}
