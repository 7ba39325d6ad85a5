/*
 * Shows each CarBean as a row with its plate number, a delete button and a lock/unlock button, and
 * turns button clicks into actions on the hosting MyCarManageActivity. The context must be that
 * activity, since it is cast to it. A single EditCarClickListener serves every row and reads the
 * row index from the clicked view's tag into the public position field. Delete asks for
 * confirmation through the CommonUtils dialog before calling the activity and removing the car
 * from the shared list. Lock opens LockUnlockCarActivity for a result.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.util.List;

public class CarManageAdapter extends BaseAdapter 
{
    private Context context;
    private List<CarBean> carList;
    private EditCarClickListener editCarListener;
    /**
     * Index of the row whose button was last clicked. It is written in EditCarClickListener and
     * read again when the delete confirmation runs.
     */
    public int position;
    private ViewHolder holder;

    public CarManageAdapter(Context context, List<CarBean> carList)
    {
        this.context = context;
        this.carList = carList;
        editCarListener = new EditCarClickListener();
    }
    
    @Override
    public int getCount()
    {
        return carList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CarBean car = carList.get(position);
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_car_manage, null);
            holder.tvCarNum = (TextView) convertView.findViewById(R.id.tvCarNum);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            holder.tvLockCar = (TextView) convertView.findViewById(R.id.tvLockCar);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCarNum.setText(car.getCarNum());
        // The button offers the opposite of the car's current state: a locked car shows the unlock
        // label with the btn_login_bg background.
        if (car.isCarLocked())
        {
            holder.tvLockCar.setText("解锁");
            holder.tvLockCar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_login_bg));
        } else
        {
            holder.tvLockCar.setText("锁车");
            holder.tvLockCar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_polylogin));
        }
        // Tags are reset on every bind because a recycled row may earlier have shown another
        // position.
        holder.tvDelete.setTag(position);
        holder.tvDelete.setOnClickListener(editCarListener);
        holder.tvLockCar.setTag(position);
        holder.tvLockCar.setOnClickListener(editCarListener);
        return convertView;
    }

    private class EditCarClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            position = (Integer) v.getTag();
            Intent intent;
            switch (v.getId())
            {
            case R.id.tvDelete:
                CommonUtils.showDeleteCarDialog(context, "您确定要删除此车辆吗？");
                // The confirm handler is attached after the dialog is shown, and it uses the
                // position stored when the delete button was clicked.
                CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CommonUtils.dismissInfoNoticeDialog();
                        ((MyCarManageActivity) context).deleteCar(carList.get(position).getCarId());
                        // Removing from carList also changes the caller's list, since the adapter
                        // holds it by reference. notifyDataSetChanged then redraws the rows, so
                        // the remaining tags are rebound to their new positions.
                        carList.remove(position);
                        notifyDataSetChanged();
                    }
                });
                break;
            case R.id.tvLockCar:
                intent = new Intent(context, LockUnlockCarActivity.class);
                intent.putExtra("carNum", carList.get(position).getCarNum());
                // Sent as 1 when the car is currently locked and as 0 otherwise. The result comes
                // back to MyCarManageActivity under request code 307.
                int lockOrUnlock = 0;
                if (carList.get(position).isCarLocked())
                {
                    lockOrUnlock = 1;
                }
                intent.putExtra("lockOrUnlock", lockOrUnlock);
                ((MyCarManageActivity) context).startActivityForResult(intent, 307);
                break;
            default:
                break;
            }
        }
    }

    static class ViewHolder
    {
        private TextView tvCarNum, tvDelete, tvLockCar;
    }
}
