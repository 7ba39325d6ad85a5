/*
 * Builds one list row per complaint record. Each call inflates a fresh row and fills in the bill
 * number, type, submit date, description, coloured state, result and any attachments. Rows whose
 * state is exactly "已完成" also show an evaluate button tagged with the row index. All such buttons
 * share one listener, which copies the evaluation fields into a new bean and starts
 * EvaluateServerActivity for a result from the hosting Complaint_History_Show. The adapter holds
 * the caller's list object itself, so the caller and getDelete change the same data.
 */
package com.mitevia.jzsq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Complaint_History_Show;
import com.mitevia.jzsq.activity.EvaluateServerActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ComplaintBean;
import com.mitevia.jzsq.util.DateUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.AccessoriesView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Complaint_History_Show_Adapter extends BaseAdapter{

	private Context context;
	/**
	 * The empty list is replaced in the constructor by the caller's list, so both sides share the
	 * same object.
	 */
	private List<ComplaintBean> list = new ArrayList<ComplaintBean>();
	private Activity ACactivity;
	private EvaluateClickListener evaluateListener;
	/**
	 * Stays -1 until an evaluate button is tapped; onClick then stores the tapped row so the host
	 * can find that complaint when the result comes back.
	 */
	public int position = -1;
	public Complaint_History_Show_Adapter(Activity activity,Context context,List<ComplaintBean> data){
		this.context = context;
		this.ACactivity = activity;
		list = data;
		// A single listener serves every row; it tells rows apart by the button's tag, not by its
		// own state.
		evaluateListener = new  EvaluateClickListener();
	}
	
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int id) {
		return id;
	}
	
	/**
	 * Removes the first element equal to msg from the shared list; it does not notify the list
	 * view, so the caller must refresh it.
	 */
	public void getDelete(ComplaintBean msg) {  
        list.remove(msg);  
		
	}

	/**
	 * Ignores convertView and inflates a new row on every call, so no state carries over from a
	 * recycled row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ComplaintBean comp = list.get(position);
		LayoutInflater lf = LayoutInflater.from(context);
		View view = lf.inflate(R.layout.complaint_history_show_item, null);
		
		TextView billno = (TextView) view.findViewById(R.id.tv_billno);
		TextView type = (TextView) view.findViewById(R.id.txtctype);
		TextView date = (TextView) view.findViewById(R.id.txtcdate);
		TextView info = (TextView) view.findViewById(R.id.txtcinfo);
		TextView state = (TextView) view.findViewById(R.id.txtcstate);
		TextView result = (TextView) view.findViewById(R.id.txtcresult);
		TextView tv_line=(TextView) view.findViewById(R.id.tv_line);
		AccessoriesView accessoriesView=((AccessoriesView) view.findViewById(R.id.accessories));
		accessoriesView.bindActivty(ACactivity);
		View layEvaluate = view.findViewById(R.id.layEvaluate);
		// The divider and attachments view are shown only for a non-empty attachment list; any
		// exception from bind is swallowed so the rest of the row still renders.
		if (comp.getAccessories()!=null) {
			List<Accessory> accessories=comp.getAccessories();
			if (accessories!=null&&accessories.size()>0) {
				tv_line.setVisibility(View.VISIBLE);
				accessoriesView.setVisibility(View.VISIBLE);
				try {
					accessoriesView.bind(accessories);
				} catch (Exception e) {
				}
			}
		
		}
		billno.setText(comp.getBillNo());
		type.setText(""+comp.getComplaintType());
		
		// For a value like "/Date(1500000000000+0800)/", strs is "1500000000000"; the offset after
		// "+" is ignored and the formatter uses the device's default time zone. A non-numeric part
		// makes parseLong throw, and nothing here catches it.
		String dates = comp.getSubmitDate().toString();
		// The check needs "(" followed later by "+", since substring needs both; other strings
		// are shown as is.
		if(dates.indexOf("(")>0&&dates.indexOf("+")>dates.indexOf("(")){
		String strs = dates.substring(dates.indexOf("(")+1, dates.indexOf("+"));
		long millis = Long.parseLong(strs);
		System.out.println(millis+"-+-----------------+-+--+-++--+-++--++-+-+--+");
		Date d = new Date(); 
		d.setTime(millis);
		SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			date.setText(""+DF.format(d));
		}else{
				date.setText(dates);
		}
		info.setText(""+comp.getDescription());
		// Two state texts get blue, "处理中" gets orange and every other state, including unknown
		// ones, gets grey.
		if (comp.getState().toString().equals("等待受理")||comp.getState().toString().equals("未提交")) {
			state.setTextColor(context.getResources().getColor(R.color.polyblue));
		}else if (comp.getState().toString().equals("处理中")){
			state.setTextColor(context.getResources().getColor(R.color.polyorange));
		}else {
			state.setTextColor(context.getResources().getColor(R.color.color78));
		}
		state.setText(""+comp.getState());
		result.setText(""+comp.getResult());
		

		
		// The evaluate area appears only for this state; every other row hides it explicitly.
		if ("已完成".equals(comp.getState())) {
			Button btnWaitEvaluate = (Button) view.findViewById(R.id.btnWaitEvaluate);
			btnWaitEvaluate.setTag(position);
			btnWaitEvaluate.setOnClickListener(evaluateListener);
			layEvaluate.setVisibility(View.VISIBLE);
			// A non-empty formatted evaluation time means an evaluation already exists, so the
			// label changes, and onClick forwards that label as evaluate_option.
			if (!TextUtils.isEmpty(DateUtil.getCommonDate(comp.getEvaluateTime()))) {
				btnWaitEvaluate.setText("查看评价");
			}
		} else {
			layEvaluate.setVisibility(View.GONE);
		}
		
		return view;
}

	/**
	 * 待评价
	 */
	class EvaluateClickListener implements View.OnClickListener {

		/**
		 * Reads the row index from the button tag, copies only the three scores, the content and
		 * the bill number into a fresh bean, and starts the evaluation screen with request code
		 * 305; the context must be a Complaint_History_Show or the cast fails.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, EvaluateServerActivity.class);
			position = (Integer) v.getTag();
			ComplaintBean complaintBean = list.get(position);
			ComplaintBean newBean = new ComplaintBean();
			newBean.setServiceAttitude(complaintBean.getServiceAttitude());
			newBean.setServiceEfficient(complaintBean.getServiceEfficient());
			newBean.setServiceQuality(complaintBean.getServiceQuality());
			newBean.setEvaluateContent(complaintBean.getEvaluateContent());
			newBean.setBillNo(complaintBean.getBillNo());
			intent.putExtra("EvaluateBean",newBean);
			intent.putExtra("evaluate_option", ((Button) v).getText().toString());
			intent.putExtra("EvaluateType",401);
			((Complaint_History_Show) context).startActivityForResult(intent, 305);
		}
	}
	
	
}
