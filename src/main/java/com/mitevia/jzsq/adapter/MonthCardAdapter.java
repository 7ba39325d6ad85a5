/*
 * Lists monthly parking cards from CarBean items, with card number, car and park, expiry date and
 * a delete control. Each delete control carries its row index as a tag. The one shared listener
 * copies that index into the public position field and opens a confirm dialog through CommonUtils.
 * On confirm it asks MyMonthCardActivity to delete the card by car id, removes the card locally
 * and refreshes the list. The context is cast to MyMonthCardActivity at that point.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

import java.util.List;

public class MonthCardAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder holder;
	private List<CarBean> carList;
	private EditCarClickListener editCarListener;
	/**
	 * Index of the card whose delete was last tapped. It is read when the confirm button is
	 * pressed.
	 */
	public int position;

	public MonthCardAdapter(Context context, List<CarBean> cardList) {
		this.context = context;
		this.carList = cardList;
		editCarListener = new EditCarClickListener();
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
		CarBean car = carList.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_month_card, null);
			holder.tvCarNum=(TextView)convertView.findViewById(R.id.tvCarNum);
			holder.tvDelete=(TextView)convertView.findViewById(R.id.tvDelete);
			holder.tvCardName=(TextView)convertView.findViewById(R.id.tvCardName);
			holder.tvEndTime=(TextView)convertView.findViewById(R.id.tvEndTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvCardName.setText(car.getCardNo());
		// Without a car number the line is cleared; otherwise it reads -number(park name).
		if(TextUtils.isEmpty(car.getCarNum())){
			holder.tvCarNum.setText("");
		}else{
			holder.tvCarNum.setText("-"+car.getCarNum()+"("+ car.getParkName() + ")");
		}
		
		
		// An empty formatted date shows the no-expiry text. Otherwise only the first ten
		// characters of the formatted date follow the label.
		if(TextUtils.isEmpty(DateUtil.getCommonDate(car.getCarEndTime()))){
			holder.tvEndTime.setText("暂无有效期");
		}else{
			holder.tvEndTime.setText("有效期至" + DateUtil.getCommonDate(car.getCarEndTime()).substring(0, 10));
		}
		// The tag is set on every bind, so a recycled view carries the index of its current row.
		holder.tvDelete.setTag(position);
		holder.tvDelete.setOnClickListener(editCarListener);
		
		return convertView;
	}

	static class ViewHolder {
		private TextView tvDelete,tvCardName,tvCarNum,tvEndTime;
	};
	
	private class EditCarClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.tvDelete:
				CommonUtils.showDeleteCarDialog(context,"您确定要删除此月卡吗？");
				// The confirm button is a static view held by CommonUtils. Its listener is set
				// after the dialog is shown and replaces any earlier one.
				CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								CommonUtils.dismissInfoNoticeDialog();
								((MyMonthCardActivity) context)
										.deleteMonthCard(carList.get(position)
												.getCarId());
								// The int overload removes by index. This runs after the delete
								// request is handed to the activity, and the redraw follows.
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
