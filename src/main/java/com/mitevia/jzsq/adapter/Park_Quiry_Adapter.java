/*
 * Shows a list of ParkBean records. Each getView call inflates a fresh row and fills four text
 * fields with the amount, handling charge, payment total and process state. The constructor
 * replaces the initial empty list with a reference to the caller's list, so changes to that list
 * appear once the adapter is told to refresh.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.ParkBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Park_Quiry_Adapter extends BaseAdapter {
    private List<ParkBean> list = new ArrayList<ParkBean>();
    private Context context;

    public Park_Quiry_Adapter(Context context, List<ParkBean> list) {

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
     * Removes the given object from the backing list by equals; the adapter does not refresh
     * itself, so the caller has to request a redraw afterwards.
     */
    public void getDelete(HomeBean msg) {
        list.remove(msg);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ParkBean park = list.get(position);
        // convertView is ignored, so every row is a newly inflated layout.
        View view = LayoutInflater.from(context).inflate(R.layout.park_quiry_item, null);
        TextView name = (TextView) view.findViewById(R.id.txt_name);
        TextView m1 = (TextView) view.findViewById(R.id.txt_money_one);
        TextView m2 = (TextView) view.findViewById(R.id.txt_money_two);
        TextView m3 = (TextView) view.findViewById(R.id.txt_money_three);


        // Concatenating with "" converts each getter result, whatever its type, to text for
        // setText.
        name.setText(park.getAmount() + "");
        m1.setText(park.getHandlingCharge() + "");
        m2.setText(park.getPayTotal() + "");
        m3.setText(park.getProcessState() + "");
        return view;
    }
}
