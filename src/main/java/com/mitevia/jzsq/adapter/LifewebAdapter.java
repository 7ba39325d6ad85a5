/*
 * Shows shop entries as tiles, each with a logo and a name from an EShopItem, and sizes every tile
 * from the width given to the constructor. Row views are reused whenever the list supplies one.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.EShopItem;
import com.mitevia.jzsq.util.ImageLoadUtils;
import com.lanvezo.activity.R;

import java.util.List;

public class LifewebAdapter extends BaseAdapter{
	 
    private Context mContext;
    private List<EShopItem> list;
    private int width;
    public LifewebAdapter(int width,Context mContext,List<EShopItem> list) {
            this.mContext = mContext;
            this.list = list;
            this.width = width;
 
    }
 
    public int getCount() {
            return list.size();
    }
 
    public EShopItem getItem(int position) {
            return list.get(position);
    }
 
    public long getItemId(int position) {
            return position;
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {
    	EShopItem eShopItem = list.get(position);
            if (convertView == null) {
                    // The layout is inflated only when there is no view to reuse. The lookups
                    // below run on both new and reused views.
                    convertView = View.inflate(mContext, R.layout.item_life_web, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		
			String shopLogo = eShopItem.getEShopLogo();

			// The loader objects are prepared again for every row before the logo is loaded into
			// the image view.
			Object[] objects = ImageLoadUtils.initImageLoad(mContext);
			ImageLoadUtils.loadImage(objects,shopLogo,img);
			tvName.setText(eShopItem.getEShopName());

            LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.ll_item);
    		// Each tile is a square a quarter of the passed width, so 800 px gives 200 × 200. The
    		// params are reapplied to recycled views as well.
    		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width/4,width/4);
    		rl.setLayoutParams(param);
            return convertView;
    }    
}
