package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.Member;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * The company's members: name, phone and ID number a row, with a delete button. The row body
 * (R.id.lyMemberItem, to edit) and the delete button (R.id.layRemove) go to the screen's click
 * listener, each tagged with the row's position.
 */
public class MemberAdapter extends BaseAdapter {

	private Context context;
	private List<Member> list;
	private View.OnClickListener clickListener;

	public MemberAdapter(Context context, List<Member> list, View.OnClickListener clickListener) {
		this.context = context;
		this.list = list;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LinearLayout row = new LinearLayout(context);
			row.setBackgroundColor(Color.WHITE);
			LinearLayout item = new LinearLayout(context);
			item.setId(R.id.lyMemberItem);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setOnClickListener(clickListener);
			row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			viewHolder.item = item;
			viewHolder.tvName = newText(item, 16, Color.BLACK);
			viewHolder.tvPhone = newText(item, 14, Color.GRAY);
			viewHolder.tvPersonId = newText(item, 14, Color.GRAY);
			TextView remove = newText(row, 14, Color.RED);
			remove.setId(R.id.layRemove);
			remove.setText("删除");
			remove.setGravity(Gravity.CENTER);
			remove.setOnClickListener(clickListener);
			((LinearLayout.LayoutParams) remove.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
			viewHolder.remove = remove;
			convertView = row;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Member member = list.get(position);
		viewHolder.item.setTag(position);
		viewHolder.remove.setTag(position);
		viewHolder.tvName.setText(member.getName());
		viewHolder.tvPhone.setText("电话：" + member.getPhone());
		viewHolder.tvPersonId.setText("身份证号：" + member.getPersonId());
		return convertView;
	}

	private TextView newText(LinearLayout parent, int sp, int color) {
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		textView.setTextColor(color);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
		parent.addView(textView);
		return textView;
	}

	final static class ViewHolder {
		View item;
		TextView tvName;
		TextView tvPhone;
		TextView tvPersonId;
		TextView remove;
	}
}
