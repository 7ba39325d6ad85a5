/*
 * Feeds an upward-scrolling news ticker. A non-empty list is reported as Integer.MAX_VALUE rows
 * and every position wraps onto the HomeBean list by modulo, so the ticker can keep scrolling
 * without reaching an end. Rows keep a ViewHolder in the view tag. When CommonUtils.pageNameBl
 * matches the package name checked here, a layout with an image is used, the image is loaded
 * through ImageLoader, and the date line shows the date and time.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 向上信息滚动的listview的adapter
 */
public class ScrollNewsAdapter extends BaseAdapter {

	private static final String tag = ScrollNewsAdapter.class.getSimpleName();

	private List<HomeBean> list = new ArrayList<HomeBean>();
	/**
	 * Options from CommonUtils, built once and reused for every image load.
	 */
	private DisplayImageOptions imageOption;

	public ScrollNewsAdapter(Context context, List<HomeBean> list) {
		this.context = context;
		this.list = list;
		imageOption = CommonUtils.getImageOptionRound(0);
	}

	@Override
	public int getCount() {
		// An empty list reports zero rows, which also keeps the modulo calls below from dividing
		// by zero.
		return list.size() == 0 ? 0 : (Integer.MAX_VALUE);
	}

	@Override
	public HomeBean getItem(int position) {
		// With 3 items, position 7 maps to 7 % 3 = 1, the second item.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// Ids repeat every list.size() positions.
		return position % list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeBean msg = list.get(position % list.size());
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		if (convertView == null) {
			if(CommonUtils.pageNameBl(context, "com.lanvezo.NJactivity")) {
				convertView = inflater.inflate(R.layout.jz_najin_marque_view, null);
			} else {
				convertView = inflater.inflate(R.layout.jz_marque_view, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tvMessageTitle);
			viewHolder.details = (TextView) convertView.findViewById(R.id.tvMessageDescribe);
			if(CommonUtils.pageNameBl(context, "com.lanvezo.NJactivity")) {
				// The image view is looked up only for the image layout, and only that same branch
				// uses it later.
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.item_zixun_tongzhi_img);
			}
			viewHolder.time = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvTime1 = (TextView) convertView.findViewById(R.id.tvTime1);
			viewHolder.tvTime2 = (TextView) convertView.findViewById(R.id.tvTime2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText("[ " + msg.gethCategoryName() + " ]  " + msg.getHtitle());
		String showDate1 = msg.getHdate();
		// The digits between "(" and "+" are read as epoch milliseconds; tvTime1 gets the day of
		// the month and tvTime2 the year and month.
		if(showDate1.indexOf("(") > 0 && showDate1.indexOf("+") > 0) {
			String timeText = showDate1.substring(showDate1.indexOf("(")+1, showDate1.indexOf("+"));
			long Time = Long.parseLong(timeText);
			Date d = new Date();
			d.setTime(Time);
			SimpleDateFormat DF1 = new SimpleDateFormat("dd");
			SimpleDateFormat DF2 = new SimpleDateFormat("yyyy-MM");
			viewHolder.tvTime1.setText(""+DF1.format(d));
			viewHolder.tvTime2.setText(""+DF2.format(d));
			if(CommonUtils.pageNameBl(context, "com.lanvezo.NJactivity")) {
				SimpleDateFormat DF3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// Overwrites the year and month with the full date and time.
				viewHolder.tvTime2.setText("" + DF3.format(d));
			}
		} else {
			// Unless both "(" and "+" are present, the raw date string is shown as is.
			viewHolder.tvTime1.setText("");
			viewHolder.tvTime2.setText(showDate1);
		}
		if(CommonUtils.pageNameBl(context, "com.lanvezo.NJactivity")) {
			String imgurl = msg.getHimg();
			if(!TextUtils.isEmpty(imgurl)) {
				ImageLoader.getInstance().displayImage(imgurl, viewHolder.imageView, imageOption);
			} else {
				viewHolder.imageView.setImageResource(R.drawable.ic_moren);
			}
		}
		// Appending "" turns a null summary into the text "null", so the placeholder appears only
		// for an empty string.
		String detail = msg.getBriefbontent() + "";
		if (TextUtils.isEmpty(detail)) {
			viewHolder.details.setText("暂无简介");
		} else {
			viewHolder.details.setText(detail);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView details;
		TextView time;
		TextView tvTime1;
		TextView tvTime2;
		ImageView imageView;
	}

	/**
	 * Set by the constructor and used in getView to inflate rows and check the package name.
	 */
	private Context context;
}
