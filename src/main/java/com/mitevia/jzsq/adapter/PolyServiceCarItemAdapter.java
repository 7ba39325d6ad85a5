/*
 * Feeds a three-column grid of image cells from drawable resource ids, using the same polyitem
 * layout as the four-column grid. The count is padded to a multiple of three. Cell height depends
 * on whether the context is a FirstActivity, and only positions with data get an image and tag.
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
import com.mitevia.jzsq.util.DisplayUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class PolyServiceCarItemAdapter extends BaseAdapter {
    private int width;
    private Context mContext;
    private List<Integer> imgs;


    public PolyServiceCarItemAdapter(int width, Context mContext, List<Integer> imgs) {
        this.width = width;
        this.mContext = mContext;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        // 4 ids give 4 + (3 - 1) = 6 cells, 6 stay 6, and 0 gives 0.
        return imgs.size() % 3 == 0 ? imgs.size() : imgs.size() + (3 - imgs.size() % 3);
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
        // Inside FirstActivity the cell is width/3 by width/4; elsewhere it is 10 density-scaled
        // units shorter. With width 1080 and density 3 that is 360 by 270 versus 360 by 240.
        if (mContext instanceof FirstActivity) {
            param = new LinearLayout.LayoutParams(width / 3, width / 4);
        } else {
            param = new LinearLayout.LayoutParams(width / 3, (width / 4) - (int) (10 * DisplayUtil.DisplayDensity));
        }

        rl.setLayoutParams(param);
        // Padding positions get no image or tag here, so they show whatever the inflated or
        // recycled view already holds.
        if (position < imgs.size()) {
            img.setImageResource(imgs.get(position));
            convertView.setTag(imgs.get(position));
        }
        return convertView;
    }
}
