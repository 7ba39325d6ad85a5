/*
 * Shows a list of BillBean records as rows and turns taps on a row into selection changes in the
 * hosting screen. Each getView call inflates a new row and fills it from the bean at that index:
 * the type label, bill number, amount, date and checkbox state. It also tags the clickable row
 * area and the select area with that index. Both areas share one listener, which reads the index
 * back from the tag and passes it to BillListsActivity.CelectParkItem. That method toggles the
 * bean and calls notifyDataSetChanged, so the rows redraw. The context passed in must therefore be
 * a BillListsActivity, or the cast in onClick fails.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.BillBean;
import com.lanvezo.activity.R;

import java.util.List;

public class BillListAdapter extends BaseAdapter {
	
	private static final String tag = BillListAdapter.class.getSimpleName();
	private Context	context;
	/**
	 * The activity passes in its own billList, so beans it appends or toggles appear here after
	 * notifyDataSetChanged.
	 */
	public List<BillBean> carList;
	private EditClickListener 	editListener;
	/**
	 * Index of the most recently clicked row, overwritten in onClick.
	 */
	public int position;
	
	public BillListAdapter(Context contexts,List<BillBean> lists) {
		carList=lists;
		context=contexts;
		// One listener serves every row, because the row index travels in each view's tag.
		editListener=new EditClickListener();
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int index) {
		return carList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup views) {
		View view = LayoutInflater.from(context).inflate(R.layout.jz_item_billlist,null);
		CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
		RelativeLayout ryBillItem = (RelativeLayout) view.findViewById(R.id.ryBillItem);
		ryBillItem.setOnClickListener(editListener);
		// The tag must be an Integer, since onClick casts it back to find which bean to toggle.
		ryBillItem.setTag(index);
		LinearLayout lySelect = (LinearLayout) view.findViewById(R.id.lySelect);
		lySelect.setTag(index);
		lySelect.setOnClickListener(editListener);
		
		TextView tvBillAmount = (TextView) view.findViewById(R.id.tvBillAmount);
		TextView tvBillNo = (TextView) view.findViewById(R.id.tvBillNo);
		TextView tvBillType = (TextView) view.findViewById(R.id.tvBillType);
		TextView tvBillDate = (TextView) view.findViewById(R.id.tvBillDate);
		view.setTag(index);
		
		final BillBean car = carList.get(index);
		// Type codes 1 to 4 get fixed labels, and any other code leaves the label as a single
		// space.
		switch (car.getType()) {
		case 1:
			tvBillType.setText("现金收款");
			break;
		case 2:
			tvBillType.setText("银行托收");
			break;
		case 3:
			tvBillType.setText("预收");
			break;
		case 4:
			tvBillType.setText("核销后预收");
			break;
		default:
			tvBillType.setText(" ");
			break;
		}
		tvBillNo.setText(car.getBillNo());
		// String concatenation prints the double in its default form, so 12.5 shows as "12.5" with
		// no fixed decimals.
		tvBillAmount.setText(car.getPayAmount()+"");
		tvBillDate.setText("日期："+car.getDate());
		// The checkbox only mirrors the bean's flag, and the flag changes only through the
		// activity.
		cbSelect.setChecked(car.isSelect());
		
		return view;
	}

	/**
	 * 监听类
	 */
	class EditClickListener implements View.OnClickListener{

		public void onClick(View v) {
			position = (Integer) v.getTag();
			// Both clickable areas lead to the same toggle of the bean at the tagged index.
			switch(v.getId()){
				case R.id.ryBillItem:
					((BillListsActivity) context).CelectParkItem(position);
					break;
				case R.id.lySelect:
					((BillListsActivity) context).CelectParkItem(position);
					break;
			}
		}
	}
	
	
	class ViewHolder{
		TextView tvBillAmount;
		TextView tvBillNo;
		TextView tvBillType;
		TextView tvBillDate;
		CheckBox cbSelect;
		LinearLayout lySelect;
		
	}
}
