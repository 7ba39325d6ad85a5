/*
 * Lists payment-history entries from ArrearageBean, each row showing the fee item, amount and pay
 * state. A new row is inflated on each call. The last row hides its layxu layout.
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

public class Arrearage_History_Adapter extends BaseAdapter {
    private List<ArrearageBean> list = new ArrayList<ArrearageBean>();

    private Context context;

    public Arrearage_History_Adapter(Context context, List<ArrearageBean> dataList) {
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
     * Removes the first entry equal to msg and does not refresh, so the caller must call
     * notifyDataSetChanged.
     */
    public void getDelete(HomeBean msg) {
        list.remove(msg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArrearageBean arr = list.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.arrearage_history_item, null);
        TextView name = (TextView) view.findViewById(R.id.txt_name);
        TextView m2 = (TextView) view.findViewById(R.id.txt_money_two);
        TextView m3 = (TextView) view.findViewById(R.id.txt_money_three);

        LinearLayout lay = (LinearLayout) view.findViewById(R.id.layxu);
        // Only the row at index size - 1 hides layxu; INVISIBLE keeps its space in the layout, so
        // with 3 entries only row 2 is affected.
        if ((list.size() - 1) == position) {
            lay.setVisibility(View.INVISIBLE);
        }
        // Concatenating with "" turns a null field into the text "null" instead of throwing.
        name.setText("" + arr.getTollItem());
        m2.setText("" + arr.getAmount());
        m3.setText("" + arr.getPayState());

        return view;
    }

}
