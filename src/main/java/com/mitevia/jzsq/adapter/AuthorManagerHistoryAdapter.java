/*
 * Binds a list of AuthorManagerBean visit records to rows of the item_authormanageradapter layout
 * for a ListView. getView reuses recycled rows through a ViewHolder kept as the row's tag. It then
 * fills the visitor name, visit date, house name, phone, a partly masked ID value and the reason
 * from the bean at that position. The adapter holds the caller's list by reference, so changes to
 * that list show only after the owner calls notifyDataSetChanged.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.AuthorManagerBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class AuthorManagerHistoryAdapter extends BaseAdapter 
{
    private Context context;
    private List<AuthorManagerBean> visitorPassList;
    
    public AuthorManagerHistoryAdapter(Context context, List<AuthorManagerBean> visitorPassList)
    {
        this.context = context;
        this.visitorPassList = visitorPassList;
    }

    @Override
    public int getCount()
    {
        return visitorPassList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return visitorPassList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Shared across calls and overwritten on every getView, so it only holds the holder of the row
     * being bound at that moment.
     */
    private ViewHolder viewHolder;
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_authormanageradapter, null);
            viewHolder.tvVisitorName = (TextView) convertView.findViewById(R.id.tvVisitorName);
            viewHolder.tvVisitTime = (TextView) convertView.findViewById(R.id.tvVisitTime);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            viewHolder.tvVisitRoom = (TextView) convertView.findViewById(R.id.tvHouseName);
            viewHolder.tvID = (TextView) convertView.findViewById(R.id.tvID);
            viewHolder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
            // The tag lets a recycled row skip the findViewById lookups and take the else branch
            // instead.
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        AuthorManagerBean visitorPass = (AuthorManagerBean) visitorPassList.get(position);
        
        viewHolder.tvVisitorName.setText(visitorPass.getVisitName());
        // Keeps only the first ten characters of the formatted date, so the string from DateUtil
        // must be at least that long or substring throws.
        viewHolder.tvVisitTime.setText(DateUtil.getCommonDate(visitorPass.getVisitTime()).substring(0, 10));
        viewHolder.tvVisitRoom.setText(visitorPass.getHouseName());
        viewHolder.tvPhone.setText(visitorPass.getVisitPhone());
        // IDs of 15 or more characters are masked. An 18-character value shows its first 3 and
        // last 4 characters around 11 asterisks, 18 characters in all. Empty or shorter values are
        // shown unchanged.
        if(!TextUtils.isEmpty(visitorPass.getVisitPersonID()) && visitorPass.getVisitPersonID().length()>=15)
        {
            viewHolder.tvID.setText(visitorPass.getVisitPersonID().substring(0, 3) + "***********" + visitorPass.getVisitPersonID().substring(visitorPass.getVisitPersonID().length() - 4, visitorPass.getVisitPersonID().length()));
        }
        else
        {
            viewHolder.tvID.setText(visitorPass.getVisitPersonID());
        }
        viewHolder.tvReason.setText(visitorPass.getVisitReason());

        return convertView;
    }

    static class ViewHolder
    {
        TextView tvVisitorName, tvVisitTime, tvVisitRoom, tvPhone, tvID, tvReason;
    }

}
