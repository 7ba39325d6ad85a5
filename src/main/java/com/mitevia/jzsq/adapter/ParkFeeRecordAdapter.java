/*
 * Lists parking-fee payment records, choosing per record between a parking-fee layout (payType 1)
 * and a monthly-card renewal layout (payType 2). One shared EditClickListener serves the delete
 * and refund buttons, which carry their row position as a tag. Delete opens the shared confirm
 * dialog in CommonUtils. On confirm the host ParkFeeRecordActivity deletes the record by carId,
 * and only then is the local row removed and the list refreshed.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.park.ParkFeeRecordActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * 停车费支付记录adapter
 */
public class ParkFeeRecordAdapter extends BaseAdapter {
	private static final String tag = ParkFeeRecordAdapter.class
			.getSimpleName();
	private Context context;

	public List<CarBean> carList;
	/**
	 * Written by each button tap and read later by the confirm callback, so the position from the
	 * most recent tap is the one deleted.
	 */
	public int position;

	private EditClickListener editListener;

	public ParkFeeRecordAdapter(Context c, List<CarBean> carLis) {
		this.carList = carLis;
		this.context = c;
		editListener = new EditClickListener();
		
	}

	

	public int getCount() {
		return carList.size();
	}

	public Object getItem(int item) {
		return carList.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so optional views such as lyCarNum start from the
		// layout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.jz_item_park_fee_record, null);
		// 停车编辑界面
		LinearLayout lyCarNum = (LinearLayout) view.findViewById(R.id.lyCarNum);// 车牌布局
		TextView tvCarNum = (TextView) view.findViewById(R.id.tvCarNum);// 车牌
		TextView tvFeeType = (TextView) view.findViewById(R.id.tvFeeType);// 缴费类型
		TextView tvFeeNum = (TextView) view.findViewById(R.id.tvFeeNum);//缴费金额
		TextView tvParkingLot = (TextView) view.findViewById(R.id.tvParkingLot);// 停车场
		TextView tvCarInDate = (TextView) view.findViewById(R.id.tvCarInDate);// 进场时间
		TextView tvCarOutDate = (TextView) view.findViewById(R.id.tvCarOutDate);// 出场时间
		
		View layDelete = view.findViewById(R.id.layDelete);//删除
		View layApplyRefund = view.findViewById(R.id.layApplyRefund);//申请退款
	
		layDelete.setOnClickListener(editListener);
		layApplyRefund.setOnClickListener(editListener);
		// The row position tag is the only link from a tapped button back to its record.
		layDelete.setTag(position);
		layApplyRefund.setTag(position);
		
		CarBean car = carList.get(position);
		
		// payType 1 shows parking lot, plate and in/out times; payType 2 reuses the same views for
		// card number, plate and pay date; any other value leaves them as inflated.
		if(car.getPayType()==1){//停车
			tvFeeType.setText("缴停车费");//缴费类型

			tvParkingLot.setText(car.getCarParkingLot());

			// The plate row is only made visible when a plate number is present.
			if (!TextUtils.isEmpty(car.getCarNum())) {
				lyCarNum.setVisibility(View.VISIBLE);
				tvCarNum.setText("车牌号: " + car.getCarNum());
			}
			
			tvCarInDate.setText("进场时间: " + car.getCarInDate());
			tvCarOutDate.setText("出场时间: " + car.getCarOutDate());
		}else if(car.getPayType()==2){//月卡
			tvFeeType.setText("月卡续费");//缴费类型
			tvParkingLot.setText("月卡卡号: " + car.getCardNo());
			tvCarInDate.setText("车牌号: " + car.getCarNum());
			tvCarOutDate.setText("缴费时间: " + car.getPayDate());
		}
		// The amount is concatenated with "" to become text without any formatting.
		tvFeeNum.setText(""+car.getPayAmount());//缴费金额
		
		view.setTag(position);
		
		return view;
	}

	class EditClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The refund button also lands here and updates position, but only layDelete has a
			// case in the switch.
			position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.layDelete:
				CommonUtils.showInfoNoticeDialog(context, "您确定要删除记录吗？");
				// tvConfirm is a static view in CommonUtils, and each delete tap replaces its
				// click listener.
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						
						((ParkFeeRecordActivity)context).deleteParkFeeRecord(carList.get(position).getCarId());// carId是停车缴费记录的唯一标识
						// position is a primitive int, so this removes by index, not by object.
						carList.remove(position);
						notifyDataSetChanged();
					}
				});
				break;

			default:
				break;
			}

		}
	}
}
