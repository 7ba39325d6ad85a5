/*
 * Adapter that shows invoice rows from the list given by BillHistoryActivity; it keeps that same
 * instance, so rows the activity appends show after notifyDataSetChanged. getView inflates each
 * row once and caches its views in a ViewHolder stored in the row's tag. Each row's look button
 * carries its current position as a tag, and one shared listener reads it and calls LookItem on
 * the activity. Because of that call, the context must be a BillHistoryActivity.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.jzsq.bean.BillBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.util.List;

public class BillHistoryAdapter extends BaseAdapter {
    private static final String tag = BillHistoryAdapter.class.getSimpleName();
    private Context context;
    public List<BillBean> billList;
    private ViewHolder viewHolder;
    private EditClickListener editListener;
    /**
     * Position of the last tapped look button, written by EditClickListener before it calls the
     * activity.
     */
    public int position;

    public BillHistoryAdapter(Context context, List<BillBean> billList) {
        this.billList = billList;
        this.context = context;
        editListener = new EditClickListener();
    }

    @Override
    public int getCount() {
        return billList.size();
    }

    @Override
    public Object getItem(int position) {
        return billList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no separate id, so the position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and wires a row only when there is no recycled view; otherwise the holder is
        // read back from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jz_billhistory_item,
                    null);

            viewHolder.tvBillDate = (TextView) convertView.findViewById(R.id.tvBillDate);
            viewHolder.tvBillName = (TextView) convertView.findViewById(R.id.tvBillName);
            viewHolder.tvBillAmount = (TextView) convertView.findViewById(R.id.tvBillAmount);
            viewHolder.tvBillNo = (TextView) convertView.findViewById(R.id.tvBillNo);
            viewHolder.tvBillNum = (TextView) convertView.findViewById(R.id.tvBillNum);
            viewHolder.laylook = (Button) convertView.findViewById(R.id.laylook);
            // One listener instance serves every row; it tells rows apart by the button tag, not
            // by the listener.
            viewHolder.laylook.setOnClickListener(editListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, because a recycled row may now show a different position than when
        // it was inflated.
        viewHolder.laylook.setTag(position);
        BillBean car = billList.get(position);
        viewHolder.tvBillDate.setText("开票日期：" + car.getDate());
        viewHolder.tvBillName.setText("发票抬头：" + car.getTaxName());
        // The amount is parsed as a double and formatted with getRemainTwoDecimal; an empty or
        // non-numeric amount throws, and the raw text is shown instead.
        try {
            viewHolder.tvBillAmount.setText(""
                    + CommonUtils.getRemainTwoDecimal(Double.valueOf(car.getBillAmount())));
        } catch (Exception e) {
            viewHolder.tvBillAmount.setText("" + car.getBillAmount());
        }
        viewHolder.tvBillNo.setText("缴费类型：" + car.getFeeType());
        viewHolder.tvBillNum.setText("缴费方式：" + car.getSetType());
        return convertView;
    }

    class ViewHolder {
        TextView tvBillDate, tvBillName, tvBillAmount, tvBillNo, tvBillNum;
        Button laylook;

    }

    class EditClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the position stored in getView. The cast assumes the context is
            // BillHistoryActivity, otherwise it throws ClassCastException.
            position = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.laylook:
                    ((BillHistoryActivity) context).LookItem(position);
                    break;
            }
        }
    }
}
