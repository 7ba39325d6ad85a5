/*
 * Renders home-page news rows. Each row has an optional "[ category ]" prefix on the title, an
 * MM-dd date, a brief with a placeholder when empty, and an image loaded through Universal Image
 * Loader. getView inflates a fresh row each call. The divider is hidden only on the last position.
 * The list reference can be swapped with setList or trimmed with delete. Either way the caller
 * must request a refresh.
 */
package com.mitevia.jzsq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.util.AsyncImageLoader;
import com.mitevia.jzsq.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页listView  adapter(内嵌网页)
 */
public class NJHomeAdapter extends BaseAdapter {
	private Context context;
	private List<HomeBean> list = new ArrayList<HomeBean>();// 数据list集合
	private AsyncImageLoader loader = new AsyncImageLoader(); //异步加载图片
	private DisplayImageOptions imageOption; 

	
	public NJHomeAdapter(Context context, List<HomeBean> list) {
		this.context = context;
		this.list = list;
		// A corner radius of 0 gives the display options used for every image in getView.
		imageOption = CommonUtils.getImageOptionRound(0);
	}
	
	
	public List<HomeBean> getList() {
		return list;
	}


	public void setList(List<HomeBean> list) {
		this.list = list;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HomeBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes by equals and does not notify; the caller refreshes the view.
	 */
	public void delete(HomeBean msg) {
		list.remove(msg);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HomeBean homebean = list.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// No recycling: each call inflates a new row, so the divider hidden below is visible again
		// on every other row.
		View view = inflater.inflate(R.layout.item_zixun_tongzhigonggao, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.title = (TextView) view.findViewById(R.id.item_zixun_tongzhi_title);
		viewHolder.details = (TextView) view.findViewById(R.id.item_zixun_tongzhi_detail);
		viewHolder.time = (TextView) view.findViewById(R.id.item_zixun_tongzhi_time);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.item_zixun_tongzhi_img);
		viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
		view.setTag(viewHolder);

		if (position == list.size() - 1) {
			viewHolder.tv_line.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(homebean.gethCategoryName())){
			// With category "公告" and title "T" the text becomes "[ 公告 ]  T", with two spaces after
			// the bracket.
			viewHolder.title.setText("[ " + homebean.gethCategoryName() + " ]  " + homebean.getHtitle());
		}else {
			viewHolder.title.setText(homebean.getHtitle());
		}
		
		String showDate = homebean.getHdate();
		// Accepts either "/Date(ms+zone)/" or a plain date string; other strings are shown as
		// they are.
		if(showDate.indexOf("(")>0 && showDate.indexOf("+")>showDate.indexOf("(")){
			// The digits between "(" and "+" are epoch milliseconds, formatted as MM-dd in the
			// device's default time zone; "(" at index 0 fails the check above and shows the raw
			// text.
			String strs=showDate.substring(showDate.indexOf("(")+1, showDate.indexOf("+"));
			long str=Long.parseLong(strs);
			Date d = new Date();
		    d.setTime(str);
		    SimpleDateFormat DF = new SimpleDateFormat("MM-dd");
		    viewHolder.time.setText(""+DF.format(d));
		}else {
			viewHolder.time.setText(showDate);
		}
		// Concatenating with "" always gives a String, so TextUtils.isEmpty only matches a brief
		// that is literally empty.
		String detail = ""+homebean.getBriefbontent();
		if (TextUtils.isEmpty(detail)) {
			viewHolder.details.setText("暂无简介");
		}else {
			viewHolder.details.setText(detail);
		}
		String imgurl=homebean.getHimg();
		if (!TextUtils.isEmpty(imgurl)) {
			// Universal Image Loader fetches and displays asynchronously with the rounded options;
			// an empty URL falls back to ic_moren.
			ImageLoader.getInstance().displayImage(imgurl, viewHolder.imageView, imageOption);
		}else {
			viewHolder.imageView.setImageResource(R.drawable.ic_moren);
		}
		
		return view;
	}

	
	class ViewHolder {
		TextView title;// 标题
		TextView details;// 简述
		TextView time;// 日期
		ImageView imageView;// 图片
		TextView tv_line;
	}

}
