/*
 * Lists CarBean cards as single-choice rows. Each row shows the card number and an optional car
 * number with its park name, and it is marked when its card number equals selectedName. Rows reuse
 * convertView through a ViewHolder stored in the view tag.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitevia.jzsq.bean.CarBean;
import com.lanvezo.activity.R;

import java.util.List;

public class SingleChoiceMonthCardListAdapter extends BaseAdapter {
	private Context context;
	private List<CarBean> list;
	private String selectedName;

	private ViewHolder viewHolder = null;

	public SingleChoiceMonthCardListAdapter(Context context, List<CarBean> list, String selectedName) {
		this.context = context;
		this.list = list;
		this.selectedName = selectedName;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the CarBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null&&list.size()!=0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_single_choice_car_num, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.itemText);
			viewHolder.tvCarNum=(TextView)convertView.findViewById(R.id.tvCarNum);
			// The car-number field is made visible only when the layout is first inflated; a
			// reused view keeps it visible.
			viewHolder.tvCarNum.setVisibility(View.VISIBLE);
			viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CarBean carBean=list.get(position);
       viewHolder.textView.setText(carBean.getCardNo());
		if(TextUtils.isEmpty(carBean.getCarNum())){
			viewHolder.tvCarNum.setText("");
		}else{
			// With car number "A123" and park "North" the field reads "-A123(North)"; an empty car
			// number blanks it.
			viewHolder.tvCarNum.setText("-"+carBean.getCarNum()+"("+carBean.getParkName()+")");
		}
		// Hides the divider under the last card.
		if(position==(list.size()-1))
			viewHolder.tv_line.setVisibility(View.GONE);

		// Cards are matched by card number; a null or empty selectedName marks none.
		if(!TextUtils.isEmpty(selectedName) && selectedName.equals(carBean.getCardNo())){
			viewHolder.mCheckBox.setSelected(true);
		}else{
			viewHolder.mCheckBox.setSelected(false);
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView textView;
		private TextView tvCarNum;
		private TextView tv_line;
		private CheckBox mCheckBox;
	}
}
