/*
 * Shows parking-service entries in a two-column grid. The count is padded to an even number. Each
 * cell is sized from the width given at construction. Padded cells get their size only, while real
 * cells show an icon resource, a name and the icon id as the view tag.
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
import com.mitevia.jzsq.util.DisplayUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class ParkServiceAdapter extends BaseAdapter {
    private List<IdNameBean> nameList;
    private Context mContext;
    private int width;

    public ParkServiceAdapter(int width, Context mContext, List<IdNameBean> nameList) {
        this.width = width;
        this.mContext = mContext;
        this.nameList = nameList;
    }

    @Override
    public int getCount() {
        // 补齐为偶数项
        return nameList.size() % 2 == 0 ? nameList.size() : nameList.size() + (2 - nameList.size() % 2);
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
            convertView = View.inflate(mContext, R.layout.jz_item_park_service, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.layTingCheFei);
        // A cell is width / 2 wide and width / 5 minus 5 dp tall, e.g. width 1000 and density 2
        // give 500 × 190 px.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                width / 2, width / 5 - (int) (5 * DisplayUtil.DisplayDensity));
        rl.setLayoutParams(p);
        // Positions past the real list only get the sizing above; image, tag and name are not set
        // for them.
        if (position < nameList.size()) {
            // The bean's id doubles as a drawable resource id for the icon and as the view tag.
            img.setImageResource(nameList.get(position).getId());
            convertView.setTag(nameList.get(position).getId());
            tvName.setText(nameList.get(position).getName());
        }
        return convertView;
    }
}
