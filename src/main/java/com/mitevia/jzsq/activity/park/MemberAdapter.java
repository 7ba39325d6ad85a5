/*
 * Shows Member records as rows of jz_item_member and sends taps on a row or its delete button to
 * one shared click listener. getView inflates a row only when no recycled view is offered. It
 * caches the row's child views in a ViewHolder stored as the row's tag, then fills name, phone and
 * ID number on every call. The list is kept by reference and read live, so changes to it show on
 * the next redraw.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.Member;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * The company's members: name, phone and ID number a row, with a delete button. The row body
 * (R.id.lyMemberItem, to edit) and the delete button (R.id.layRemove) go to the screen's click
 * listener, each tagged with the row's position.
 */
public class MemberAdapter extends BaseAdapter {

	private Context context;
	private List<Member> list;
	private View.OnClickListener clickListener;

	public MemberAdapter(Context context, List<Member> list, View.OnClickListener clickListener) {
		this.context = context;
		this.list = list;
		this.clickListener = clickListener;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_member, null);
			viewHolder.item = convertView.findViewById(R.id.lyMemberItem);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			viewHolder.tvPersonId = (TextView) convertView.findViewById(R.id.tvPersonId);
			viewHolder.remove = convertView.findViewById(R.id.layRemove);
			// Set only once for each inflated row: every row uses the same listener, so a recycled
			// row keeps it.
			viewHolder.item.setOnClickListener(clickListener);
			viewHolder.remove.setOnClickListener(clickListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Member member = list.get(position);
		// Re-tagged on every bind, because a recycled row may now show another position. The
		// listener reads this Integer tag to pick the member, and a stale tag would make it act on
		// the wrong one.
		viewHolder.item.setTag(position);
		viewHolder.remove.setTag(position);
		viewHolder.tvName.setText(member.getName());
		// A null phone or ID number is joined as the text "null".
		viewHolder.tvPhone.setText("电话：" + member.getPhone());
		viewHolder.tvPersonId.setText("身份证号：" + member.getPersonId());
		return convertView;
	}

	final static class ViewHolder {
		View item;
		TextView tvName;
		TextView tvPhone;
		TextView tvPersonId;
		View remove;
	}
}
