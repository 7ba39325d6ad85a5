/*
 * Lists client codes, showing each as its name with the code in brackets, its community, and a
 * checkbox that marks the current one. Under YJClientCodeList each row also shows a masked name
 * and phone with a circle-style checkbox. Under any other context the personal block is hidden and
 * a different checkbox drawable is used.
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

import com.mitevia.jzsq.activity.YJClientCodeList;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.lanvezo.activity.R;

import java.util.List;

public class YJClientCodeAdapter extends BaseAdapter {
	private Context context;
	public List<ClientCodeBean> list;

	public YJClientCodeAdapter(Context ct, List<ClientCodeBean> list) {
		this.context = ct;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientCodeBean clientCodebean =list.get(position);
		// Recycled rows are reused, but their child views are looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yjlistitem, null);
		}
		TextView itemText = (TextView) convertView.findViewById(R.id.itemText);
		TextView tvCommunityName = (TextView) convertView.findViewById(R.id.tvCommunityName);
		View layPersonalInfo = convertView.findViewById(R.id.layPersonalInfo);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
		CheckBox cbDefaultClientCode = (CheckBox) convertView.findViewById(R.id.cbDefaultClientCode);
		
		itemText.setText(clientCodebean.getName()+"（"+clientCodebean.getClientCode()+"）");
		tvCommunityName.setText(clientCodebean.getCommunityName());
		tvCommunityName.setVisibility(View.VISIBLE);
		if(context instanceof YJClientCodeList){
			layPersonalInfo.setVisibility(View.VISIBLE);
			cbDefaultClientCode.setButtonDrawable(R.drawable.jz_checkbox_circle_selector);
		
		if(TextUtils.isEmpty(clientCodebean.getName())){
			tv_name.setText("");
		}else{
			// The character at index namelen/2 is replaced by an asterisk. So "ABC" becomes "A*C",
			// a two-character name such as "AB" becomes "A*", and a one-character name becomes
			// "*".
			int namelen = clientCodebean.getName().length();
			tv_name.setText(clientCodebean.getName().substring(0, namelen/2)+"*"+clientCodebean.getName()
					.substring(namelen/2+1, namelen));
		}
		if(TextUtils.isEmpty(clientCodebean.getPhone())){
			tv_mobile.setText("");
		}else{
			// Phones longer than seven characters keep the first three characters and everything
			// from index 7 on, so 13812345678 shows as 138****5678.
			if(clientCodebean.getPhone().length()>7){
				tv_mobile.setText(clientCodebean.getPhone().substring(0, 3)+"****"
						+ clientCodebean.getPhone().substring(7, clientCodebean.getPhone().length()));
			}
		}
		}else{
			cbDefaultClientCode.setButtonDrawable(context.getResources().getDrawable(R.drawable.ic_danxuan));
			layPersonalInfo.setVisibility(View.GONE);
		}
		
		// The check state follows isIsCurrent in both branches.
		cbDefaultClientCode.setChecked(clientCodebean.isIsCurrent());

		return convertView;
	}
}
