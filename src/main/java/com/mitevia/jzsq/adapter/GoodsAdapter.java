/*
 * Shows goods posts in one of two modes chosen by the hosting context. Under FleaMarketActivity a
 * row shows the browse count and a buy or sell icon. Under any other host it shows a status icon
 * plus edit, cancel and finish controls, driven by the deal and check status codes. Each row's
 * controls get their own listener that remembers the row position. Finish and cancel open a
 * confirm dialog that calls MyPublishInfoActivity.submitEditDeal, and edit opens
 * PublishSellOrBuyInfoActivity with the goods and its thumbnails.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.FleaMarketActivity;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.activity.PublishSellOrBuyInfoActivity;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ItemFourThumbnailView;

import java.io.Serializable;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
	
	/**
	 * Shared with the caller; the listeners read posts from it by their stored position when
	 * clicked.
	 */
	public List<GoodsBean> goodsList;
	private Context context;
	private ViewHolder viewHolder;
	private EditDealClickListener editDealListener;
	/**
	 * Set to the clicked row's index each time an edit-bar button is tapped.
	 */
	public int position;
	/**
	 * These values equal the codes passed to submitEditDeal below: 1 for cancel and 2 for finish.
	 */
	public final int Edit_Deal_Cancel = 0x01;
	public final int Edit_Deal_Finish = 0x02;
	private static final String tag = "GoodsAdapter";
	
	public GoodsAdapter(Context context, List<GoodsBean> goodsList) {
		this.goodsList = goodsList;
		this.context = context;
		// One holder serves the whole adapter and is refilled on every getView, so its fields only
		// point at the row being bound at the moment.
		viewHolder = new ViewHolder();
	}

	public int getCount() {
		return goodsList.size();
	}

	public Object getItem(int position) {
		return goodsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so visibility settings
		// never leak between rows.
		View convertView0 = LayoutInflater.from(context).inflate(R.layout.jz_goods_item, null);
		viewHolder.tvGoodsTitle = ((TextView) convertView0.findViewById(R.id.tvGoodsTitle));
		viewHolder.tvPriceNewLevel = ((TextView) convertView0.findViewById(R.id.tvPriceNewLevel));
		viewHolder.tvDecimalPart = ((TextView) convertView0.findViewById(R.id.tvDecimalPart));
		viewHolder.tvPublishTime = ((TextView) convertView0.findViewById(R.id.tvPublishTime));
		viewHolder.ivInfoCategory = ((ImageView) convertView0.findViewById(R.id.ivInfoCategory));
		viewHolder.severalThumbnail = ((ItemFourThumbnailView) convertView0.findViewById(R.id.severalThumbnailView));
		if (context instanceof FleaMarketActivity) {
			viewHolder.tvBrowsePerson = ((TextView) convertView0.findViewById(R.id.tvBrowsePerson));
		} else {
			// A new listener per row captures this position, so clicks act on the right post even
			// though the holder is shared.
			editDealListener = new EditDealClickListener(position);
			viewHolder.layBrowsePerson = convertView0.findViewById(R.id.layBrowserPerson);
			viewHolder.layEditDeal = convertView0.findViewById(R.id.layEditDeal);
			
			viewHolder.layEditDeal.setVisibility(View.VISIBLE);
			
			viewHolder.tvFinishDeal = (TextView) convertView0.findViewById(R.id.tvFinishDeal);
			viewHolder.tvFinishDeal.setOnClickListener(editDealListener);
			viewHolder.tvCancelDeal = (TextView) convertView0.findViewById(R.id.tvCancelDeal);
			viewHolder.tvCancelDeal.setOnClickListener(editDealListener);
			viewHolder.tvEditDeal = (TextView) convertView0.findViewById(R.id.tvEditDeal);
			viewHolder.tvEditDeal.setOnClickListener(editDealListener);
		}
		
		
		GoodsBean goods = goodsList.get(position);
		
		// Thumbnails are shown only for a positive accessory id; zero or negative hides the strip.
		if (goods.getAccessoryId() > 0) {
			viewHolder.severalThumbnail.setVisibility(View.VISIBLE);
			viewHolder.severalThumbnail.setPictureId(goods.getAccessoryId(), 60);
		} else {
			viewHolder.severalThumbnail.setVisibility(View.GONE);
		}
		
		viewHolder.tvGoodsTitle.setText(goods.getGoodsTitle());
		
		String twoDecimalPrice = CommonUtils.getRemainTwoDecimal(goods.getPrice());
		viewHolder.tvPriceNewLevel.setText(goods.getNewLevel() + " / " + twoDecimalPrice);
				
		DateUtil.getCurrentFormatTime();
		DateUtil.getYesterdayCommonDate();
		String publishTime = DateUtil.getCommonDate(goods.getPublishTime());
		// Keeps the first 16 characters of the formatted time; a shorter string makes substring
		// throw.
		viewHolder.tvPublishTime.setText(publishTime.substring(0, 16));
		if (context instanceof FleaMarketActivity) {
			viewHolder.tvBrowsePerson.setText(goods.getBrowserPerson() + "人");
			if ("求购".equals(goods.getInfoCategory())) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_qiugou);
			} else if ("出售".equals(goods.getInfoCategory())) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_chushou);
			}
			
		} else {
			viewHolder.layBrowsePerson.setVisibility(View.GONE);
			// Icon priority: a deal status of 1 or 2 wins, then a check status of 0 or 2, then the
			// buy or sell category; if none matches, the layout's default image stays.
			if (1 == goods.getDealStatus()) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_wancheng);
			} else if (2 == goods.getDealStatus()) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_quxiao);
			} else if (goods.getCheckStatus() == 0) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_shenhe);
			} else if (2 == goods.getCheckStatus()) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_butongguo);
			} else if ("求购".equals(goods.getInfoCategory())) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_qiugou);
			} else if ("出售".equals(goods.getInfoCategory())) {
				viewHolder.ivInfoCategory.setImageResource(R.drawable.jz_chushou);
			}
			
			// Closed deals (status 1 or 2) hide the whole edit bar. Check status 2 leaves only
			// edit, 0 leaves edit and cancel, and anything else shows all three; nothing here
			// hides the edit button.
			if (1 == goods.getDealStatus() || 2 == goods.getDealStatus()) {
				viewHolder.layEditDeal.setVisibility(View.GONE);	
			} else if (2 == goods.getCheckStatus()) {
				viewHolder.tvFinishDeal.setVisibility(View.GONE);
				viewHolder.tvCancelDeal.setVisibility(View.GONE);
			} else if (goods.getCheckStatus() == 0) {
				viewHolder.tvFinishDeal.setVisibility(View.GONE);
				viewHolder.tvCancelDeal.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvFinishDeal.setVisibility(View.VISIBLE);
				viewHolder.tvCancelDeal.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView0;
	}

	class ViewHolder {
		TextView tvGoodsTitle;
		TextView tvPriceNewLevel;
		ItemFourThumbnailView severalThumbnail;
		ImageView ivInfoCategory;
		TextView tvPublishTime;
		TextView tvBrowsePerson;
		View layBrowsePerson;
		//编辑、取消、完成
		TextView tvEditDeal;
		TextView tvCancelDeal;
		TextView tvFinishDeal;
		View layEditDeal;
		TextView tvDecimalPart;
	}
	
	class EditDealClickListener implements View.OnClickListener {
		/**
		 * The row index captured when the row was bound.
		 */
		private int pos;
		public EditDealClickListener(int pos) {
			this.pos = pos;
		}
		
		public void onClick(View v) {
			// Publishes the clicked row through the adapter's public position field before acting.
			position = pos;
			switch (v.getId()) {
			case R.id.tvFinishDeal:
				CommonUtils.showInfoNoticeDialog(context, "您确定要完成交易吗？");
				// The confirm button is a shared static view, so its listener is replaced each
				// time the dialog opens, and a confirm always acts on the row that opened it last.
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finish sends code 2 for this row's goods id; the host must be a
						// MyPublishInfoActivity.
						CommonUtils.dismissInfoNoticeDialog();
						((MyPublishInfoActivity) context).submitEditDeal(goodsList.get(pos).getGoodsId(), 2);
					}
				});
				break;

			case R.id.tvCancelDeal:
				CommonUtils.showInfoNoticeDialog(context, "您确定要取消交易吗？");
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel sends code 1 for this row's goods id.
						CommonUtils.dismissInfoNoticeDialog();
						((MyPublishInfoActivity) context).submitEditDeal(goodsList.get(pos).getGoodsId(), 1);
					}
				});
				break;

			case R.id.tvEditDeal:
				// Climbs four parents from the edit button to the row root to find the thumbnail
				// view; a change in the layout's nesting depth breaks this lookup.
				ViewGroup parentView = (ViewGroup) v.getParent().getParent().getParent().getParent();
				ItemFourThumbnailView thumbnail = (ItemFourThumbnailView) parentView.findViewById(R.id.severalThumbnailView);
				Intent intent = new Intent(context, PublishSellOrBuyInfoActivity.class);
				intent.putExtra("goods", goodsList.get(pos));
				// Passes the thumbnail view's picture list along, cast to Serializable so it fits
				// in the intent.
				intent.putExtra("accessoryList", (Serializable) thumbnail.adList);
				context.startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	}

}
