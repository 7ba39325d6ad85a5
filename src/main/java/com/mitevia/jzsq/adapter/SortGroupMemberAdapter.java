package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ClientCodeBean;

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
			LinearLayout line = new LinearLayout(mContext);
			viewHolder.tvName = newText(line, 16, Color.BLACK);
			viewHolder.tvName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			viewHolder.tvPhone = newText(line, 16, Color.GRAY);
			convertView = line;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClientCodeBean bean = list.get(position);
		viewHolder.tvName.setText(bean.getName());
		viewHolder.tvPhone.setText(bean.getPhone());
		return convertView;
	}

	private TextView newText(LinearLayout parent, int sp, int color) {
		TextView textView = new TextView(mContext);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		textView.setTextColor(color);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		textView.setPadding(pad, pad, pad, pad);
		parent.addView(textView);
		return textView;
	}

	final static class ViewHolder {
		TextView tvName;
		TextView tvPhone;
	}
}
