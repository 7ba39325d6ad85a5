/*
 * Shows a points history list, one row per IntegralBean, and reuses row views through a ViewHolder
 * stored as the view tag. Each row label is built from two codes. The small type picks the
 * activity word, and the big type picks gain or deduction, which also sets the sign and color of
 * the count. When both a bill type and a number are present they are appended in brackets, and the
 * creation time is formatted by DateUtil.getCommonDate.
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
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;

import java.util.List;

/**
 * 我的积分adapter
 *
 */
public class IntegralAdapter extends BaseAdapter {
	
	private static final String tag="IntegralAdapter";
	/**
	 * Holder of the row most recently bound; it is reassigned on every getView call.
	 */
	private ViewHolder viewHolder;
	public List<IntegralBean> integralList;
	private Context context;
	public int position;
	
	
	public IntegralAdapter(Context context,List<IntegralBean> integralList) {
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
		// New rows are inflated and their views cached in the tag, while recycled rows reuse the
		// tagged holder. Because of this, every branch below must set each view again.
		if(convertView==null){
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
		//对小类的处理
		StringBuilder billTypeNo = new StringBuilder();
		// Small types 1 to 4 have their own words. Any other value, including 0, falls back to the
		// shopping word.
		if (integral.getSmallType()==1) {
			billTypeNo.append("登录");
		}else if(integral.getSmallType()==2){
			billTypeNo.append("注册");
		}else if(integral.getSmallType()==3){
			billTypeNo.append("缴费");
		}else if(integral.getSmallType()==4){
			billTypeNo.append("预缴");
		}else{
			billTypeNo.append("购物");
		}
		//对大类的处理
		if(integral.getBigType()==1){
			// Big type 1 is a gain, shown with a plus sign in polyblue. Any other value is a
			// deduction, shown with a minus sign in polyorange.
			billTypeNo.append("送积分");
			viewHolder.tvIntegralChange.setText("+"+integral.getIntegralCount());
			viewHolder.tvIntegralChange.setTextColor(context.getResources()
					.getColor(R.color.polyblue));
		}else{
			billTypeNo.append("抵扣");
			viewHolder.tvIntegralChange.setText("-"+integral.getIntegralCount());
			viewHolder.tvIntegralChange.setTextColor(context.getResources()
					.getColor(R.color.polyorange));
		}
		//对单号的处理
		if(!TextUtils.isEmpty(integral.getBillType())&&!TextUtils.isEmpty(integral.getIntegralNo())){
			// Used only when bill type and number are both non-empty. For example, type B and
			// number N give the label followed by (B:N); otherwise the label stands alone.
			viewHolder.tvBillTypeNo.setText(billTypeNo+"("+integral.getBillType()+":"+integral.getIntegralNo()+")");
		}else{
			viewHolder.tvBillTypeNo.setText(billTypeNo);
		}
		//对时间的处理
		viewHolder.tvCreateTime.setText(DateUtil.getCommonDate(integral.getCreateTime()));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvBillTypeNo,tvCreateTime,tvIntegralChange;
	}

}
