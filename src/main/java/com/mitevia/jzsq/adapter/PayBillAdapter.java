/*
 * Lists payment bills, each row showing fee type, paid or unpaid state, bill number, creation and
 * payment dates, points used and total amount; unpaid rows also show cancel and pay buttons. One
 * ViewHolder and one click listener are created in the constructor and shared by all rows. getView
 * refills the holder for each newly inflated row and tags both buttons with the row position. The
 * listener reads that tag into the public position field and passes cancellation or payment to the
 * hosting PaymentBillActivity, so the context must be that activity.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

import java.util.List;

//账单适配器
public class PayBillAdapter extends BaseAdapter {
    private static final String tag = "PayBillAdapter";
    //账单类
    public List<PayBean> payList;
    /**
     * Position of the most recently tapped button, set in onClick and read later by the cancel
     * confirmation callback.
     */
    public int position;

    private Context context;
    /**
     * A single holder is reused for every row; its fields point only at the views of the most
     * recently built row.
     */
    private ViewHolder viewHolder;

    private EditBillClickListener editDealListener;

    public PayBillAdapter(Context c, List<PayBean> p) {
        this.payList = p;
        this.context = c;
        viewHolder = new ViewHolder();

        editDealListener = new EditBillClickListener();
    }

    @Override
    public int getCount() {
        return payList.size();
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View itemView, ViewGroup parent) {

        // The recycled itemView is ignored, so every row is freshly inflated and gets its
        // listeners and tags anew.
        View view = LayoutInflater.from(context).inflate(R.layout.jz_payment_record_item, null);

        viewHolder.tvFeeType = (TextView) view.findViewById(R.id.tvFeeType);//收费类型
        viewHolder.tvPayStatus = (TextView) view.findViewById(R.id.tvPayStatus);//缴费状态
        viewHolder.tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);//账单号
        viewHolder.tvCreateDate = (TextView) view.findViewById(R.id.tvCreateDate);//创建时间
        viewHolder.tvPayDate = (TextView) view.findViewById(R.id.tvPayDate);//支付时间
        viewHolder.tvUsePolyMoney = (TextView) view.findViewById(R.id.tvUsePolyMoney);//使用积分
        viewHolder.tvTotalMoney = (TextView) view.findViewById(R.id.tvTotalMoney);//总金额;
        viewHolder.tvTotalMoneyDecimal = (TextView) view.findViewById(R.id.tvTotalMoneyDecimal);//总金额小数;
        viewHolder.layout_UsePolyMoney = (LinearLayout) view.findViewById(R.id.layout_UsePolyMoney);//使用积分部分

        viewHolder.layCancelBill = view.findViewById(R.id.layCancelBill);//取消订单
        viewHolder.layGoToPay = view.findViewById(R.id.layGoToPay);//支付按钮点击
        viewHolder.layPayTime = view.findViewById(R.id.layPayTime);//结算时间


        viewHolder.layCancelBill.setOnClickListener(editDealListener);
        viewHolder.layGoToPay.setOnClickListener(editDealListener);
        // The same listener serves all rows, so this position tag is what onClick uses to find the
        // bill.
        viewHolder.layCancelBill.setTag(position);//设置下标

        viewHolder.layGoToPay.setTag(position);//设置下标


        PayBean pay = payList.get(position);
        // Any payType other than 1 or 2 is shown as a parking card renewal.
        if (pay.getPayType() == 1) {//1-欠缴住户，2-缴纳物业费
            viewHolder.tvFeeType.setText("欠缴");
        } else if (pay.getPayType() == 2) {
            viewHolder.tvFeeType.setText("预缴");
        } else {
            viewHolder.tvFeeType.setText("停车卡续费");
        }

        // When CommonUtils.pageNameBl returns true for this package name, the points-used section
        // is hidden.
        if (CommonUtils.pageNameBl(this.context, "com.lanvezo.NJactivity")) {
            viewHolder.layout_UsePolyMoney.setVisibility(View.GONE);
        }

        // Paid bills show the payment time and hide both buttons. Any other status shows the
        // buttons and hides the payment time, so each branch sets all three views explicitly.
        if (pay.getPayStatus() == 1) {//1-已支付，0-未支付
            viewHolder.tvPayStatus.setText("已付款");
            viewHolder.tvPayStatus.setTextColor(context.getResources().getColor(R.color.color333));


            viewHolder.layPayTime.setVisibility(View.VISIBLE);
            viewHolder.tvPayDate.setText(DateUtil.getCommonDate(pay.getPayTime()));

            viewHolder.layCancelBill.setVisibility(View.GONE);
            viewHolder.layGoToPay.setVisibility(View.GONE);
        } else {
            viewHolder.tvPayStatus.setText("未付款");
            viewHolder.tvPayStatus.setTextColor(context.getResources().getColor(R.color.polyblue));

            viewHolder.layPayTime.setVisibility(View.GONE);
            viewHolder.layCancelBill.setVisibility(View.VISIBLE);
            viewHolder.layGoToPay.setVisibility(View.VISIBLE);
        }

        viewHolder.tvBillNo.setText(pay.getBillNo());//订单号
        viewHolder.tvCreateDate.setText(DateUtil.getCommonDate(pay.getCreateTime()));


        // Points are shown with the suffix " 分" appended to the number.
        viewHolder.tvUsePolyMoney.setText(pay.getUseIntegral() + " 分");


        // CommonUtils formats the pay amount to two decimals before it is shown.
        String totalPrice = CommonUtils.getRemainTwoDecimal(pay.getPayAmount());
        viewHolder.tvTotalMoney.setText(totalPrice + "");// 支付金额
        return view;
    }


    class EditBillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Converting the tag set in getView back to an int identifies which bill the button
            // belongs to.
            position = ((Integer) v.getTag()).intValue(); //getTag()返回Object型,需要转化为int型
            switch (v.getId()) {
                case R.id.layCancelBill:
                    // A new handler is attached to the shared dialog's confirm view on each tap.
                    // It cancels the bill at position, so position must not change between the tap
                    // and the confirmation.
                    CommonUtils.showInfoNoticeDialog(context, "您确定要取消订单吗？");
                    CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View paramAnonymousView) {
                            CommonUtils.dismissInfoNoticeDialog();
                            ((PaymentBillActivity) context).cancelBillById(payList.get(position).getPaymentNo());
                        }
                    });
                    break;
                case R.id.layGoToPay:
                    ((PaymentBillActivity) context).getSupportPayWay();//选择支付方式
                    break;
            }
        }
    }

    class ViewHolder {
        TextView tvFeeType, tvPayStatus, tvBillNo, tvCreateDate, tvPayDate, tvUsePolyMoney,
                tvTotalMoney, tvTotalMoneyDecimal;
        View layCancelBill, layGoToPay, layPayTime;
        LinearLayout layout_UsePolyMoney;
    }
}
