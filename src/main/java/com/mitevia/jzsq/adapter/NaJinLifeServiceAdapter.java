/*
 * Shows life-service shop entries as square cells with a logo and a name. Each cell is a quarter
 * of the display width on a side. The item's URL is stored as the name view's tag, and the
 * position as the cell's tag, so click handlers can read them.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.NaJinEShopItem;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.ImageLoadUtils;
import com.lanvezo.activity.R;

import java.util.List;

public class NaJinLifeServiceAdapter extends BaseAdapter {
    private List<NaJinEShopItem> list;
    private Context mContext;

    public NaJinLifeServiceAdapter(Context mContext, List<NaJinEShopItem> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NaJinEShopItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NaJinEShopItem eShopItem = list.get(position);
        // Recycled rows are reused, and every field below is overwritten for each position.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_najin_life_service, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        String shopLogo = eShopItem.getLogoUrl();
        // A fresh loader configuration is built for each row and passed straight into loadImage
        // together with the logo URL.
        Object[] objects = ImageLoadUtils.initImageLoad(mContext);
        ImageLoadUtils.loadImage(objects, shopLogo, img);
        tvName.setText(eShopItem.getName());
        // The item's target URL rides on the name TextView's tag for whoever handles the click.
        tvName.setTag(eShopItem.getUrl());
        LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.ll_item);
        // Width and height are both DisplayWidth / 4, e.g. a 1080 px wide display gives 270 × 270
        // px cells.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                DisplayUtil.DisplayWidth / 4, DisplayUtil.DisplayWidth / 4);
        rl.setLayoutParams(param);
        convertView.setTag(position);
        return convertView;
    }
}
