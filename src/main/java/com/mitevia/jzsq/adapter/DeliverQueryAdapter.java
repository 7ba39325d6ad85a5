/*
 * Shows delivery records using the view-holder pattern. A row is inflated only when no recycled
 * view is offered; its TextViews are cached in a holder stored as the row's tag and looked up
 * again on reuse. Every field is rebound on each call, and signed and unsigned deliveries get
 * different state text, colour and time.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.DeliverBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class DeliverQueryAdapter extends BaseAdapter {
	private Context context;
	private List<DeliverBean> deliverList;
	/**
	 * Holds only the holder of the row most recently bound; each getView overwrites it.
	 */
	private ViewHolder viewHolder;

	public DeliverQueryAdapter(Context context, List<DeliverBean> deliverList) {
		this.context = context;
		this.deliverList = deliverList;
	}

	public int getCount() {
		return deliverList.size();
	}

	public Object getItem(int position) {
		return deliverList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means nothing can be recycled, so a new row and holder are built;
		// otherwise the cached holder comes from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_deliver_query_item, null);
			viewHolder.tvDeliverState = (TextView) convertView.findViewById(R.id.tvDeliverState);
			viewHolder.tvDeliverType = (TextView) convertView.findViewById(R.id.tvDeliverType);
			viewHolder.tvDeliverNo = (TextView) convertView.findViewById(R.id.tvDeliverNo);
			viewHolder.tvDeliverDescribe = (TextView) convertView.findViewById(R.id.tvDeliverDescribe);
			viewHolder.tvDeliverReceiver = (TextView) convertView.findViewById(R.id.tvDeliverReceiver);
			viewHolder.tvDeliverAddress = (TextView) convertView.findViewById(R.id.tvDeliverAddress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DeliverBean deliverInfo = deliverList.get(position);
		// Both branches set the text, the colour and tvDeliverType, so a recycled row never keeps
		// the previous delivery's values; tvDeliverType holds the sign time, or is empty when
		// unsigned.
		if (deliverInfo.isSigned()) {
			viewHolder.tvDeliverState.setText("已收取");
			viewHolder.tvDeliverState.setTextColor(context.getResources().getColor(R.color.login_txt_color));
			viewHolder.tvDeliverType.setText(DateUtil.getCommonDate(deliverInfo.getSignTime()));
		} else {
			viewHolder.tvDeliverState.setText("未收取");
			viewHolder.tvDeliverState.setTextColor(context.getResources().getColor(R.color.polyblue));
			viewHolder.tvDeliverType.setText("");
		}
		viewHolder.tvDeliverNo.setText(deliverInfo.getDeliverNo());
		// The description field shows the delivery type, while the type field above shows the sign
		// time.
		viewHolder.tvDeliverDescribe.setText(deliverInfo.getDeliverType());
		viewHolder.tvDeliverReceiver.setText(deliverInfo.getDeliverReceiver());
		viewHolder.tvDeliverAddress.setText(deliverInfo.getDeliverAddress());
		return convertView;
	}

	/**
	 * Static so it holds no reference to the adapter; one instance is cached per inflated row.
	 */
	static class ViewHolder {
		TextView tvDeliverAddress;
		TextView tvDeliverNo;
		TextView tvDeliverType;
		TextView tvDeliverState;
		TextView tvDeliverDescribe;
		TextView tvDeliverReceiver;
	}

}
