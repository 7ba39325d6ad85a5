/*
 * Lists payment records that can be invoiced, lets the user select some or all of them, and passes
 * the selection on to an invoice screen. Each onResume resets the list, the selected total and the
 * MinID cursor, then getInfo sends a request on a background thread. The reply returns through
 * handler on the main thread, and message 105 goes to parseInfo. parseInfo appends BillBean
 * objects to billList, which the adapter shares, and records the first record's ID as MinID. Every
 * selection change goes through CelectParkItem, which rebuilds IDList and TotalPayAmount from all
 * beans. onClick reads those two fields, plus the tax fields from the last response, when it
 * starts BillInfoActivity.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.BillBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillListsActivity extends BaseActivity implements
		View.OnClickListener {
	
	private final static String tag = BillListsActivity.class.getSimpleName(); // 获取运行时类名
	private ImageButton ibBack;
	private TextView Invoice,tv_invoicemoney;
	private ListView mListView;
	private CheckBox cbAllSelect;
	private PullToRefreshView pullToRefresh;
	private LinearLayout layAdd,lyAllSelect;
	private Button bt_goinvoice;
	private BillListAdapter BillListAdapter;
	private String methodName;
	private String nameSpace;
	private Handler handler;
	private TextView tvTitle;  
	private	CustomProgressDialog progressDialog;
	/**
	 * Comma-separated "type|billID" entries for the selected beans in list order, for example
	 * "1|40,2|42", rebuilt on each selection change.
	 */
	private String IDList="";
	private String TaxName="",TaxCode="",TaxType="";
	/**
	 * Sum of the selected beans' amounts; a value of zero stops the invoice button from opening
	 * the next screen.
	 */
	private Double TotalPayAmount=0.0;
	private List<BillBean> billList= new ArrayList<BillBean>();
	/**
	 * A value of 0 makes the next response build a new adapter; any other value appends to the
	 * existing one. The value is also sent to the server as the request's MinID.
	 */
	private int MinID=0;
	/**
	 * Set by the pull-down listener so that parseInfo ends the header refresh animation once data
	 * arrives.
	 */
	private boolean isHeaderRefresh =false;
	/**
	 * The state that CelectParkItem(-1) applies to every bean.
	 */
	private boolean isAllSelect =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_list_bill);
		initViewAndSetListener();

		// The handler is created here on the main thread, so the replies that WebServiceUtil posts
		// to it run UI code safely.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog closes for every message code, including codes the switch
				// does not handle.
				stopProgressDialog();
				switch(msg.what){
					case 105:
						parseInfo((String) msg.obj);
						break;
					case 103:
						ToastUtil.toastShort(BillListsActivity.this, "没有进行住户认证");	
						break;
					case 107:
						ToastUtil.toastShort(BillListsActivity.this, msg.obj+"");
						break;
				}
			}
		};
		
	}
	@Override
	protected void onResume() {
		// Clearing the list and resetting the cursor, total and select-all state means each return
		// to this screen reloads from the start with nothing selected.
		billList.clear();
		if(BillListAdapter != null){
			BillListAdapter.notifyDataSetChanged();
		}
		MinID=0;
		TotalPayAmount=0.0;
		isAllSelect =false;
		cbAllSelect.setChecked(isAllSelect);
		tv_invoicemoney.setText(CommonUtils.getRemainTwoDecimal(TotalPayAmount));
		
		getInfo();
		super.onResume();
	}

	private void parseInfo(String str){

		List<BillBean> list = new ArrayList<BillBean>();
		
		try {
			JSONObject jsonObj =new JSONObject(str);

			if(jsonObj.optString("List") == "null"){
				layAdd.setVisibility(View.GONE);
				ToastUtil.toastShort(getApplicationContext(), "暂无可开发票单据");
			}else if(jsonObj.getJSONArray("List").length()==0){
				layAdd.setVisibility(View.GONE);
				ToastUtil.toastShort(getApplicationContext(), "暂无可开发票单据");
			}else{
				
				// The tax fields come from the top level of the response and go unchanged to
				// BillInfoActivity.
				TaxName=jsonObj.optString("TaxName");
                TaxCode=jsonObj.optString("TaxCode");
                TaxType=jsonObj.optString("TaxType");
				JSONArray jsonArr = jsonObj.getJSONArray("List");		
				for(int i=0; i<jsonArr.length(); i++){
					JSONObject item = jsonArr.getJSONObject(i);
					BillBean car = new BillBean();
	                // The opt getters fall back to defaults for missing fields (0, "" or NaN), but
	                // getInt for Type throws JSONException. That exception stops the parse, and
	                // the local list built so far is dropped.
	                car.setBillID(item.optInt("ID"));
	                car.setBillNo(item.optString("BillNo"));
	                car.setDate(item.optString("Date"));
	                car.setPayAmount(item.optDouble("Amount"));
	                car.setType(item.getInt("Type"));
	                list.add(car);
				}

				layAdd.setVisibility(View.VISIBLE);
				// On a first load, billList gets a new adapter; otherwise the existing adapter is
				// notified. In both cases the first record's ID becomes MinID, so a reply with IDs
				// 40 then 39 sets MinID to 40.
				if(MinID==0){
					if(list != null && list.size() != 0){
						MinID=list.get(0).getBillID();
						billList.addAll(list);
						BillListAdapter = new BillListAdapter(this, billList);
						mListView.setAdapter(BillListAdapter);
					}else{
						pullToRefresh.setVisibility(View.GONE);
						ToastUtil.toastShort(getApplicationContext(), "暂无可开发票单据");
					}
					
					// Only a pull-down refresh started the header animation, so only that case
					// needs to end it.
					if(isHeaderRefresh){
						pullToRefresh.onHeaderRefreshComplete();
						isHeaderRefresh=false;
					}
				}else{
					if(list != null && list.size() != 0){
						MinID=list.get(0).getBillID();
						billList.addAll(list);
						BillListAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.toastShort(this, "所有数据已加载完毕");
					}
					pullToRefresh.onFooterRefreshComplete();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	//选中元素引起的操作
	void CelectParkItem(int position){
		// Both values are cleared first because the loop below rebuilds them from every selected
		// bean rather than adjusting them by the change.
		IDList="";
		TotalPayAmount=0.0;
		if(position<0){
			for(int i=0;i<billList.size();i++){
				billList.get(i).setSelect(isAllSelect);
			}
		} else{
			if (billList.get(position).isSelect()){
				billList.get(position).setSelect(false);
			}else{
				billList.get(position).setSelect(true);
			}
		}
		for(int i=0;i<billList.size();i++){
			if(billList.get(i).isSelect()){
				TotalPayAmount+=billList.get(i).getPayAmount();
				if(TextUtils.isEmpty(IDList)){
					IDList=billList.get(i).getType()+"|"+billList.get(i).getBillID();
				}else{
					IDList=IDList+","+billList.get(i).getType()+"|"+billList.get(i).getBillID();
				}
			}
		}
		
		// BigDecimal takes the exact binary value of the double and rounds it half up to two
		// places; the result is parsed back to a double for display.
		BigDecimal bd = new BigDecimal(TotalPayAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
		tv_invoicemoney.setText(CommonUtils.getRemainTwoDecimal( Double.parseDouble( bd.toString() ) ));
		
		// Redraws the rows so each checkbox matches its bean's new flag.
		BillListAdapter.notifyDataSetChanged();
	}
	
	//获取信息
	private void getInfo() {
		if(CommonUtils.isNetworkAvailable(this)){
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// USERID is parsed as an int, so it must contain only digits; MinID is sent as the
				// paging cursor.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("MinID", MinID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity =new String(param.toString());
			// Stored in fields because the worker thread below reads them.
			nameSpace = "http://tempuri.org/";
			methodName="GetPaymentRecordsToElect";
			// The web call runs off the main thread, and its result comes back through handler;
			// 202 is passed along as the request code.
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							WebServiceUtil.getServiceResponse(nameSpace, methodName,strEntity, 202,handler);
						}
					}).start();
		}else{
			ToastUtil.toastShort(this, "没有连接网络");
		}
		
	}
	

	private void initViewAndSetListener() {
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		Invoice = (TextView)findViewById(R.id.tvFinish);
		Invoice.setText("开票历史");
		Invoice.setVisibility(View.VISIBLE);
		Invoice.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("开票");
		bt_goinvoice = (Button) findViewById(R.id.bt_goinvoice);
		bt_goinvoice.setOnClickListener(this);
		cbAllSelect = (CheckBox) findViewById(R.id.cbAllSelect);
		layAdd = (LinearLayout) findViewById(R.id.layAddCar);
		lyAllSelect = (LinearLayout) findViewById(R.id.ly_AllSelect);
		lyAllSelect.setOnClickListener(this);
		tv_invoicemoney=(TextView)findViewById(R.id.tv_invoicemoney);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setDividerHeight(CommonUtils.dip2px(getApplicationContext(), 15)); 
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			
			
				// Tapping a list item toggles that row, the same action the adapter's row
				// listeners take.
				CelectParkItem(position);

			}
		});
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		// 设置下拉刷新监听器
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down resets the same state as onResume before it reloads from MinID 0.
				MinID=0;
				isHeaderRefresh=true;
				isAllSelect =false;
				cbAllSelect.setChecked(isAllSelect);
				TotalPayAmount=0.0;
				tv_invoicemoney.setText(CommonUtils.getRemainTwoDecimal(TotalPayAmount));
				
				billList.clear();
				// The adapter must exist by now, because this notify call runs before the new data
				// arrives.
				BillListAdapter.notifyDataSetChanged();
				getInfo();
			}
		});
		 

		// 设置上拉加载监听器
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Pulling up only ends the footer animation; no further page is requested.
				pullToRefresh.onFooterRefreshComplete();
			}
		});
		pullToRefresh.lockPullDownRefresh();
		pullToRefresh.lockPullUpRefresh();
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.bt_goinvoice:
			// A zero total is treated as no selection; otherwise the amount is passed on as a
			// string with two decimals.
			if(TotalPayAmount==0){
				ToastUtil.toastShort(this, "请选择开发票的单据");
			}else{
				BigDecimal bd = new BigDecimal(TotalPayAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
				Intent intent=new Intent(this, BillInfoActivity.class);
				intent.putExtra("IDList", IDList);
				intent.putExtra("TotalPayAmount", bd.toString());
				intent.putExtra("TaxName", TaxName);
				intent.putExtra("TaxCode", TaxCode);
				intent.putExtra("TaxType", TaxType);
				startActivity(intent);
			}
			break;
		case R.id.ly_AllSelect:
			// Flips the select-all flag and syncs the checkbox. The flag is applied to the beans
			// only when the list has items, so with an empty list just the checkbox changes.
			if(isAllSelect){
				isAllSelect =false;
			}else{
				isAllSelect =true;
			}
			cbAllSelect.setChecked(isAllSelect);
			if(billList != null && billList.size() != 0){
				CelectParkItem(-1);
			}
			break;
		case R.id.tvFinish:
			// Opens the invoice history screen, which needs none of this screen's state.
			Intent intent=new Intent(this,BillHistoryActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
				
	}

}
