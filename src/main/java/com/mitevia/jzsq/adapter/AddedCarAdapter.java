/*
 * Shows each CarBean's plate number in a row with a delete icon. One shared click listener reads
 * the row index from the icon's tag and stores it in the public position field. It then shows a
 * confirm dialog through CommonUtils. Confirming removes that car from the caller's list, rebinds
 * the rows and calls showAddedCarList on the host, so the context has to be a VisitorPassActivity.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.util.List;

public class AddedCarAdapter extends BaseAdapter {
    private Context context;
    private List<CarBean> carList;
    /**
     * Holds the index of the row whose delete icon was tapped last; the confirm handler reads it
     * when it runs, not when the dialog opened.
     */
    public int position;
    private EditCarClickListener editCarListener;

    public AddedCarAdapter(Context context, List<CarBean> carList) {
        this.context = context;
        this.carList = carList;
        editCarListener = new EditCarClickListener();
    }

    @Override
    public int getCount() {
        return this.carList.size();
    }

    @Override
    public Object getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class EditCarClickListener implements View.OnClickListener {
        public void onClick(View view) {
            // getView tags each delete icon with its row index as an Integer, so one listener
            // instance serves every row.
            position = ((Integer) view.getTag()).intValue();
            switch (view.getId()) {
                case R.id.ivDelete:
                    CommonUtils.showDeleteCarDialog(context, "您确定要删除此车辆吗？");
                    CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the dialog is dismissed before the car at the stored
                            // index is removed and the list is redrawn.
                            CommonUtils.dismissInfoNoticeDialog();
                            carList.remove(position);
                            notifyDataSetChanged();
                            ((VisitorPassActivity) context).showAddedCarList();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarBean car = carList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_added_car, null);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCarNum.setText(car.getCarNum());
        // The tag is set again on every bind because a recycled row can now stand for a different
        // index.
        holder.ivDelete.setTag(Integer.valueOf(position));
        holder.ivDelete.setOnClickListener(editCarListener);
        return convertView;
    }

    static class ViewHolder {
        private TextView tvCarNum;
        private ImageView ivDelete;
    }

    /**
     * A single holder field is reused as scratch by each getView call; it is read again only
     * within the same call.
     */
    private ViewHolder holder;

}
