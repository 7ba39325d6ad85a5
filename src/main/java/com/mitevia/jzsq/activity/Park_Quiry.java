/*
 * Shows a parking renewal list built from fixed sample arrays and opens a detail screen for a
 * tapped row. findViews fills two spinners with fixed card numbers and periods and wires up the
 * list. setUpViewAndData then creates MyHandler before getData, which turns the parallel str
 * arrays into ParkBean rows and hands them to MyHandler in a message. MyHandler binds the adapter,
 * sizes the list to its full height and stops the progress dialog.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.Park_Quiry_Adapter;
import com.mitevia.jzsq.bean.ParkBean;
import com.lanvezo.activity.R;
import com.lanvezo.view.CustomerSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Park_Quiry extends BaseActivity{
	private ImageButton btnmenu,btnback;
	private TextView txtleft,txttitle,txtsucmail;
	
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapterd;
	private CustomerSpinner sppark,spdate;
    private ArrayList<String> lists;
    private ArrayList<String> listd;
	ListView mGridView;
	private List<ParkBean> listshow = new ArrayList<ParkBean>();
	private ParkBean park;
	private Intent intent;
	private MyHandler handler;
	/**
	 * Has no cases, so any message sent to it is ignored.
	 */
	private Handler handlers;
	
	Park_Quiry_Adapter adapters;
	/**
	 * Parallel arrays indexed by list position: amount, fee, total, state, card number, order
	 * number, time and payment method.
	 */
	private String[] str1,str2,str3,str4,str5,str6,str7,str8;
    @Override    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.park_quiry);
		findViews();
		handlers = new Handler(){
			@Override
			public void handleMessage(Message msg)
	    	{
	    		switch (msg.what)
	    		{
	    		default:
	    			break;
	    		}
	    	}
	    };
	    // Created before getData, which sends to it straight away.
	    handler = new MyHandler();
	    getData();
	}
	public void findViews(){
		String[] pno = {"T-0010","PID9988","PID9988","PID9988"};
		String[] periods ={"一个月","三个月","六个月","十二个月"};
        sppark = (CustomerSpinner)findViewById(R.id.spinnerpark);
        spdate = (CustomerSpinner)findViewById(R.id.spinnerdate);
        lists = new ArrayList<String>();
        listd = new ArrayList<String>();
    	// Loops over periods, so pno must have at least as many entries.
    	for(int i=0;i<periods.length;i++)  {
    		lists.add(pno[i]);
    		listd.add(periods[i]);
    	}
    	if (lists.size() >0){
    		sppark.setList(lists);
    		spdate.setList(listd);
    		adapter = new ArrayAdapter<String>(this,R.layout.myspinner,lists);
    		adapterd = new ArrayAdapter<String>(this,R.layout.myspinner,listd);
    		sppark.setAdapter(adapter);
    		spdate.setAdapter(adapterd);
    	}
    	intent = new Intent();
		btnback = (ImageButton)findViewById(R.id.top_img_back);//返回按钮
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView)findViewById(R.id.txtname);
		txttitle.setText(R.string.park);
		
		mGridView = (ListView)findViewById(R.id.gridview);// 创建组件
		// Transparent selector and no divider, so the divider term in
		// setListViewHeightBasedOnChildren adds nothing.
		mGridView.setSelector(new ColorDrawable(0));//listview选中无背景
	    mGridView.setDivider(null);
		mGridView.setOnItemClickListener(new ClickItem());
	}
	
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new Bundle();
			// The list arrives as a Serializable in the message Bundle under "list", the key
			// getData uses.
			List<ParkBean>list=(List<ParkBean>) msg.getData().getSerializable("list");
			adapters = new Park_Quiry_Adapter(Park_Quiry.this,list);
			mGridView.setAdapter(adapters);
			setListViewHeightBasedOnChildren(mGridView);
			stopProgressDialog();
		}


	}
	/**
	 * Gives the ListView a fixed height that fits every row, e.g. four rows measured at 80 px with
	 * no divider give 320 px. It returns without change when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
	 
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
	 
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Zero specs are UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
	 
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	// 填充续费示例数据
	public void getData() {
		str1 = new String[]{"60.00","60.00","60.00","55.00"};// 停车金额
		str2 = new String[]{"0.00","0.00","0.00","0.00"};// 停车手续费
		str3 = new String[]{"60.00","60.00","60.00","55.00"};// 停车合计金额
		str4 = new String[]{"续费中","已完成","已完成","已完成"};// 办理状态
		str5 = new String[]{"T-0010","PID9988","PID9988","PID9988"};// 卡号
		str6 = new String[]{"PR006633_2005","PR000234_2005","PR000234_2005","PR000231_2005"};// 订单号
		str7 = new String[]{"2013/8/12","2013/6/14","2013/5/12","2013/1/25"};// 办理时间
		str8 = new String[]{"银联在线","银联在线","银联在线","银联在线"};// 支付方式
		
		// Only the first four fields are copied into each bean; the rest are read straight from
		// the arrays when a row is tapped.
		for (int i=0;i<str1.length;i++) {
			park = new ParkBean();
			park.setAmount(str1[i]);
			park.setHandlingCharge(str2[i]);
			park.setPayTotal(str3[i]);
			park.setProcessState(str4[i]);
			listshow.add(park);
			
		}
		// Always true for the fixed arrays, so the toast branch does not run here.
		if (listshow.size() >0){
			Message message = new Message();
			Bundle data = new Bundle();
			data.putSerializable("list", (Serializable) listshow);
			message.setData(data);
			// The message is handled later on this thread's loop, after setUpViewAndData returns.
			handler.sendMessage(message);
			} else { 
				Toast.makeText(this, "没有相关的咨询信息！", 3000).show();
				stopProgressDialog();
			}
	}
	
	class ClickBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}		
	}
	
	class ClickItem implements AdapterView.OnItemClickListener { 

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes every field of the tapped row, looked up by position in the str arrays.
			// CLEAR_TOP clears activities above an existing detail screen in the task instead of
			// stacking a new one on top.
			intent.setClass(Park_Quiry.this, Park_Quiry_Info_Show.class);
			intent.putExtra("je", str1[position]);
			intent.putExtra("sx", str2[position]);
			intent.putExtra("hj", str3[position]);
			intent.putExtra("zt", str4[position]);
			intent.putExtra("kh", str5[position]);
			intent.putExtra("dj", str6[position]);
			intent.putExtra("sj", str7[position]);
			intent.putExtra("fs", str8[position]);
			intent.putExtra("title", "续费详情");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

}
	
}
