/*
 * Shows visitor-pass history rows, filling six text fields in each row from one VisitorPassBean
 * and caching the looked-up views with the view-holder pattern.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class VisitorPassHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<VisitorPassBean> visitorPassList;
	/**
	 * Holds the holder of the row currently being bound. getView reassigns it on every call, so it
	 * is only meaningful during that call.
	 */
	private ViewHolder viewHolder;
	
	public VisitorPassHistoryAdapter(Context context, List<VisitorPassBean> visitorPassList){
		this.context = context;
		this.visitorPassList = visitorPassList;
	}
	
	@Override
	public int getCount() {
		return visitorPassList.size();
	}

	@Override
	public Object getItem(int position) {
		return visitorPassList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its views are looked up once, then stored as the row's tag.
		// Recycled rows fetch that holder back instead of searching the layout again.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_visistor_pass_history_item, null);
			
			viewHolder.tvVisitorName = (TextView)convertView.findViewById(R.id.tvVisitorName);
			viewHolder.tvVisitTime = (TextView)convertView.findViewById(R.id.tvVisitTime);
			viewHolder.tvIsDrive = (TextView)convertView.findViewById(R.id.tvIsDrive);
			viewHolder.tvVisitRoom = (TextView)convertView.findViewById(R.id.tvVisitRoom);
			viewHolder.tvVisitorNum = (TextView)convertView.findViewById(R.id.tvVisitorNum);
			viewHolder.tvVisitReason = (TextView)convertView.findViewById(R.id.tvVisitReason);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		VisitorPassBean visitorPass = visitorPassList.get(position);
		
		viewHolder.tvVisitorName.setText(visitorPass.getVisitorName());
		// Only the first 16 characters of DateUtil's formatted visit time are shown.
		viewHolder.tvVisitTime.setText(DateUtil.getCommonDate(visitorPass.getVisitTime()).substring(0, 16));
		// Whether the visitor drives is shown as 是 when true and 否 when false.
		if(visitorPass.isDrive())
			viewHolder.tvIsDrive.setText("是");
		else
			viewHolder.tvIsDrive.setText("否");
		viewHolder.tvVisitRoom.setText(visitorPass.getVisitRoom());
		// The visitor count is followed by the unit 人, so a count of 3 shows as "3 人".
		viewHolder.tvVisitorNum.setText(String.format("%1$d 人", visitorPass.getVisitorNum()));
		viewHolder.tvVisitReason.setText(visitorPass.getVisitReason());
		
		return convertView;
	}

	/**
	 * Caches a row's text views so that recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView tvVisitorName;
		TextView tvVisitTime;
		TextView tvIsDrive;
		TextView tvVisitRoom;
		TextView tvVisitorNum;
		TextView tvVisitReason; 
	}
	
}
