/*
 * Binds ParkBean records into the same row layout as the park query list, but puts the payment
 * number in the first field and hides the layxu section on the last row. Each getView call
 * inflates a new row, reads the ParkBean at that position and writes four values as text. The list
 * passed to the constructor is both the one shown and the one getDelete edits.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.ParkBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Park_Quiry_Show_Adapter extends BaseAdapter {
    private List<ParkBean> list = new ArrayList<ParkBean>();
    private Context context;

    public Park_Quiry_Show_Adapter(Context context, List<ParkBean> list) {

        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes by equals from the shared list; no refresh is triggered here.
     */
    public void getDelete(HomeBean msg) {
        list.remove(msg);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ParkBean park = list.get(position);
        // convertView is not reused, so the visibility set below starts fresh on each new row and
        // never carries over to another position.
        View view = LayoutInflater.from(context).inflate(R.layout.park_quiry_item, null);
        TextView name = (TextView) view.findViewById(R.id.txt_name);
        TextView m1 = (TextView) view.findViewById(R.id.txt_money_one);
        TextView m2 = (TextView) view.findViewById(R.id.txt_money_two);
        TextView m3 = (TextView) view.findViewById(R.id.txt_money_three);
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.layxu);
        // Only the last position hides layxu: with 5 records, position 4 gets it INVISIBLE, which
        // keeps its space in the layout.
        if (list.size() - 1 == position) {
            lay.setVisibility(View.INVISIBLE);
        }
        // String concatenation converts each value to text before it is shown.
        name.setText(park.getPayNumber() + "");
        m1.setText(park.getHandlingCharge() + "");
        m2.setText(park.getPayTotal() + "");
        m3.setText(park.getProcessState() + "");
        return view;
    }
}
