/*
 * Supplies a grid of image cells from a list of drawable resource ids, padding the cell count to
 * an even number so two-column rows come out full. Each cell is sized from the width given to the
 * constructor, and each real cell carries its resource id as the view tag.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mitevia.jzsq.framework.common.FirstActivity;
import com.lanvezo.activity.R;

import java.util.List;

public class PolyServiceItemAdapter extends BaseAdapter {

	private Context mContext;// 上下文
	private List<Integer> imgs;
	private int width;

	public PolyServiceItemAdapter(int width, Context mContext, List<Integer> imgs) {
		this.width = width;
		this.mContext = mContext;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		// Rounds up to an even count: 5 ids give 5 + (2 - 1) = 6 cells, while 4 ids give 4.
		return imgs.size()%2==0?imgs.size():imgs.size()+(2-imgs.size()%2);
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = View.inflate(mContext, R.layout.polyitem, null);
		}
		ImageView img = (ImageView) contentView.findViewById(R.id.itemimg);
		RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl);
		LinearLayout.LayoutParams param;
		if(mContext instanceof FirstActivity){
			// The cell is half the width wide and a fifth of it tall, so a width of 1080 gives 540
			// by 216.
			param = new LinearLayout.LayoutParams(width/2, width/5);	
		}else{
			param = new LinearLayout.LayoutParams(width/2, width/5);
		}
		rl.setLayoutParams(param);
		// Positions past the id list are padding cells, so they get no image and no tag.
		if(position<imgs.size()){
			img.setImageResource(imgs.get(position));
			contentView.setTag(imgs.get(position));
		}
		return contentView;
	}

}
