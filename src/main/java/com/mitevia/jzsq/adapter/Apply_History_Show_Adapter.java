/*
 * Renders a history of service applications from ApplyBean entries, inflating a fresh row on every
 * call instead of recycling. Each row shows the bill number, room, type, dates formatted by
 * DateUtil, amount, description and attachments, plus a state label colored by its text. Tapping
 * the info area puts the chosen bean in StaticBean.applyBean and starts Apply_History_Info.
 * Completed entries also get an evaluate button, which sends a copy of the evaluation fields to
 * EvaluateServerActivity for a result. Both listeners read the row index from the tapped view's
 * tag and cast the context to Apply_History_Show.
 */
package com.mitevia.jzsq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Apply_History_Show;
import com.mitevia.jzsq.activity.EvaluateServerActivity;
import com.mitevia.jzsq.activity.applyhistoryinfo.Apply_History_Info;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.UIUtils;
import com.lanvezo.activity.R;
import com.lanvezo.view.AccessoriesView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请历史展示
 */
public class Apply_History_Show_Adapter extends BaseAdapter {
    /**
     * The empty list is only a default; the constructor swaps in the caller's list.
     */
    private List<ApplyBean> list = new ArrayList<ApplyBean>();
    private Context context;
    private Activity ACactivity;
    private EvaluateClickListener evaluateListener;
    private ToInfoClickListener toinfoListener;
    /**
     * Index of the last tapped row, -1 until a listener sets it.
     */
    public int position = -1;

    /**
     * The activity goes to AccessoriesView.bindActivty; the context is used for inflating, colors
     * and starting screens.
     */
    public Apply_History_Show_Adapter(Activity activity,Context context,
                                      List<ApplyBean> dataList) {
        this.context = context;
        this.ACactivity = activity;
        this.list = dataList;
        evaluateListener = new EvaluateClickListener();
        toinfoListener = new ToInfoClickListener();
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
    public void getDelete(ApplyBean msg) {
        // Removes the first entry equal to msg without calling notifyDataSetChanged, so the caller
        // has to refresh the list itself.
        list.remove(msg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyBean apply = list.get(position);

        LogUtil.i("------getView-------position:  " + position);
        LogUtil.i("------getView-------apply.getBillno():  " + apply.getBillno());
        LogUtil.i("------getView-------apply:  " + apply);

        LayoutInflater lf = LayoutInflater.from(context);
        // A new row is inflated each time and convertView is ignored, so no state carries over
        // from an earlier row.
        View view = lf.inflate(R.layout.apply_history_show_item, null);

        TextView billno = (TextView) view.findViewById(R.id.tv_billno);
        TextView room = (TextView) view.findViewById(R.id.txtfroom);
        TextView project = (TextView) view.findViewById(R.id.txtfuproject);
        TextView date = (TextView) view.findViewById(R.id.txtfudate);
        TextView info = (TextView) view.findViewById(R.id.txtfuinfo);
        TextView state = (TextView) view.findViewById(R.id.txtfustate);

        LinearLayout ly_toinfo = (LinearLayout) view.findViewById(R.id.ly_toinfo);
        // The row index is stored as the tag so the shared ToInfoClickListener knows which bean
        // was tapped.
        ly_toinfo.setTag(position);
        ly_toinfo.setOnClickListener(toinfoListener);

        LinearLayout ll_servicedate = (LinearLayout) view.findViewById(R.id.ll_servicedate);// 服务时间
        TextView servername = (TextView) view.findViewById(R.id.tvServiceName);
        TextView serverphone = (TextView) view.findViewById(R.id.tvServicePhone);

        TextView sdate = (TextView) view.findViewById(R.id.txtsdate);// 开始
        TextView edate = (TextView) view.findViewById(R.id.txtedate);// 完成
        // 欠款信息 金额 附件

        TextView qkinfo = (TextView) view.findViewById(R.id.txtqkinfo);
        TextView jeinfo = (TextView) view.findViewById(R.id.txtjeinfo);
        TextView tv_line = (TextView) view.findViewById(R.id.tv_line);


        AccessoriesView accessoriesView = (AccessoriesView) view
                .findViewById(R.id.accessories);
        accessoriesView.bindActivty(ACactivity);
        View layEvaluate = view.findViewById(R.id.layEvaluate);//评价，查看评价
        // The divider and attachment view are made visible only for a non-empty list; an exception
        // thrown by bind is swallowed so the rest of the row still fills in.
        if (apply.getAccessories() != null) {
            List<Accessory> accessories = apply.getAccessories();
            if (accessories != null && accessories.size() > 0) {
                tv_line.setVisibility(View.VISIBLE);
                accessoriesView.setVisibility(View.VISIBLE);
                try {
                    accessoriesView.bind(accessories);
                } catch (Exception e) {
                }
            }
        }

        billno.setText(apply.getBillno());
        room.setText("" + apply.getHouseNumber());
        project.setText("" + apply.getTypeName());

        servername.setText(apply.getServicePerson());
        serverphone.setText(apply.getServicePhone());

        String dates = apply.getAppointment();
        String sdates = apply.getStartWorkTime();
        String edates = apply.getEndWorkTime();

        // The service-date block is hidden for every row.
        ll_servicedate.setVisibility(View.GONE);

        date.setText(DateUtil.getCommonDate(dates));
        sdate.setText(DateUtil.getCommonDate(sdates));
        edate.setText(DateUtil.getCommonDate(edates));
        // A null or empty total amount is shown as "0"; any other value is shown as given.
        if (android.text.TextUtils.isEmpty(apply.getTotalAmount())) {
            jeinfo.setText("0");
        } else {
            jeinfo.setText("" + apply.getTotalAmount());
        }
        qkinfo.setText("" + apply.getResultMsg());

        // The description is trimmed and its CR and LF characters are removed, so "a\r\nb " shows
        // as "ab".
        info.setText(apply.getDescription().trim().replaceAll("\r|\n", ""));// 说明

        // "等待受理" and "未提交" get polyblue, "处理中" gets polyorange, and every other state, "已完成"
        // included, gets color78.
        if (apply.getState().toString().equals("等待受理")
                || apply.getState().toString().equals("未提交")) {// 等待受理
            state.setTextColor(context.getResources().getColor(
                    R.color.polyblue));
        } else if (apply.getState().toString().equals("处理中")) {// 处理中
            state.setTextColor(context.getResources().getColor(
                    R.color.polyorange));
        } else if (apply.getState().toString().equals("已完成")) {// 已完成
            state.setTextColor(context.getResources()
                    .getColor(R.color.color78));
        } else {
            state.setTextColor(context.getResources()
                    .getColor(R.color.color78));

        }

        Drawable drawable = UIUtils.getResources().getDrawable(
                R.drawable.jiantou_you);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // The label is the state followed by ">", for example "处理中>".
        state.setText(apply.getState() + ">");

        // Only "已完成" rows show the evaluate section. The button keeps its layout text unless the
        // formatted evaluation time is non-empty, in which case it reads "查看评价".
        if ("已完成".equals(apply.getState())) {
            //当评价为空，则需要评价，反之
            Button btnWaitEvaluate = (Button) view.findViewById(R.id.btnWaitEvaluate);
            btnWaitEvaluate.setTag(position);
            btnWaitEvaluate.setOnClickListener(evaluateListener);
            layEvaluate.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(DateUtil.getCommonDate(apply
                    .getEvaluateTime()))) {
                btnWaitEvaluate.setText("查看评价");
            }

        } else {
            layEvaluate.setVisibility(View.GONE);
        }
        return view;
    }

    class ToInfoClickListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                position = (Integer) view.getTag();
                Intent intent = new Intent(context, Apply_History_Info.class);
                // The chosen bean is handed to the detail screen through a static field, not
                // through the intent.
                StaticBean.applyBean = list.get(position);
                ((Apply_History_Show) context).startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class EvaluateClickListener implements View.OnClickListener {
        public void onClick(View view) {
            try {
                Intent intent = new Intent(context,
                        EvaluateServerActivity.class);
                position = (Integer) view.getTag();
                ApplyBean applyBean = list.get(position);
                // Only the three service ratings, the evaluation text and the bill number are
                // copied into a new bean put into the intent.
                ApplyBean newBean = new ApplyBean();                     //只传评价相关的数据过去
                newBean.setServiceAttitude(applyBean.getServiceAttitude());
                newBean.setServiceEfficient(applyBean.getServiceEfficient());
                newBean.setServiceQuality(applyBean.getServiceQuality());
                newBean.setEvaluateContent(applyBean.getEvaluateContent());
                newBean.setBillno(applyBean.getBillno());
                intent.putExtra("EvaluateBean", newBean);
                // The button's own text goes along as evaluate_option, so the next screen gets
                // "查看评价" when an evaluation already exists.
                intent.putExtra("evaluate_option", ((Button) view).getText()
                        .toString());//判断查看评价还是评价
                intent.putExtra("EvaluateType", 402);
                ((Apply_History_Show) context).startActivityForResult(intent, 303);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
