/*
 * Backs a home-page goods list in which each row shows a product image, title, price and
 * struck-through original price from one GoodsBean. The constructor works out the usable width
 * once and prepares the image-loading objects. getView reads both on every row: it sizes the image
 * as a square from that width and hands the bean's describe value to ImageLoadUtils as the image
 * source. The adapter keeps and edits the list it was given, so delete and setList change what
 * getCount and getView see on the next redraw.
 */
package com.mitevia.jzsq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.util.AsyncImageLoader;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.ImageLoadUtils;
import com.mitevia.jzsq.util.SQTUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页产品列表Adapter
 * 
 */
public class HomeGoodsAdapter extends BaseAdapter {
	private static final String tag = "HomeAdapter";
	private List<GoodsBean> list = new ArrayList<GoodsBean>();;
	private Context context;
	private int width;
	private Object[] imageLoadObj;
	private AsyncImageLoader loader = new AsyncImageLoader();

	public HomeGoodsAdapter(int width, Context c, List<GoodsBean> guides) {
		this.context = c;
		// Usable row width is the passed width minus 30 density-scaled pixels. For example, 1080
		// px at density 3 gives 1080 - 90 = 990.
		this.width = width - (int) (30 * DisplayUtil.DisplayDensity);
		list = guides;
		imageLoadObj = ImageLoadUtils.initImageLoad(context);
	}

	public List<GoodsBean> getList() {
		return list;
	}

	public void setList(List<GoodsBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 移除对象（从列表中删除对应数据对象）
	 */
	public void delete(GoodsBean msg) {
		// Removes the first element equal to msg by equals(). This method does not notify the list
		// view itself.
		list.remove(msg);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GoodsBean homebean = list.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call, so each row gets its own holder and fresh text and
		// paint flags.
		convertView = inflater.inflate(R.layout.item_homegood, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_goodTital = (TextView) convertView
				.findViewById(R.id.iv_goodTital);
		viewHolder.iv_goodPrice = (TextView) convertView
				.findViewById(R.id.iv_goodPrice);
		viewHolder.iv_goodOriPrice = (TextView) convertView
				.findViewById(R.id.iv_goodOriPrice);
		viewHolder.iv_good = (ImageView) convertView
				.findViewById(R.id.iv_good);
		convertView.setTag(viewHolder);
		// The image is a square one third of the usable width, so 990 px gives 330 × 330.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width/3,
				width/3);
		viewHolder.iv_good.setLayoutParams(param);

		// The describe field is passed as the image address, together with the loader objects
		// built in the constructor.
		ImageLoadUtils.loadImage(imageLoadObj,
				homebean.getDescribe(), viewHolder.iv_good);

		viewHolder.iv_goodTital.setText(homebean.getGoodsTitle());
		viewHolder.iv_goodPrice.setText("¥ "
				+ SQTUtil.getMoney(homebean.getPrice()));
		viewHolder.iv_goodOriPrice.setText("¥ "
				+ SQTUtil.getMoney(homebean.getOriPrice()));
		// setFlags replaces all paint flags of this TextView with the strike-through flag alone.
		viewHolder.iv_goodOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		return convertView;
	}

	class ViewHolder {
		ImageView iv_good;// 产品图片
		TextView iv_goodTital;// 产品名称
		TextView iv_goodPrice;// 商品价格
		TextView iv_goodOriPrice;// 商品原始价格
	}
}
