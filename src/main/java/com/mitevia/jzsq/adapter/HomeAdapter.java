/*
 * Shows news and notice items, inflating a fresh row and holder on every call. Each row shows the
 * title, prefixed by the category in brackets when one is set, a date shortened to month and day,
 * a brief with a placeholder, and an image. Remote images load through Universal Image Loader with
 * a rounded display option, and an empty URL falls back to a default drawable. setList swaps the
 * backing list by reference.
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

public class HomeAdapter extends BaseAdapter{

	private Context context;
	private List<HomeBean> list = new ArrayList<HomeBean>();
	private AsyncImageLoader loader = new AsyncImageLoader();
	private DisplayImageOptions imageOption;
	private static final String tag = "HomeAdapter";
	public HomeAdapter(Context context,List<HomeBean> data){
		this.context = context;
		list = data;
		// The display options are built once and reused for every image request.
		imageOption = CommonUtils.getImageOptionRound(0);
	}
	
	public List<HomeBean> getList() {
		return list;
	}

	/**
	 * Replaces the list reference; getCount and getView read the new list from then on.
	 */
	public void setList(List<HomeBean> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public HomeBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int id) {
		return id;
	}
	/**
	 * Removes the first element equal to msg; the list view changes only after the adapter is
	 * notified.
	 */
	public void delete(HomeBean msg) {  
        list.remove(msg);  
    }   
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeBean homebean = list.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_zixun_tongzhigonggao, null);
		
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.title = (TextView) view.findViewById(R.id.item_zixun_tongzhi_title);
		viewHolder.details = (TextView) view.findViewById(R.id.item_zixun_tongzhi_detail);
		viewHolder.time = (TextView) view.findViewById(R.id.item_zixun_tongzhi_time);
		viewHolder.imageView = (ImageView) view.findViewById(R.id.item_zixun_tongzhi_img);
		viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
		view.setTag(viewHolder);
		// The divider is hidden only on the last row; each row is freshly inflated, so the others
		// keep the layout's default.
		if (position==list.size()-1) {
			viewHolder.tv_line.setVisibility(View.GONE);
		}
		// With category "A" and title "B" the text becomes "[ A ]  B"; an empty category shows the
		// title alone.
		if (!TextUtils.isEmpty(homebean.gethCategoryName())) {
			viewHolder.title.setText("[ "+ homebean.gethCategoryName() + " ]  " + homebean.getHtitle());
		} else {
			viewHolder.title.setText(homebean.getHtitle());
		}
		String showDate1 = homebean.getHdate();
		// Dates like "/Date(ms+zone)/" become month-day text; other strings are shown
		// as they are.
		if(showDate1.indexOf("(")>0&&showDate1.indexOf("+")>0){
		// Takes the digits between "(" and "+" as epoch milliseconds; the part after "+" is
		// dropped and the device time zone applies.
		String strs = showDate1.substring(showDate1.indexOf("(")+1, showDate1.indexOf("+"));
		long millis = Long.parseLong(strs);
		Date d = new Date(); 
		d.setTime(millis); 
		SimpleDateFormat DF = new SimpleDateFormat("MM-dd");
			viewHolder.time.setText(""+DF.format(d));
		}else{
			viewHolder.time.setText(showDate1);
		}
		// A null brief becomes the text "null", so the placeholder appears only for an empty
		// brief.
		String detail = "" + homebean.getBriefbontent();
		if(TextUtils.isEmpty(detail)){
			viewHolder.details.setText("暂无简介");
		}else{
				viewHolder.details.setText(detail);
		}
		String imgurl = homebean.getHimg();
		// Non-empty URLs load asynchronously into the row's image; otherwise the default picture
		// is set right away.
		if(!TextUtils.isEmpty(imgurl)){
		ImageLoader.getInstance().displayImage(imgurl, viewHolder.imageView, imageOption);
		}else{
			viewHolder.imageView.setImageResource(R.drawable.ic_moren);
		}
		
		return view;
	}
	
	class ViewHolder{
		TextView title; 
		TextView details;
		TextView time;
		ImageView imageView;
		TextView tv_line;
		
	}
	
}
