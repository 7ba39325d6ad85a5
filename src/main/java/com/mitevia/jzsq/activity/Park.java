/*
 * Lets the user renew a parking card: it loads the user's cards, then the renewal periods and
 * prices for the chosen card, then the handling fee for the chosen period, and finally opens a web
 * payment page with the total. Each server call runs on a worker thread through WebServiceUtil,
 * and the JSON result is parsed there. Results come back as numeric codes posted to the UI Handler
 * built in setUpViewAndData, which fills the spinners, shows the amounts or shows toasts and
 * dialogs. The selection steps run in a fixed order: card selection sets carNumber, period
 * selection sets money and monthCount, and the fee reply sets handlingCharge. These fields, plus
 * result and valcity, are shared between worker threads and the UI thread.
 */
package com.mitevia.jzsq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.ParkBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.MessageUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.Http;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.ClientCodeView.OnClientCodeChangedListener;
import com.lanvezo.view.CustomerSpinner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class Park extends BaseActivity {
	private Intent intent;
	private ImageButton btnback, btnmenu;
	private TextView txttitle,tv_hint;
	private LinearLayout ll_fourssss;
	private Button bt_pay;
    private CustomerSpinner sppark, spdate;
	/**
	 * Spinner labels; listpay has one label per parklist entry in the same order, while listquiry
	 * can skip quirylist entries, which is why tollIndex exists.
	 */
	private ArrayList<String> listpay, listquiry;
	private TextView txtmoney, txtmoney1, txtmoney2, txtleft, txtsucmail;
	private LinearLayout laymoney;
	private ProgressBar progres, progress;
    private String methodName, nameSpace;
	private Handler handler;
	/**
	 * Each list is replaced with a freshly parsed list on a worker thread in getCar before message
	 * 1 or 2 is posted.
	 */
	private List<ParkBean> parklist, quirylist;
	private ArrayAdapter<String> adapter, adapterd;
	/**
	 * result holds the last ErrorMessage read from a server reply and is shown by handler cases 4,
	 * 5, 6, 17 and 18; carNumber is set by GetPark and sent with the toll-list request.
	 */
	private String carNumber = null, valcity = null, result = null;
	/**
	 * Decimal amounts kept as strings: money stays null until a period is selected, and
	 * handlingCharge is set from the fee reply already rounded by getRemainTwoDecimal; monthCount
	 * starts as "0".
	 */
	private String handlingCharge = null, monthCount = "0", parkNumber = "0", money = null;
	private int num = 0;
	private double amount = 0.00;
	public static int requestcode=2;
	public final String TAG = this.getClass().getName();
	private String paymentid=null,paytotal=null,seller=null,tn=null;
	private boolean first = true;
	private ClientCodeView clientCodeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.park);
        findViews();
        // Every UI change driven by a server reply goes through this handler, because the replies
        // are parsed on worker threads; 0 and 8 show the progress dialog, 9 hides it, 1 and 2 fill
        // the spinners, 7 shows the amounts, the other codes report failures.
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startProgressDialog();
					break;
				case 1:
			        // Labels are added in parklist order, so a spinner position can index parklist
			        // directly in GetPark.
			        listpay = new ArrayList<String>();
			        for (int i = 0; i < parklist.size(); i++) {
			            listpay.add(parklist.get(i).getCardNumber());
			        }
			        if (listpay.size() > 0) {
			        	sppark.setList(listpay);
			            adapter = new ArrayAdapter<String>(Park.this,
			                    R.layout.myspinner, listpay);
			            progres.setVisibility(View.GONE);
			            sppark.setVisibility(View.VISIBLE);
			            sppark.setAdapter(adapter);
			            // Selecting a card runs GetPark, which requests that card's toll list, so
			            // the card spinner is what starts the second step.
			            sppark.setOnItemSelectedListener(new GetPark());
			            sppark.setClickable(true);
			        }
			     // 显示客户编号
                    clientCodeView.setVisibility(View.VISIBLE);
			        stopProgressDialog(); //停止加载
					break;
				case 2:
			        listquiry = new ArrayList<String>();
			        for (int i = 0; i < quirylist.size(); i++) {
			        	// An entry is listed only if its charge has a '.' after the first
			        	// character; tollIndex applies the same test so that spinner positions map
			        	// back to quirylist entries.
			        	if(quirylist.get(i).getCharge().indexOf(".")>0){ //赠送月数含小数点时才显示
				        	// A charge of "0.0" means no bonus months, so the label shows months
				        	// and amount; otherwise the whole-number part of the charge is shown
				        	// as bonus months with the total, e.g. monthCount 6, charge "1.0",
				        	// total 300 gives "6个月送1个月(费用300元)".
				        	if(quirylist.get(i).getCharge().equals("0.0")){
				        		listquiry.add(quirylist.get(i).getMonthCount() + "个月(费用"
					        			+quirylist.get(i).getAmount()+"元)");
				            }else{
				            	listquiry.add(quirylist.get(i).getMonthCount() + "个月送"
				            			+quirylist.get(i).getCharge().substring(0, quirylist.get(i).getCharge().indexOf("."))+"个月(费用"
					        			+quirylist.get(i).getTotalAmount()+"元)");
				            }
			        	}
			        }
			        if (listquiry.size() > 0) {
			        	spdate.setList(listquiry);
			            adapterd = new ArrayAdapter<String>(Park.this,
			                    R.layout.myspinner, listquiry);
			            progress.setVisibility(View.GONE);
			            spdate.setVisibility(View.VISIBLE);
			            spdate.setAdapter(adapterd);
			            spdate.setOnItemSelectedListener(new GetHandlingCharge());
			        }
					// The toll list still appears when ParkBean.canpay is false, but the hint row
					// shows ParkBean.reason; clickPay checks the same flag again before paying.
					if(!ParkBean.canpay){  //如果车牌号不可以缴费
			    		ll_fourssss.setVisibility(View.VISIBLE);
			    		tv_hint.setText(ParkBean.reason);
			    	}
					stopProgressDialog(); //停止加载
					break;
				case 3:
					clientCodeView.setVisibility(View.VISIBLE);
					Toast.makeText(Park.this, "没有找到相关数据", Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;
				case 4:
					// The dialog is skipped once the activity is finishing, because showing it on
					// a finishing activity would fail.
					if (!isFinishing()) {
						new AlertDialog.Builder(Park.this)
						.setTitle(result+"")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								stopProgressDialog();
								// Confirm goes to BindClientCode with param 1, and cancel closes
								// this screen.
								Intent intent = new Intent(Park.this, BindClientCode.class);
								intent.putExtra("param", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								
							}
						})
						.show();
					}
					break;
				case 5:
					Toast.makeText(Park.this, result+"", Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;
				case 6:
					Toast.makeText(Park.this, result+"", Toast.LENGTH_LONG).show();
					stopProgressDialog();
					break;
				case 7:
					//应缴[money]+手续费[handlingCharge]=
					
					String baseamout = money;
					String basefee = handlingCharge;//手续费
					String money = CommonUtils.getRemainTwoDecimal(Double.parseDouble(baseamout) + Double.parseDouble(basefee));
					
					String moneys = "应缴￥" +baseamout + "+手续费￥" + basefee + "=￥" + money;
					SpannableStringBuilder builder = new SpannableStringBuilder(
							moneys);
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					ForegroundColorSpan redSpan2 = new ForegroundColorSpan(Color.RED);
					ForegroundColorSpan redSpan3 = new ForegroundColorSpan(Color.RED);
					int twos = moneys.indexOf("+");
					int threes = moneys.indexOf("=");
					int fours = moneys.length();
					builder.setSpan(redSpan, 2, twos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan2, twos+4, threes, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(redSpan3, threes+1, fours, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// The three text views show the owed amount, the fee and their sum, each
					// prefixed with ￥.
					laymoney.setVisibility(View.VISIBLE);
					txtmoney.setText("￥" + baseamout);
					txtmoney1.setText("￥" + basefee);
					txtmoney2.setText("￥" + money);
					
					stopProgressDialog();
					break;
				case 8:
					startProgressDialog(); //显示加载
					break;
				case 9:
					stopProgressDialog(); //停止加载
					break;
				case 17:
					// The fee request failed, so the amount panel is hidden again and no stale
					// total stays visible.
					laymoney.setVisibility(View.GONE);
					Toast.makeText(Park.this, result+"", Toast.LENGTH_LONG).show();
					stopProgressDialog(); //停止加载
					break;
				// Sent when the card lookup fails for a user whose IsRightUser is not "false": the
				// spinner gets a single placeholder entry, no selection listener and no clicks, so
				// the placeholder never indexes parklist.
				case 18:
					clientCodeView.setVisibility(View.VISIBLE);
					progres.setVisibility(View.GONE);
		            progress.setVisibility(View.GONE);
		            Toast.makeText(Park.this, result+"", Toast.LENGTH_LONG).show();
		            listpay = new ArrayList<String>();
		            listpay.add("没有停车卡");
		            if (listpay.size() > 0) {
		                sppark.setList(listpay);
		                adapter = new ArrayAdapter<String>(Park.this,
		                        R.layout.myspinner, listpay);
		                progres.setVisibility(View.GONE);
		                sppark.setVisibility(View.VISIBLE);
		                sppark.setAdapter(adapter);
		            }
		            sppark.setClickable(false);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Coming back to this screen, for example after BindClientCode, re-reads the current client
	 * code and reloads the card list.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		clientCodeView.getCurrentClientCode();
		getDataParkNo();
	};
	
	/**
	 * 查找元素
	 */
	public void findViews() {
		// 初始化LinearLayout元素
		ll_fourssss=(LinearLayout)findViewById(R.id.fourssss);
		
		// 初始化TextView元素
		tv_hint=(TextView)findViewById(R.id.tv_hint);

		//初始化Button
		bt_pay = (Button) findViewById(R.id.bt_pay);
		//初始化Spinner
        sppark = (CustomerSpinner) findViewById(R.id.spinnerpark);
        spdate = (CustomerSpinner) findViewById(R.id.spinnerdate);
        // 初始化ProgressBar
        progres = (ProgressBar) findViewById(R.id.spinnerparks);
        progress = (ProgressBar) findViewById(R.id.spinnerdates);

		// Shared Intent that clickOnlineQuery reuses for navigation.
		intent = new Intent();
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.park);
		txtmoney = (TextView) findViewById(R.id.txt_money);
		txtmoney1 = (TextView) findViewById(R.id.txt_money1);
		txtmoney2 = (TextView) findViewById(R.id.txt_money3);
		laymoney = (LinearLayout) findViewById(R.id.laytwosss);
		
		clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
        // A change of client code reloads the card list, because the cards depend on the current
        // user.
        clientCodeView.setOnClientCodeChangedListener(new OnClientCodeChangedListener() {
            @Override
            public void onClientCodeChanged(String clientCode) {
                getDataParkNo();
            }

            @Override
            public void onClientCodeNotBind() {
                CommonUtils.showNotBindClientCodeDialog(Park.this);
            }
        });
	}
	
	//获取停车卡号
    public void getDataParkNo() {
    	// Runs the first step of the flow: loading the card list.
    	getPark();
    }
    
    public void getDataParkTime() {
		// Runs the second step of the flow: loading the toll list for carNumber.
		getQuiry();
    }

    //获取停车卡列表
	public void getPark() {
		// Both spinners and the amount panel are hidden and both progress bars shown, so
		// selections from a previous load stay hidden until the new reply arrives.
		sppark.setVisibility(View.GONE);
        spdate.setVisibility(View.GONE);
        laymoney.setVisibility(View.GONE);
        progres.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        nameSpace = "http://tempuri.org/";
        methodName = "GetParkingCards";
        String userid = StaticBean.USERID;
        JSONObject param = new JSONObject();
        try {
            param.put("userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String se = new String(param.toString());
        System.out.println(se + "-----------------------------");
        // Code 1 tells getValue to treat the reply as the card list.
        getValue(StaticBean.URL, nameSpace, methodName, se, 1);
	}
	
	//获取停车费用
	public void getQuiry() {
		// Code 8 shows the progress dialog before the toll request is sent.
		handler.sendEmptyMessage(8);
		nameSpace = "http://tempuri.org/";
		methodName = "GetParkingCardTollList";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", userid);
			param.put("CardNumber", carNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
         // Code 2 tells getValue to treat the reply as the toll list for carNumber.
         getValue(StaticBean.URL, nameSpace, methodName, se, 2);
	}
	
	/**********************
	 *  请求WebService服务
	 *  并处理返回的json数据
	 *************************/
	public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss,
			final int num) {
		// Runs the SOAP call off the UI thread; a null reply posts 3, and a successful reply is
		// passed to getCar, which parses it on another thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					valcity = WebServiceUtil.CallWebService(
							urls, nameSpaces, methodNames, paramss);
					Log.i("park", String.valueOf(valcity));
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							result = item.optString("ErrorMessage");
							// For the card list, a failure with IsRightUser "false" asks the user
							// to rebind the client code (4); any other failure shows the
							// placeholder (18).
							if (num==1) { //查找停车卡列表
								if (suc.equals("true")) {
									getCar(valcity, num);
								} else {
									if ("false".equals(item.optString("IsRightUser"))) {
										handler.sendEmptyMessage(4);
									} else {
										handler.sendEmptyMessage(18);
									}
									
								}
							} else {	//查找费用
								// This branch handles codes 2 and 3, and a failure for either
								// posts 17, which hides the amounts and shows ErrorMessage.
								if (suc.equals("true")) {
									getCar(valcity, num);
								} else {
									handler.sendEmptyMessage(17);
								}
							}
						} catch (Exception e) {
							System.out.println(e + "-e----------------------------");
							e.printStackTrace();
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void getCar(final String response, final int num) {
        new Thread(new Runnable() {
            public void run() {
                // num selects how the reply is parsed: 1 card list, 2 toll list, 3 handling fee, 4
                // payment fields.
                switch (num) {
				case 1: //停车卡列表
					try {
						parklist = new ArrayList<ParkBean>();
				    	parklist = SQTUtil.getParkingCards(response);
						// An empty parsed list is reported as "no data" (3) instead of filling a
						// spinner.
						if (parklist.size() > 0) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:	//车牌费用列表
					quirylist = new ArrayList<ParkBean>();
					try {
						quirylist = SQTUtil.getParkingCardTollList(response);
						if (quirylist.size() > 0) {
							handler.sendEmptyMessage(2); 
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3://获取手续费
					try {
						JSONObject item = new JSONObject(response);
						String suc = item.optString("IsSuccess");
						result = item.optString("ErrorMessage");
						if (suc.equals("true")) {
							// The fee is parsed as a double and stored rounded to two decimals; a
							// missing or non-numeric value throws, which is caught below, so no
							// message is posted.
							handlingCharge = CommonUtils.getRemainTwoDecimal(Double.parseDouble(item.optString("HandlingCharge")));
							handler.sendEmptyMessage(7);
						} else {
							// A fee reply without success posts 2, which rebuilds the toll spinner
							// from the current quirylist.
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						System.out.println(e + "-e----------------------------");
						e.printStackTrace();
					}
					break;
				case 4://读取支付宝手机支付所需的支付信息
					try {
						JSONObject item = new JSONObject(response);
						String suc = item.optString("IsSuccess");
						result = item.optString("ErrorMessage");
						if (suc.equals("true")) {
							paymentid= item.optString("PaymentId");
				    		paytotal= item.optString("PayTotal");  
				    		seller= item.optString("Seller");
				    		tn= item.optString("TN");
							stopProgressDialog();
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
            }
        }).start();
    }
	
	/**
	 * 支付按钮点击事件
	 * @param v
	 */
	public void clickPay(View v){
		// money is empty until a period is chosen, so paying before that only shows result as a
		// toast (6).
		if (TextUtils.isEmpty(money)) {
			handler.sendEmptyMessage(6);
        } else {
        	if(ParkBean.canpay){
				//支付宝钱包支付
				getzfbpay();
        	}else{
        		Toast.makeText(Park.this, ParkBean.reason, Toast.LENGTH_LONG).show();
        	}
        }
	}
	
	//支付宝钱包支付，需要先获取会员认证信息，在跳转至充值地址(支付页面)
	private String guid;
	private void getzfbpay(){
		getguid();
	}
	
	/**
	 * The login credential is requested on a worker thread; getzfbValue runs on that same thread
	 * and posts its results through the handler.
	 */
	protected void getguid(){
    	startProgressDialog();
     	new Thread(new Runnable() {
     		
     		public void run() 
     		{
     			//从服务器端获取会员认证信息
    			nameSpace = "http://tempuri.org/";
    			methodName = "GetLoginCredit";
    			JSONObject param = new JSONObject();
     			try {
     				// This request sends userid as an integer, so StaticBean.USERID must hold
     				// digits.
     				param.put("userid", Integer.valueOf(StaticBean.USERID));
     			} catch (JSONException e) {
     				e.printStackTrace();
     			}
     			Log.i("userid",StaticBean.USERID);
     			String se = new String(param.toString());
     			getzfbValue(StaticBean.URL, nameSpace, methodName, se, 1);
     		}
     	}).start();
    }
	
	//得到会员认证信息的值，并且跳转到支付页面
	public void getzfbValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		// Runs the call on the current thread, so it must not be called from the UI thread.
		try {
			valcity = WebServiceUtil.CallWebService(urls,
					nameSpaces, methodNames, paramss);
			if (valcity != null) {
				Log.i("cyx", valcity);
				try {
					JSONObject item = new JSONObject(valcity);//获取值
					String suc = item.optString("IsSuccess");
					if (suc.equals("true")) {
						if (num==1) {
							// CreditId identifies the user to jump.html, which then forwards to
							// the pay page given in returnurl.
							guid=item.optString("CreditId");
							Log.i("guid",guid);
							if(guid!=null){
								//会员认证信息的json数据
								String baseurl=StaticBean.baseurl1 + "jump.html?uid=" + guid + "&returnurl=";
								// One base host is mapped to a different jump host; any other base
								// ending in "mall/" has each "mall/" removed before "jump.html" is
								// appended.
								if(StaticBean.baseurl1.equals("http://wx.m.vendor.example/mall/")){
									baseurl="http://app.m.vendor.example/jump.html?uid=" + guid + "&returnurl=";
								}else{
									if(StaticBean.baseurl1.endsWith("mall/")){
										baseurl=StaticBean.baseurl1.replace("mall/", "")+"jump.html?uid=" + guid + "&returnurl=";
									}
								}
								//应缴费用加手续费
								String total = handlingCharge != null
										? CommonUtils.getRemainTwoDecimal(Double.parseDouble(money) + Double.parseDouble(handlingCharge))
										: money;
								//跳转的支付页面url字符串
								String url="/pay/pay.html?total="+
										total+"&card="+
										carNumber+"&feetype=2&month="+
										monthCount.trim()+"&handling="+
										handlingCharge+"&IsOnlinePay=false&online=true&prepay=true&fromApp=tck";
								// The whole pay path is URL-encoded, with the platform default
								// charset, so its own query string travels as the single returnurl
								// value.
								url = URLEncoder.encode(url);
								url=baseurl+url;
								Log.i("url", url);
								Intent intent=new Intent(Park.this,ZfbPay.class);
								intent.putExtra("url", url);
								startActivity(intent);
								// Code 9 hides the progress dialog that getguid showed, once the
								// pay screen is started.
								handler.sendEmptyMessage(9);
							}
						} 
					} else {
						// On failure, result is set to ErrorMessage before posting 5, so the toast
						// shows the server's text.
						result = item.optString("ErrorMessage");
						handler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			} else {
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}
	
	//获取手续费
	private void getHandlingCharges() {
		nameSpace = "http://tempuri.org/";
		methodName = "GetHandlingCharge";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			// The fee depends on the amount owed, so money must already hold the selected period's
			// amount as a number.
			param.put("userid", Integer.parseInt(userid));
			param.put("PayAmount", Double.parseDouble(money));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		// Code 3 makes getCar read HandlingCharge from the reply and post 7.
		getValue(StaticBean.URL, nameSpace, methodName, se, 3);
	}
	
	//获取报文，得到应缴费用，并跳转至支付宝手机支付页面
	private void getSubmit() {
		new Thread(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();
		nameSpace = "http://tempuri.org/";
		methodName = "GetOrderPaymentByAliQuickPay";
		String userid = StaticBean.USERID;
		JSONObject param = new JSONObject();
		try {
			param.put("userid", Integer.parseInt(userid));
			param.put("PayMethod", Integer.valueOf(1));
			// Total sent is owed plus fee; both fields must parse as numbers.
			param.put("Total", Double.parseDouble(money)+Double.parseDouble(handlingCharge));
			param.put("HandlingCharge", Double.parseDouble(handlingCharge));
			param.put("Orders", "");
			param.put("Subject", "停车卡续费");
			param.put("Body", "停车卡续费");
			param.put("AppId", "");
			param.put("AppEnv", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		System.out.println(se + "---------------------------------------------");
		getvalue(StaticBean.URL, nameSpace, methodName, se, 1);
	}
	/**
	 * Runs the order request on the caller's thread; a successful reply is turned into a signed
	 * order string and passed to PayTask on a separate thread, because pay blocks until the
	 * payment UI returns.
	 */
	protected void getvalue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss, final int num) {
		try {
			valcity = WebServiceUtil.CallWebService(urls,
					nameSpaces, methodNames, paramss);
			if (valcity != null) {
				Log.i("cyx", valcity);
				try {
					JSONObject item = new JSONObject(valcity);
					String suc = item.optString("IsSuccess");
					if (suc.equals("true")) {
						if (num==1) {
							//支付宝订单参数
							String sign= item.optString("Sign");
							String partner= item.optString("Partner");
							String paynumber= item.optString("PaymentNumber");
							String subject= item.optString("Subject");
							String body= item.optString("Body");
							Double paytotal= item.optDouble("PayTotal");
							String notifyurl= item.optString("NotifyUrl");
							String service= item.optString("Service");
							String charset= item.optString("CharSet");
							String paymenttype= item.optString("PaymentType");
							String sellerid= item.optString("SellerId");
							
				    		String info = getNewOrderInfo(partner, paynumber, subject, body,paytotal, notifyurl, service, charset, paymenttype,sellerid);
				    		// The signature is URL-encoded before being quoted and appended,
				    		// followed by the sign_type pair.
				    		sign = URLEncoder.encode(sign);
				    		info += "&sign=" + "\"" + sign + "\"" + "&" + getSignType(); 
				            final String orderInfo = info;// 完整的符合支付宝参数规范的订单信息
							
							
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(Park.this);
									String result = alipay.pay(orderInfo,true);
									Log.i("cyx", "result = " + result);
									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = result;
									// The raw pay result goes to mHandler, tagged with RQF_PAY.
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
							
						}
					}else {
						handler.sendEmptyMessage(5);
					}
				}catch (Exception e) {
		            e.printStackTrace();
		        }
			} else{
				handler.sendEmptyMessage(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the order as key="value" pairs joined by '&' in a fixed key order; only notify_url
	 * and return_url are URL-encoded.
	 */
	private String getNewOrderInfo(String partner,String paynumber,String subject,String body,
			Double paytotal,String notifyurl,String service,String charset,String paymenttype,
			String sellerid) {
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"");
        sb.append(partner);
        sb.append("\"&out_trade_no=\"");
        sb.append(paynumber);
        sb.append("\"&subject=\"");
        sb.append(subject);
        sb.append("\"&body=\"");
        sb.append(body);
        sb.append("\"&total_fee=\"");
        sb.append(paytotal);
        sb.append("\"&notify_url=\"");

        // 网址需要做URL编码
        sb.append(URLEncoder.encode(notifyurl));
        sb.append("\"&service=\"mobile.securitypay.pay");
        sb.append("\"&_input_charset=\"");
        sb.append(charset);
        sb.append("\"&return_url=\"");
        sb.append(URLEncoder.encode("http://m.alipay.com"));
        sb.append("\"&payment_type=\"");
        sb.append(paymenttype);
        sb.append("\"&seller_id=\"");
        sb.append(sellerid);

        // it_b_pay sets the order timeout value to "1m".
        sb.append("\"&it_b_pay=\"1m");
        sb.append("\"");
        return new String(sb);
    }
	private String getSignType() {
        // Produces sign_type="RSA", which is appended after the signature.
        return "sign_type=" + "\"" + "RSA" + "\"";
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
    /**
     * 历史查询
     */
    public void clickOnlineQuery(View v){
    	// Reuses the shared intent and clears the activities above the history screen, opened with
    	// type "online".
    	intent.setClass(Park.this, Park_History_Quiry.class);
    	intent.putExtra("type", "online");
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}
    
    private static final int RQF_PAY = 1;
    Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The raw result string from PayTask is wrapped in PayResult before the switch on the
			// message code.
			com.mitevia.jzsq.alipay.PayResult resultObj = new com.mitevia.jzsq.alipay.PayResult((String) msg.obj);

			switch (msg.what) {
			case RQF_PAY:

				break;

			default:
				break;
			}
		};
	};
    private Callable<Map<String, String>> call = new Callable<Map<String, String>>() {

        @Override
        public Map<String, String> call() throws Exception {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderDesc", txttitle.getText().toString());
            params.put("orderAmt", "5.88");

            String data = MessageUtil.assemblyParams(params);
            String content = "command=1001" + "&data=" + data;
            
            String url = "http://203.0.113.76/splugin/interface";
            String msg = Http.post(url, content);
            
            Log.d(TAG, "http return: " + msg);

            if (msg != null) {
                return MessageUtil.resolveParams(msg);
            } else {
                return null;
            }
        }

    };
    
	/**
	 * 返回
	 * 
	 */
	class ClickBack implements OnClickListener {
		/**
		 * Closes this screen from the top back button.
		 */
		public void onClick(View arg0) {
			finish();
		}
	}
	
	/**
     * 选择停车号码
     * 
     */
    class GetPark implements OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        	// Positions match parklist indices because listpay was built in the same order, and
        	// storing carNumber here is what getQuiry sends.
        	carNumber = parklist.get(arg2).getCardNumber();
            getDataParkTime();
        }

		public void onNothingSelected(AdapterView<?> arg0) {
		}
    }
    /**
     * 选择月份
     * 
     */
    class GetHandlingCharge implements OnItemSelectedListener {

    	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// money and monthCount are read from the quirylist entry shown at the selected position
			// and are then used by the fee lookup and the pay URL.
			int index = tollIndex(arg2);
			money = quirylist.get(index).getAmount();
    		monthCount = quirylist.get(index).getMonthCount(); 
            // Requests the fee for the new amount; the reply updates handlingCharge and shows the
            // amounts through code 7.
            getHandlingCharges();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
    
	/**
	 * Counts only entries that pass the same '.' test as handler case 2 and returns the index of
	 * the position-th one; e.g. charges "1.0", "x", "0.0" with position 1 give index 2; if no
	 * entry matches, the position is returned unchanged.
	 */
	private int tollIndex(int position) {
		int shown = -1;
		for (int i = 0; i < quirylist.size(); i++) {
			if (quirylist.get(i).getCharge().indexOf(".") > 0) {
				shown++;
				if (shown == position) {
					return i;
				}
			}
		}
		return position;
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
