/*
 * Binds a list of open-door records to list rows, each row showing the record's open time, how the
 * door was opened and how the device was reached. getView inflates a row once and caches its three
 * TextViews in a ViewHolder stored as the view's tag. On recycled rows it reads them back from the
 * tag instead of calling findViewById again, then maps both type codes to fixed labels through
 * switches.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class OpenDoorHistoryAdapter extends BaseAdapter {

    private List<OpenDoorBean> visitorPassList;
    private Context context;
    /**
     * Reassigned on every getView call, so it only ever holds the holder of the row being bound,
     * not state for any one row.
     */
    private ViewHolder viewHolder;

    public OpenDoorHistoryAdapter(Context context,
                              List<OpenDoorBean> visitorPassList) {
        this.context = context;
        this.visitorPassList = visitorPassList;
    }

    @Override
    public int getCount() {
        return visitorPassList.size();
    }

    @Override
    public Object getItem(int position) {
        return visitorPassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the record, when the list
        // is reordered or items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null root the item layout's own layout parameters are not applied against the
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.open_door_history_item, null);
            viewHolder.tvVisitTime = (TextView) convertView.findViewById(R.id.tvVisitTime);
            viewHolder.tvOpenTy = (TextView) convertView.findViewById(R.id.tvOpenTy);
            viewHolder.tvComTy = (TextView) convertView.findViewById(R.id.tvComTy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OpenDoorBean visitorPass = visitorPassList.get(position);
        // Keeps the first 16 characters of the formatted date; a string shorter than 16 throws
        // StringIndexOutOfBoundsException.
        viewHolder.tvVisitTime.setText(DateUtil.getCommonDate(visitorPass.getOpenDoorTime()).substring(0,16));

        // Type 3 clears the text; unlisted types set no text, so a recycled row keeps the label
        // from whatever record it showed before.
        switch (visitorPass.getOpenDoorType()){
            case 1:
                viewHolder.tvOpenTy.setText("一键开门");
                break;
            case 2:
                viewHolder.tvOpenTy.setText("二维码开门");
                break;
            case 3:
                viewHolder.tvOpenTy.setText("");
                break;
            case 4:
                viewHolder.tvOpenTy.setText("远程开门");
                break;
        }
        // Connect types 1 and 3 share one label, and values outside 1 to 4 leave the row's
        // previous text in place, as with the open type.
        switch (visitorPass.getConnectType()){
            case 1:
                viewHolder.tvComTy.setText("蓝牙通讯");
                break;
            case 2:
                viewHolder.tvComTy.setText("WiFi通讯");
                break;
            case 3:
                viewHolder.tvComTy.setText("蓝牙通讯");
                break;
            case 4:
                viewHolder.tvComTy.setText("远程开门");
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvVisitTime;
        TextView tvOpenTy;
        TextView tvComTy;
    }
}
