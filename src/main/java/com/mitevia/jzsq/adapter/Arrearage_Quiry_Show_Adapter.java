/*
 * Lists payment summaries from ArrearageBean by reusing the arrearage_item layout, inflating a new
 * row each call. The four text views receive the base total, handling charges, pay total and pay
 * method. The last row hides its layxu layout.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Arrearage_Quiry_Show_Adapter extends BaseAdapter {
    private List<ArrearageBean> list = new ArrayList<ArrearageBean>();

    private Context context;

    public Arrearage_Quiry_Show_Adapter(Context context,
                                        List<ArrearageBean> dataList) {
        this.context = context;
        this.list = dataList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 改变数据源
     */
    public void getDelete(HomeBean msg) {
        // Removes the first entry equal to msg without refreshing the list.
        list.remove(msg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrearageBean arr = list.get(position);
        View view = LayoutInflater.from(context).inflate(
                R.layout.arrearage_item, null);
        TextView name = (TextView) view.findViewById(R.id.txt_name);
        TextView m1 = (TextView) view.findViewById(R.id.txt_money_one);
        TextView m2 = (TextView) view.findViewById(R.id.txt_money_two);
        TextView m3 = (TextView) view.findViewById(R.id.txt_money_three);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.layxu);
        // Only the final row, at index size - 1, hides layxu, and INVISIBLE still keeps its space.
        if ((list.size() - 1) == position) {
            lay.setVisibility(View.INVISIBLE);
        }
        // The view named txt_name receives the base total here, not an item name; each field is
        // concatenated with "", so null shows as "null".
        name.setText("" + arr.getBaseTotal());
        m1.setText("" + arr.getHandlingCharges());
        m2.setText("" + arr.getPayTotal());
        m3.setText("" + arr.getPayMethod());
        return view;
    }

}
