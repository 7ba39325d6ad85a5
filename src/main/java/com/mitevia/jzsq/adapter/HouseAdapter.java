/*
 * Fills house listing rows from HouseBean items, covering both rentals and sales. getView inflates
 * a fresh row on each call and binds its views into the single ViewHolder created in the
 * constructor. It then picks rent or sale wording according to isHouseRentInfo. Pictures are
 * loaded through the Universal Image Loader singleton, with a bundled default when the bean has no
 * picture address. A recommend badge is shown or hidden on each row.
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

import com.mitevia.jzsq.bean.HouseBean;
import com.mitevia.jzsq.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

import java.util.List;

public class HouseAdapter extends BaseAdapter {
	private Context context;
	private List<HouseBean> houseList;
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * One holder is shared by every row. Each getView call overwrites its fields with the views of
	 * the row being built, so it only refers to the latest row.
	 */
	private ViewHolder viewHolder;
	
	public HouseAdapter(Context context,List<HouseBean> houseList) {
		this.context=context;
		this.houseList=houseList;
		viewHolder = new ViewHolder();
	}
	
	@Override
	public int getCount() {
		return houseList.size();
	}

	@Override
	public Object getItem(int position) {
		return houseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.jz_house_sell_item, null);
		viewHolder.ivHousePic=(ImageView)view.findViewById(R.id.ivHousePic);
		viewHolder.tvHouseType=(TextView)view.findViewById(R.id.tvHouseType);
		viewHolder.tvHouseArea=(TextView)view.findViewById(R.id.tvHouseArea);
		viewHolder.tvRentPrice=(TextView)view.findViewById(R.id.tvRentPrice);
		viewHolder.tvDanWei=(TextView)view.findViewById(R.id.tvDanWei);
		viewHolder.tvAreaName=(TextView)view.findViewById(R.id.tvAreaName);
		viewHolder.tvRentWay=(TextView)view.findViewById(R.id.tvRentWay);
		viewHolder.tvIsRecommend=(TextView)view.findViewById(R.id.tvIsRecommend);
		
		HouseBean houseInfo=houseList.get(position);
		

		// A null or empty picture address shows the default drawable and skips the image loader.
		if(TextUtils.isEmpty(houseInfo.getPictureUrl())){
			viewHolder.ivHousePic.setImageResource(R.drawable.jz_ic_default);
		}else{
			ImageLoader.getInstance().displayImage(houseInfo.getPictureUrl(), viewHolder.ivHousePic);
		}
		
		viewHolder.tvHouseType.setText(houseInfo.getHouseType() + "室");
		viewHolder.tvHouseArea.setText(houseInfo.getHouseArea() + "平米");
		
		// Rental rows show the monthly rent with the per-month unit, the community name and the
		// rent way. Sale rows show the total price in the ten-thousand unit, the area name, and
		// the community name in the rent-way slot.
		if(houseInfo.isHouseRentInfo()){
			// Concatenating with "" turns the price into a String before it is passed to setText.
			viewHolder.tvRentPrice.setText(houseInfo.getRentPrice() + "");
			viewHolder.tvDanWei.setText("元/月");
			viewHolder.tvAreaName.setText(houseInfo.getCommunityName());
			viewHolder.tvRentWay.setText(houseInfo.getRentWay());
		}else{
			viewHolder.tvRentPrice.setText(houseInfo.getTotalPrice() + "");
			viewHolder.tvDanWei.setText("万");
			viewHolder.tvAreaName.setText(houseInfo.getAreaName());
			viewHolder.tvRentWay.setText(houseInfo.getCommunityName());
		}
		
		// Both branches set the visibility, so every row ends with a definite badge state.
		if(houseInfo.isRecommend()){
			viewHolder.tvIsRecommend.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvIsRecommend.setVisibility(View.GONE);
		}
		
		return view;
	}

	class ViewHolder {
		ImageView ivHousePic;
		TextView tvHouseType,tvHouseArea,tvRentPrice,tvDanWei,tvAreaName,tvRentWay,tvIsRecommend;
	};
	
}
