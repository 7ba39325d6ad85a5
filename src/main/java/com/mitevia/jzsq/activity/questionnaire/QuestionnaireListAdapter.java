/*
 * Adapts a list of QuestionnaireBean to ListView rows that show the ID, title, time and a filled
 * or unfilled status. The list is held by reference and replaced through setData, and the caller
 * must notify the view afterwards.
 */
package com.mitevia.jzsq.activity.questionnaire;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.questionnaire.bean.QuestionnaireBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireListAdapter extends BaseAdapter {

    private List<QuestionnaireBean> mData;

    private Context mContext;

    /**
     * Starts from an empty list rather than null, so getCount can run before any data arrives.
     */
    public QuestionnaireListAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<QuestionnaireBean>();
    }

    public QuestionnaireListAdapter(List<QuestionnaireBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    public List<QuestionnaireBean> getData() {
        return mData;
    }

    public void setData(List<QuestionnaireBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public QuestionnaireBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so they carry no stable identity across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their child views are cached in a ViewHolder tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_questionnaire_list, null, false);
            holder.llWrapper = (LinearLayout) convertView.findViewById(R.id.ll_wrapper);
            holder.txtNo = (TextView) convertView.findViewById(R.id.txt_no);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QuestionnaireBean questionnaireBean = mData.get(position);
        // Concatenating with an empty string turns the int ID into text, for example 12 into "12".
        // Passing the int directly to setText would treat it as a resource ID.
        holder.txtNo.setText("" + questionnaireBean.getQnaireID());

        holder.txtTitle.setText(questionnaireBean.getQnaireTitle());
        holder.txtTime.setText(questionnaireBean.getCreatedTime());
        // Both branches set the text and the colour, so a recycled row never keeps the previous
        // item's status. A non-empty CreatedTime marks the row as filled in #8A000000, which is
        // black with alpha 0x8A. Otherwise the row is marked unfilled in opaque #008fd7.
        if (!TextUtils.isEmpty(questionnaireBean.getCreatedTime())) {
            holder.txtStatus.setText("已填写");
            holder.txtStatus.setTextColor(Color.parseColor("#8A000000"));
        } else {
            holder.txtStatus.setText("未填写");
            holder.txtStatus.setTextColor(Color.parseColor("#008fd7"));
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout llWrapper;
        TextView txtNo;
        TextView txtTitle;
        TextView txtTime;
        TextView txtStatus;
    }

}
