/*
 * Builds list rows for arrearage entries, where each entry is a date header (item type 1) or a fee
 * row. The state lives in boolArray, a per-position checked flag that getView reads each time it
 * inflates a fresh row. The late-fee flags decide which amount a fee row shows. The checkbox on
 * fee rows keeps whatever visibility the layout gives it.
 */
package com.mitevia.jzsq.activity.arrearage;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitevia.jzsq.bean.ArrearageBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ArrearageFeeGroupByYearsAdapter extends BaseAdapter{

	private static final String tag = ArrearageFeeGroupByYearsAdapter.class.getSimpleName();
	
	private Context context;
	private boolean IncludLateFee =true;
	private boolean CanChooseLateFee = false;
	
	private List<ArrearageBean> list = new ArrayList<ArrearageBean>();
	
	/**
	 * Public so callers can set a row's check by position; positions never put read as false.
	 */
	public  SparseBooleanArray boolArray = new SparseBooleanArray();
	
	public ArrearageFeeGroupByYearsAdapter(Context context, List<ArrearageBean> list,boolean IncludLateFee,boolean CanChooseLateFee) {
		super();
		this.context = context;
		this.list = list;
		this.IncludLateFee = IncludLateFee;
		this.CanChooseLateFee = CanChooseLateFee;
		initData();
	}
	
	/**
	 * Starts every row present at construction, headers included, as checked.
	 */
	private void initData() {
		for (int i = 0; i < list.size(); i++) {
				boolArray.put(i, true);
		}	
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ArrearageBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Takes effect on rows inflated after the call, so a redraw is needed to see it.
	 */
	public void setIncludLateFee(boolean IncludLateFee){
		this.IncludLateFee=IncludLateFee;
	}
	
	/**
	 * Removes through List.remove(Object) on the list the caller passed in; boolArray keys keep
	 * their old positions.
	 */
	public void getDelete(HomeBean msg) {
		list.remove(msg);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ArrearageBean arr = list.get(position);
		View view;
		// item type 1 is a date header row
		if (arr.getItemType() == 1) {
			view = LayoutInflater.from(context).inflate(R.layout.jz_item_arrearage_fee_type_date, null);
			View layMarginTop = view.findViewById(R.id.layMarginTop);
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			tvDate.setText(arr.getShouldDate());
			CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);
			// Only the first header drops its top spacer.
			if (position == 0) {
				layMarginTop.setVisibility(View.GONE);
			}
			
			mCheckBox.setChecked(boolArray.get(position));
		}
		else {
		view = LayoutInflater.from(context).inflate(R.layout.jz_item_arrearage_fee, null);
		TextView name = (TextView) view.findViewById(R.id.txt_name);
		TextView moneyThree = (TextView) view.findViewById(R.id.txt_money_three);
		TextView moneyFour = (TextView) view.findViewById(R.id.txt_money_four);
		TextView time = (TextView) view.findViewById(R.id.txt_time);
		TextView textView = (TextView) view.findViewById(R.id.textview);

		CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.mCheckBox);

		name.setText(arr.getTollItem() + "");
		
			String money = arr.getAmount();
			moneyThree.setText(money);

		// lateFee must parse as a double or this throws. Example: lateFee "8", CanChooseLateFee
		// true, IncludLateFee false gives getBaseAmount with the note hidden; IncludLateFee true
		// keeps getAmount and shows the 8.
		if (Double.parseDouble(arr.getLateFee())>0) {
			moneyFour.setText("含违约金：" + arr.getLateFee() + "元");
			moneyFour.setVisibility(View.VISIBLE);
			if (CanChooseLateFee&&!IncludLateFee) {
				moneyThree.setText(arr.getBaseAmount());
				moneyFour.setVisibility(View.GONE);
		}
		}
			
		// A zero late fee with a positive reduceLatefee, say "0" and "2.5", shows the 2.5 as
		// waived instead.
		if (Double.parseDouble(arr.getLateFee())== 0&&Double.parseDouble(arr.getReduceLatefee())>0) {
			moneyFour.setText("违约金：" + arr.getReduceLatefee() + "元(已减免)");
			moneyFour.setVisibility(View.VISIBLE);
		}

		time.setText(arr.getCalcDate());//计费日期：
		mCheckBox.setChecked(boolArray.get(position));

		}
		return view;
	}

}
