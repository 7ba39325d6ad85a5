/*
 * Builds one row per invoice bean in carList, showing its title, amount, parking lot, plate and
 * issue date. Each row's mail and look buttons share one listener. The row position is stored as
 * the button tag, read back on click and passed to EmailItem or LookItem on the context. For this
 * to work, the context must be a ParkInvoiceHistoryActivity.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarInvoiceBean;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * 停车缴费-开票历史列表
 */
public class ParkInvoiceHistoryAdapter extends BaseAdapter {
	private static final String tag = ParkInvoiceHistoryAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Holds the activity's own list by reference, so notifyDataSetChanged after the activity
	 * appends is enough to refresh.
	 */
	public List<CarInvoiceBean> carList;
	private EditClickListener editListener;
	/**
	 * Holds the index of the most recently clicked row.
	 */
	public int position;

	public ParkInvoiceHistoryAdapter(Context context, List<CarInvoiceBean> carList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a fresh row is inflated on every call.
		View layout = LayoutInflater.from(context).inflate(R.layout.jz_item_park_fee_invoicehisitem, null);
		TextView tvTital = (TextView) layout.findViewById(R.id.tvTital);
		TextView tvPayAmount = (TextView) layout.findViewById(R.id.tvPayAmount);
		TextView tvParkingLot = (TextView) layout.findViewById(R.id.tvParkingLot);
		TextView tvCarNum = (TextView) layout.findViewById(R.id.tvCarNum);
		TextView tvCarDate = (TextView) layout.findViewById(R.id.tvCarDate);
		Button laymail = (Button) layout.findViewById(R.id.laymail);
		laymail.setOnClickListener(editListener);
		// The Integer tag is how EditClickListener learns which row was clicked.
		laymail.setTag(position);

		Button laylook = (Button) layout.findViewById(R.id.laylook);
		laylook.setOnClickListener(editListener);
		laylook.setTag(position);

		layout.setTag(position);
		CarInvoiceBean carBean = carList.get(position);
		tvTital.setText("" + carBean.getTitle());
		tvPayAmount.setText("" + carBean.getPayAmount());
		tvParkingLot.setText("车场：" + carBean.getCarParkingLot());
		tvCarNum.setText("车牌号：" + carBean.getCarNum());
		tvCarDate.setText("开票时间：" + carBean.getPayDate());
		return layout;
	}

	class EditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag was stored by getView as a boxed Integer, so this cast matches it.
			position = ((Integer) v.getTag()).intValue();
			switch (v.getId()) {
			case R.id.laymail:
				((ParkInvoiceHistoryActivity) context).EmailItem(position);
				break;
			case R.id.laylook:
				((ParkInvoiceHistoryActivity) context).LookItem(position);
				break;
			}
		}
	}
}
