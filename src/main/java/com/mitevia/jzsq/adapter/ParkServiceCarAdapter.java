/*
 * Feeds a three-column grid of icon-and-label cells built from a list of IdNameBean entries, and
 * sizes each cell to a third of the supplied width. getCount rounds the item count up to a
 * multiple of three so the last row is full. getView fills only the positions backed by real data;
 * padding cells keep whatever the layout or a recycled view already shows.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.IdNameBean;
import com.lanvezo.activity.R;

import java.util.List;

public class ParkServiceCarAdapter extends BaseAdapter {
    private int width;
    private Context mContext;
    private List<IdNameBean> nameList;


    public ParkServiceCarAdapter(int width, Context mContext, List<IdNameBean> imgs) {
        this.width = width;
        this.mContext = mContext;
        this.nameList = imgs;
    }

    @Override
    public int getCount() {
        // Pads to the next multiple of three: 7 items give 7 + (3 - 1) = 9 cells, 6 items stay 6,
        // and an empty list gives 0.
        return nameList.size() % 3 == 0 ? nameList.size() : nameList.size() + (3 - nameList.size() % 3);
    }

    @Override
    public Object getItem(int position) {
        return nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.jz_item_park_car_service, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.layTingCheFei);
        // Each cell is a square of width/3 on each side; with a width of 720 each cell is 240 by
        // 240.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 3, width / 3);
        rl.setLayoutParams(p);
        if (position < nameList.size()) {
            img.setImageResource(nameList.get(position).getId());
            // The drawable resource id becomes the view's tag, so the tapped view carries the id
            // of the icon it shows.
            convertView.setTag(nameList.get(position).getId());
            tvName.setText(nameList.get(position).getName());
        }
        return convertView;
    }

}
