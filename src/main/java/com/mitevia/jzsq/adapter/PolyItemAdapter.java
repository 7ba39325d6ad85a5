/*
 * Feeds a four-column grid of square image cells from a list of drawable resource ids. getCount
 * pads to a multiple of four. getView clears the image and tag of padding cells, so a recycled
 * view never shows an icon from another position.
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

public class PolyItemAdapter extends BaseAdapter {
    private int width;
    private Context mContext;
    private List<Integer> imgs;


    public PolyItemAdapter(int width, Context mContext, List<Integer> imgs) {
        this.width = width;
        this.mContext = mContext;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        // 5 ids give 5 + (4 - 1) = 8 cells, 8 stay 8, and 0 gives 0.
        return imgs.size() % 4 == 0 ? imgs.size() : imgs.size() + (4 - imgs.size() % 4);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.polyitem, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl);
        LinearLayout.LayoutParams param;
        // Both branches build the same width/4 square, so the size does not depend on whether the
        // context is a FirstActivity.
        if (mContext instanceof FirstActivity) {
            param = new LinearLayout.LayoutParams(width / 4, width / 4);
        } else {
            param = new LinearLayout.LayoutParams(width / 4, width / 4);
        }

        rl.setLayoutParams(param);
        if (position < imgs.size()) {
            img.setImageResource(imgs.get(position));
            // With the resource id as its tag, the tapped cell can be identified by its image;
            // padding cells carry a null tag instead.
            convertView.setTag(imgs.get(position));
        } else {
            img.setImageDrawable(null);
            convertView.setTag(null);
        }
        return convertView;
    }
}
