/*
 * Lists point detail rows from IntegralBean items and reuses row views through a holder kept in
 * each view's tag. The small type alone decides the sign and color of the point count. The bill
 * type becomes the row label, and the creation time is shown exactly as the bean supplies it.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitevia.jzsq.bean.IntegralBean;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * 积分明细adapter
 *
 */
public class IntegralGHAdapter extends BaseAdapter {
	
	private static final String tag="IntegralGHAdapter";
	/**
	 * Holder of the row last bound; it is replaced on each getView call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Public list read directly by getCount and getView. Changes to it appear once the adapter is
	 * notified.
	 */
	public List<IntegralBean> integralList;
	private Context context;
	public int position;
	
	
	public IntegralGHAdapter(Context context,List<IntegralBean> integralList) {
		this.integralList=integralList;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return integralList.size();
	}

	@Override
	public Object getItem(int position) {
		return integralList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Fresh rows are inflated and tagged with their holder, and recycled rows fetch it
			// back. Each view is therefore set again below.
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.jz_poly_money_item, null);
			viewHolder.tvBillTypeNo=(TextView)convertView.findViewById(R.id.tvBillTypeNo);
			viewHolder.tvCreateTime=(TextView)convertView.findViewById(R.id.tvCreateTime);
			viewHolder.tvIntegralChange=(TextView)convertView.findViewById(R.id.tvIntegralChange);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		IntegralBean integral=integralList.get(position);
		//+表示增加，-表示减少
		if(integral.getSmallType()==1){
			// Small type 1 shows + in polyblue. Every other value, including 0, shows - in
			// color666.
			viewHolder.tvIntegralChange.setText("+"+integral.getIntegralCount());
			viewHolder.tvIntegralChange.setTextColor(context.getResources()
					.getColor(R.color.polyblue));
		}else{
			viewHolder.tvIntegralChange.setText("-"+integral.getIntegralCount());
			viewHolder.tvIntegralChange.setTextColor(context.getResources()
					.getColor(R.color.color666));
		}
		// With an empty billType the text is cleared, so a recycled row does not keep whatever
		// text it already held.
		if(!TextUtils.isEmpty(integral.getBillType())){
			viewHolder.tvBillTypeNo.setText(integral.getBillType());
		}else{
			viewHolder.tvBillTypeNo.setText("");
		}
		//对时间的处理
		viewHolder.tvCreateTime.setText(integral.getCreateTime());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvBillTypeNo,tvCreateTime,tvIntegralChange;
	}

}
