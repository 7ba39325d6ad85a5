/*
 * Shows each payment record in carList as a row, the same list object the activity passes in, with
 * text chosen by pay type and a checkbox showing isCelect. Taps on either selection area go to one
 * EditClickListener, which reads the row position from the view's tag and calls
 * ParkInvoiceActivity.CelectParkItem, so context must be that activity. The activity then
 * recomputes the total and calls notifyDataSetChanged, which rebuilds the rows and their checkbox
 * states.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarInvoiceBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * 申请电子发票记录列表适配器
 */

public class ParkInvoiceAdapter extends BaseAdapter {
    private static final String tag = ParkInvoiceAdapter.class.getSimpleName();

    public List<CarInvoiceBean> carList;
    /**
     * Position of the last tapped row, set by EditClickListener from the view tag and read again
     * when a delete is confirmed.
     */
    public int position;
    private EditClickListener editListener;
    private Context context;

    public ParkInvoiceAdapter(Context context, List<CarInvoiceBean> carList) {
        this.carList = carList;
        this.context = context;
        editListener = new EditClickListener();
    }


    @Override
    public int getCount() {
        return carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so no state from
        // another record can carry over.
        View view = LayoutInflater.from(context).inflate(R.layout.jz_item_park_fee_invoiceitem, null);
        // 选择框
        CheckBox cbDefaultClientCode = (CheckBox) view.findViewById(R.id.cbDefaultClientCode);
        // 选择区域
        RelativeLayout ryDefaultClientCode = (RelativeLayout) view.findViewById(R.id.ryDefaultClientCode);
        ryDefaultClientCode.setOnClickListener(editListener);
        // The tag carries the row position that EditClickListener reads back with an Integer cast.
        ryDefaultClientCode.setTag(position);
        // 选择区域
        LinearLayout lyDefaultClientCode = (LinearLayout) view.findViewById(R.id.lyDefaultClientCode);
        lyDefaultClientCode.setOnClickListener(editListener);
        lyDefaultClientCode.setTag(position);
        // 车牌号布局
        LinearLayout lyCarNum = (LinearLayout) view.findViewById(R.id.lyCarNum);
        // 车牌号
        TextView tvCarNum = (TextView) view.findViewById(R.id.tvCarNum);
        // 费用类型
        TextView tvFeeType = (TextView) view.findViewById(R.id.tvFeeType);
        // 费用金额
        TextView tvFeeNum = (TextView) view.findViewById(R.id.tvFeeNum);
        // 车场
        TextView tvParkingLot = (TextView) view.findViewById(R.id.tvParkingLot);
        // 进场时间
        TextView tvCarInDate = (TextView) view.findViewById(R.id.tvCarInDate);
        // 出场时间
        TextView tvCarOutDate = (TextView) view.findViewById(R.id.tvCarOutDate);

        view.setTag(position);

        CarInvoiceBean car = carList.get(position);
        // Pay type 1 is a parking fee, showing car park, plate and entry and exit times; pay type
        // 2 is a monthly card renewal, which reuses the time views for plate and pay date; any
        // other type leaves those views as inflated.
        if (car.getPayType() == 1) {
            tvFeeType.setText("缴停车费");
            tvParkingLot.setText(car.getCarParkingLot());
            // The plate row is made visible only when the record has a plate.
            if (!TextUtils.isEmpty(car.getCarNum())){
                lyCarNum.setVisibility(View.VISIBLE);
                tvCarNum.setText("车牌号: " + car.getCarNum());
            }
            tvCarInDate.setText("进场时间: " + car.getCarInDate());
            tvCarOutDate.setText("出场时间: " + car.getCarOutDate());
        } else if (car.getPayType() == 2) {
            tvFeeType.setText("月卡续费");
            tvParkingLot.setText("月卡卡号: " + car.getCardNo());
            tvCarInDate.setText("车牌号: " + car.getCarNum());
            tvCarOutDate.setText("缴费时间: " + car.getPayDate());
        }
        // The amount is shown as Java prints a double, e.g. 5.0 appears as "5.0" with no fixed two
        // decimals.
        tvFeeNum.setText(car.getPayAmount() + "");
        cbDefaultClientCode.setChecked(car.isCelect());

        return view;
    }

    /**
     * 条目里的子View的点击事件处理
     *
     */
    class EditClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Must be read before the switch because the delete branch below also relies on the
            // stored position.
            position = (Integer) v.getTag();
            switch (v.getId()) {
                // 选中/取消选中
                case R.id.ryDefaultClientCode:
                    ((ParkInvoiceActivity) context).CelectParkItem(position);
                    break;
                // 选中/取消选中
                case R.id.lyDefaultClientCode:
                    ((ParkInvoiceActivity) context).CelectParkItem(position);
                    break;
                // 删除
                case R.id.layDelete:
                    CommonUtils.showInfoNoticeDialog(context, "您确定要删除记录吗？");
                    CommonUtils.tvConfirm
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    CommonUtils.dismissInfoNoticeDialog();
                                    ((ParkInvoiceActivity) context).CelectParkItem(carList.get(position).getCarId());
                                    // Removes the record from the list shared with the activity,
                                    // then redraws the rows.
                                    carList.remove(position);
                                    ParkInvoiceAdapter.this.notifyDataSetChanged();
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Holds the row views by the same ids getView looks up.
     */
    class ViewHolder {
        CheckBox cbDefaultClientCode;     // 多选框
        LinearLayout lyDefaultClientCode; // 选择区域
        TextView tvParkingLot;            // 车场
        TextView tvCarInDate;             // 进场时间
        TextView tvCarOutDate;            // 出场时间
        TextView tvFeeType;               // 费用类型
        TextView tvFeeNum;                // 金额
    }

}
