/*
 * Builds a two-column grid of payment service cards from PayBean entries. Each bean's paymentNo
 * serves as the drawable resource shown on the card and as the tag on its pay button. getCount
 * pads the grid to an even number of cells. getView fills only data-backed cells, picks title and
 * amount labels by payType, and shows the amount area only when payStatus is 1. One shared
 * listener matches the pay button's tag against two drawable ids and opens the prepayment or
 * arrears screen when CommonUtils.isLogin() is true, or the registration dialog otherwise.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DisplayUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class PaymentServiceAdapter extends BaseAdapter {
    private int width;
    private Context mContext;
    private List<PayBean> payList;

    public PaymentServiceAdapter(int width, Context mContext, List<PayBean> payList) {
        this.width = width;
        this.mContext = mContext;
        this.payList = payList;

        // The listener is created before any getView call so every cell can share it; its field is
        // declared further down the class.
        editDealListener = new EditBillClickListener();
    }

    @Override
    public int getCount() {
        // Rounds up to an even count: 5 items give 5 + (2 - 1) = 6 cells, 4 stay 4, and 0 stays 0.
        return payList.size() % 2 == 0 ? payList.size() : payList.size() + (2 - payList.size() % 2);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.jz_item_payment_service, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.itemimg);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        View layMoney = convertView.findViewById(R.id.layMoney);
        TextView tvMoneyType = (TextView) convertView.findViewById(R.id.tvMoneyType);
        TextView tvMoneyNum = (TextView) convertView.findViewById(R.id.tvMoneyNum);
        TextView tvMoneyUnit = (TextView) convertView.findViewById(R.id.tvMoneyUnit);
        TextView tvGoPay = (TextView) convertView.findViewById(R.id.tvGoPay);
        // Every cell gets the listener, but a click acts only when the button's tag is non-null
        // and equals one of the two drawable ids handled below.
        tvGoPay.setOnClickListener(editDealListener);
        TextView view = (TextView) convertView.findViewById(R.id.tvGoJilu);

        LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.layPaymentService);
        // Each cell is half the width wide and a fifth of the width tall, minus 10 density-scaled
        // units; with width 1080 and density 3 that is 540 by 216 - 30 = 186.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 2, (width / 5) - (int) (10 * DisplayUtil.DisplayDensity));
        rl.setLayoutParams(p);
        if (position < payList.size()) {
            PayBean pay = payList.get(position);
            // paymentNo is used directly as a drawable resource id, and the same value becomes the
            // view tag.
            img.setImageResource(pay.getPaymentNo());
            convertView.setTag(pay.getPaymentNo());
            // Type 1 shows the amount owed and type 2 the balance; both show it with two decimals
            // plus the pay button. Type 3 only sets the title and leaves the other views as
            // inflated or recycled.
            if (pay.getPayType() == 1) {
                tvName.setText("欠费缴纳");
                tvMoneyType.setText("欠费");
                tvMoneyNum.setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(pay.getPayAmount())));
                tvMoneyUnit.setText("元");
                tvGoPay.setVisibility(View.VISIBLE);
                tvGoPay.setTag(pay.getPaymentNo());
            } else if (pay.getPayType() == 2) {
                tvName.setText("预缴物业费");
                tvMoneyType.setText("余额");
                tvMoneyNum.setText(CommonUtils.getRemainTwoDecimal(Double.valueOf(pay.getPayAmount())));
                tvMoneyUnit.setText("元");
                tvGoPay.setVisibility(View.VISIBLE);
                tvGoPay.setTag(pay.getPaymentNo());
            } else if (pay.getPayType() == 3) {
                tvName.setText("物业缴费记录");
            }

            // The amount block is shown only when payStatus is 1 and hidden for any other value.
            if (pay.getPayStatus() == 1) {
                layMoney.setVisibility(View.VISIBLE);
            } else {
                layMoney.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Reused for each launch; only the Intent built in the latest click is kept.
     */
    Intent intent;

    private EditBillClickListener editDealListener;

    class EditBillClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvGoPay:
                    Object obj = view.getTag();
                    if (obj != null) {
                        // The tag holds an int resource id; toString and Integer.valueOf recover
                        // it for the switch.
                        int imgId = Integer.valueOf(obj.toString());
                        switch (imgId) {
                            // Matches the drawable id of prepayment cards; without login the
                            // registration dialog opens instead.
                            case R.drawable.jz_yj_default://预缴
                                if (CommonUtils.isLogin()) {
                                    intent = new Intent(mContext, PrepayPropertyFeeActivity.class);
                                } else {
                                    intent = new Intent(mContext, RegisterDialog.class);
                                }
                                mContext.startActivity(intent);

                                break;
                            // Matches the arrears card's drawable id and opens the arrears query
                            // screen, again only when logged in.
                            case R.drawable.jz_qfjn_default://欠费缴纳
                                if (CommonUtils.isLogin()) {
                                    intent = new Intent(mContext, Arrearage_Quiry.class);
                                } else {
                                    intent = new Intent(mContext, RegisterDialog.class);
                                }
                                mContext.startActivity(intent);

                                break;
                        }
                    }
                    break;
            }
        }
    }

}
