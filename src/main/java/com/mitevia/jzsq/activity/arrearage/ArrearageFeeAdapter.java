/*
 * Adapts a list of ArrearageBean entries for a list view, drawing each entry as either a date
 * header (item type 1) or a fee row. A fresh view is inflated on every getView call, so each row
 * shows the current field values. Checkbox states come from boolArray, indexed by position. Fee
 * rows show the amount and a late-fee note chosen from the lateFee, reduceLatefee,
 * CanChooseLateFee and IncludLateFee values.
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
import com.mitevia.jzsq.bean.StaticBean;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class ArrearageFeeAdapter extends BaseAdapter{

	private static final String tag = ArrearageFeeAdapter.class.getSimpleName();
	
	private Context context;
	private boolean IncludLateFee =true;
	private boolean CanChooseLateFee = false;
	
	private List<ArrearageBean> list = new ArrayList<ArrearageBean>();
	
	/**
	 * Public so callers can read and flip a row's check by position; keys never put read as false,
	 * so rows added after construction start unchecked.
	 */
	public  SparseBooleanArray boolArray = new SparseBooleanArray();
	
	public ArrearageFeeAdapter(Context context, List<ArrearageBean> list,boolean IncludLateFee,boolean CanChooseLateFee) {
		super();
		this.context = context;
		this.list = list;
		this.IncludLateFee = IncludLateFee;
		this.CanChooseLateFee = CanChooseLateFee;
		initData();
	}
	
	/**
	 * Marks every row present at construction, headers included, as checked.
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
	 * Changes only views built later; the list must be redrawn to show the new amounts.
	 */
	public void setIncludLateFee(boolean IncludLateFee){
		this.IncludLateFee=IncludLateFee;
	}
	
	/**
	 * Calls List.remove(Object) on the caller's own list instance, so the change is visible there
	 * too; boolArray is left untouched.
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
			// The first header hides its top spacer so the list does not open with a gap.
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
		// INVISIBLE hides the checkbox but keeps its space, so row text stays aligned with rows
		// that show one.
		if (StaticBean.CanMonthPay) {
			mCheckBox.setVisibility(View.INVISIBLE);
		}
		name.setText(arr.getTollItem() + "");
		
			String money = arr.getAmount();
			moneyThree.setText(money);
			// getLateFee must be numeric text: null or non-numeric values throw. With lateFee "5"
			// and CanChooseLateFee true but IncludLateFee false, the row shows getBaseAmount and
			// hides the note; otherwise it shows getAmount plus the fee note.
			if (Double.parseDouble(arr.getLateFee())>0) {
					moneyFour.setText("含违约金：" + arr.getLateFee() + "元");
					moneyFour.setVisibility(View.VISIBLE);
					if (CanChooseLateFee&&!IncludLateFee) {
						moneyThree.setText(arr.getBaseAmount());
						moneyFour.setVisibility(View.GONE);
				}
			}
			
			// Runs only when no late fee is charged. With lateFee "0" and reduceLatefee "3", the
			// note reports the 3 as waived.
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
