/*
 * Lists unpaid charges, showing each item's name, amount, calculation date and a late-fee note.
 * The shown amount and the note depend on two flags set in the constructor. A positive late fee is
 * shown in the note, unless choosing is allowed and late fees are excluded: then the base amount
 * is shown and the note hidden. setIncludLateFee changes that choice, and the caller must refresh
 * for rows to change.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class Arrearage_Quiry_Adapter extends BaseAdapter {
    private List<ArrearageBean> list = new ArrayList<ArrearageBean>();

    private Context context;

    /**
     * Whether the shown amount includes the late fee; consulted only when CanChooseLateFee is
     * true.
     */
    private boolean IncludLateFee = true;

    private boolean CanChooseLateFee = false;

    public Arrearage_Quiry_Adapter(Context context,
                                   List<ArrearageBean> dataList, boolean includLateFee,
                                   boolean canChooseLateFee) {
        this.context = context;
        this.list = dataList;
        this.IncludLateFee = includLateFee;
        this.CanChooseLateFee = canChooseLateFee;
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

    public void setIncludLateFee(boolean includLateFee) {
        IncludLateFee = includLateFee;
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
        TextView m2 = (TextView) view.findViewById(R.id.txt_money_two);
        TextView m3 = (TextView) view.findViewById(R.id.txt_money_three);
        TextView m4 = (TextView) view.findViewById(R.id.txt_money_four);
        TextView time = (TextView) view.findViewById(R.id.txt_time);
        TextView text = (TextView) view.findViewById(R.id.textview);
        name.setText("" + arr.getTollItem());
        // The extra text view is hidden in every row.
        text.setVisibility(View.GONE);
        String money = arr.getAmount();
        // Both late-fee fields are parsed with Double.parseDouble, which throws on null or
        // non-numeric text. For example, with lateFee "12.5", CanChooseLateFee true and
        // IncludLateFee false, the row shows getBaseAmount() and hides the note.
        if (Double.parseDouble(arr.getLateFee()) > 0) {
            m2.setText("含违约金：" + arr.getLateFee() + "元");
            m2.setVisibility(View.VISIBLE);
            if (CanChooseLateFee && !IncludLateFee) {
                money = arr.getBaseAmount();
                m2.setVisibility(View.GONE);
            }
        }
        // With lateFee "0" and reduceLatefee "8", the note reads "违约金：8元(已减免)" and the full amount
        // is kept.
        if (Double.parseDouble(arr.getLateFee()) == 0) {
            if (Double.parseDouble(arr.getReduceLatefee()) > 0) {
                m2.setText("违约金：" + arr.getReduceLatefee() + "元(已减免)");
                m2.setVisibility(View.VISIBLE);
            }
        }
        String moneyOne = "";
        String moneyTwo = "";
        if (money.indexOf(".") > -1) {
            moneyOne = money.substring(0, money.indexOf("."));
            moneyTwo = money.substring(money.indexOf("."), money.length());
        }
        // The amount string is shown exactly as stored; no rounding or formatting is applied.
        m3.setText(money);
        time.setText(arr.getCalcDate());
        return view;
    }
}
