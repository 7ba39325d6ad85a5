/*
 * Shows the user's current client code in a tappable row and lets the user switch to another code
 * from a list. Construction inflates the layout, requests the current code at once, and requests
 * owner info when StaticBean has no cached name. Tapping the row fetches the code list into a
 * SelectDialog. Picking an item sends the switch request; on success this relabels the row,
 * updates StaticBean, refreshes owner info and notifies the listener. Every request posts JSON
 * built from the shared user id to StaticBean.URL through RequestManager, and results are also
 * announced by broadcasts to the context.
 */
package com.lanvezo.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.BoundClientCodeBean;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.ClientCodeListBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.OwnerInfoBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：客户号
 */
public class ClientCodeView extends LinearLayout {

	private TextView tv_ccode;
	private RelativeLayout rl_ccode;
	private ProgressBar progressBar;
	private ClientCodeBean clientCodeBean;
	/**
	 * Holds the dialog built from the latest code list; changeClientCode dismisses it, and that
	 * method is only called from this dialog's item listener.
	 */
	private SelectDialog dialog;
	private Context mContext;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so null
	 * means no progress dialog has been opened since the last stop.
	 */
	private CustomProgressDialog progressDialog;

	private String community;

	private final String tag = ClientCodeView.class.getSimpleName();

	private OnClientCodeChangedListener onClientCodeChangedListener;
	
	/**
	 * Public flag that this class only ever sets to false, after a successful switch.
	 */
	public boolean isRoomChangeSuccess = false;
	
	/**
	 * Label shown in the row: the name followed by the community name in full-width brackets, or
	 * only the bracketed community when getCurrentClientCode finds no name.
	 */
	private String NameAndCommunityName = "";

	/**
	 * onClientCodeChanged fires after the current code loads or a switch succeeds;
	 * onClientCodeNotBind fires when a successful response carries an empty code.
	 */
	public interface OnClientCodeChangedListener {
		void onClientCodeChanged(String clientCode);
        void onClientCodeNotBind();
	}

	public ClientCodeView(Context context) {
		this(context, null);
	}

	public ClientCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initview(attrs);
	}
	
	/**
	 * Both flags are copied from each successful current-code response and from the item picked
	 * when switching; the getters below return them.
	 */
	public  boolean IsShowServiceType=false;//是否可以选择服务类型
	
	public  boolean CanChooseLateFee=false; //是否可以选择缴费周期


	private void initview(AttributeSet attrs) {
		// attachToRoot is true, so the layout's children are added to this LinearLayout and the
		// returned view is this view itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.changeclientcode, this, true);
		tv_ccode = (TextView)view.findViewById(R.id.tv_ccode);
		rl_ccode = (RelativeLayout)view.findViewById(R.id.rl_ccode);
		progressBar = (ProgressBar)view.findViewById(R.id.pb_loading);
		// The request starts during construction, so a view built offline shows a toast at once
		// and keeps an empty label until this method is called again.
		getCurrentClientCode();
		
		// Owner info is fetched here only when no name is cached; a successful switch fetches it
		// again regardless.
		if (TextUtils.isEmpty(StaticBean.NAME)) {
			getOwnerInfo();
		}
		
		rl_ccode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getClientCodeList();
			}
		});
	}

	
	/**
	 * 方法描述：获取当前客户号
	 */
	public void getCurrentClientCode() {
		
		// With no network the method returns before the spinner appears, so the row keeps its
		// previous state.
		if (!CommonUtils.isNetworkAvailable(mContext)) {
			ToastUtil.toastShort(mContext,"没有连接网络");
			return;
		}
		
		// The spinner replaces the label until a successful response hides it; after a failed
		// response or onError it stays visible.
		progressBar.setVisibility(View.VISIBLE);
		tv_ccode.setVisibility(View.GONE);

		String nameSpace = "http://tempuri.org/";//命名空间
		String methodName = "GetUserClientCode";//方法名

		// 创建json请求参数
		JSONObject param = new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());


		WebServiceRequest request;
		request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, se);
		request.setCallback(new WebServiceJsonCallback<ClientCodeBean>() {

			@Override
			public void onResponse(ClientCodeBean clientCodeBean) {
				
				if (clientCodeBean.isSuccess()) {
					String clientcode = clientCodeBean.getClientCodeToShow();
					IsShowServiceType = clientCodeBean.isIsShowServiceType();
					CanChooseLateFee=clientCodeBean.isCanChooseLateFee();
					progressBar.setVisibility(View.GONE);
                    // An empty code tells the listener there is no bound code, and the label stays
                    // hidden.
                    if (TextUtils.isEmpty(clientcode)){
                    	 if (onClientCodeChangedListener != null) {
                    		 onClientCodeChangedListener.onClientCodeNotBind();
                        }
                    }else {
                    	 if (onClientCodeChangedListener != null) {
                    		 onClientCodeChangedListener.onClientCodeChanged(clientcode);
                         }
                    	 
                    	 // A literal "null" string is treated like a blank name; for example, a
                    	 // blank name with community A gives the label "（A）".
                    	 if (TextUtils.isEmpty(clientCodeBean.getName())||clientCodeBean.getName().equals("null")) {
                    		 NameAndCommunityName = "（"+clientCodeBean.getCommunityName()+"）";
                 		}else {
                 			NameAndCommunityName = clientCodeBean.getName()+"（"+clientCodeBean.getCommunityName()+"）";
                 		}

                     	setClientId(clientcode, NameAndCommunityName);
                         
                 		// Announces the loaded code to receivers of the getmo_client_code action.
                 		mContext.sendBroadcast(new Intent("getmo_client_code"));
                    } 
				}
			}

			@Override
			public void onError(RequestException ex) {


			}
		});

		RequestManager.getInstance().performRequest(request);
	}
	
	
	/**
	 * 方法描述：获取查询客户号列表
	 */
	private void getClientCodeList() {
		
		if (!CommonUtils.isNetworkAvailable(mContext)) {
			ToastUtil.toastShort(mContext,"没有连接网络");
			return;
		}
	
		// The progress dialog is closed in both onResponse and onError, whatever the outcome.
		startProgressDialog("正在获取客户号列表...");
		
		String nameSpace = "http://tempuri.org/";//命名空间
		String methodName = "GetUserClientCodeList";//方法名

		// 创建json请求参数
		JSONObject param = new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());


		WebServiceRequest request;
		request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, se);
		request.setCallback(new WebServiceJsonCallback<ClientCodeListBean>() {

			@Override
			public void onResponse(ClientCodeListBean clientCodeListBean) {

				if (clientCodeListBean.isSuccess()) {
					List<ClientCodeBean> list = clientCodeListBean.getClientCodes();
					
					// A null or empty list, or a failed response, creates no dialog; only the
					// progress dialog is closed.
					if (list != null && list.size() > 0) {
						
						dialog = new SelectDialog(mContext, list);
						dialog.setOnListItemClickListener(new SelectDialog.OnListItemClickListener() {
							
							@Override
							public void onListItemClick(int position,
									ClientCodeBean clientCodeBean) {
								// Cuts the community out of the combined text by skipping the code
								// plus three more characters and dropping the last one. For
								// example, a four-character code in a 12-character string gives
								// the characters at indexes 7 to 10. The combined text must be at
								// least four characters longer than the code, or substring throws.
								String str = clientCodeBean.getClientCodeWithCommunity();
								community = str.substring(clientCodeBean.getClientCode().length()+3, str.length()-1);
								// Unlike getCurrentClientCode, a blank or "null" name is not
								// dropped here, so the label uses whatever getName returns.
								NameAndCommunityName = clientCodeBean.getName()+"（"+clientCodeBean.getCommunityName()+"）";
								changeClientCode(clientCodeBean.getClientCode());
								// The two flags are updated right after the switch request is
								// sent, before its response arrives.
								IsShowServiceType = clientCodeBean.isIsShowServiceType();
								CanChooseLateFee = clientCodeBean.isCanChooseLateFee();
							}
						});
						
					}
					
				}

				stopProgressDialog();
				
			}

			@Override
			public void onError(RequestException ex) {
				stopProgressDialog();
			}
		});

		RequestManager.getInstance().performRequest(request);
	}
	

	/**
	 * @Title: startProgressDialog
	 * @Description: 开启进度条对话框
	 * @param str
	 * @return void
	 */
	private void startProgressDialog(String str) {
		// The message is set only when a new dialog is created. Because stop nulls the field, each
		// start after a stop gets its own message, but a second start without a stop keeps the
		// first message.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(mContext);
			progressDialog.setMessage(str);
		}
		progressDialog.show();
	}

	/**
	 * @Title: stopProgressDialog
	 * @Description: 关闭对话框
	 * @return void
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/**
	 * 方法描述：切换客户号
	 * @param clientcode
	 */
	private void changeClientCode(final String clientcode) {
		// Closes the code list before the switch request starts.
		dialog.dismiss();
		startProgressDialog("正在切换...");
		String nameSpace = "http://tempuri.org/";//命名空间
		String methodName = "SetDefaultClientCodeV2";//方法名
		String userid = StaticBean.USERID;

		JSONObject param = new JSONObject();
		try {
			// This request uses the keys UserId and ClientCode, while the other requests use a
			// lowercase userid.
			param.put("UserId", userid);
			param.put("ClientCode", clientcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());


		WebServiceRequest request2;
		request2 = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, se);
		request2.setCallback(new WebServiceJsonCallback<BoundClientCodeBean>() {

			@Override
			public void onResponse(BoundClientCodeBean clientCodeBean) {
				// A failed switch, or onError, closes the progress dialog and shows a short message.
				if (clientCodeBean.isSuccess()) {
					// The new code's community and service-type data are saved before the label
					// changes.
					CommonUtils.getBluetoothAddress(mContext);

					SQTUtil.parseServiceTypeInfo(mContext, clientCodeBean);
					CommonUtils.setClientCodeCommunityInfo(mContext, new IdNameBean(clientCodeBean.getCommunityID(), clientCodeBean.getCommunityName()));
				
					String clientcode = clientCodeBean.getClientCodeToShow();
					setClientId(clientcode, NameAndCommunityName);
					// The shared code is stored before the finishchange broadcast and the listener
					// call, so both happen after it holds the new value.
					StaticBean.ClientCode = clientcode;
					getOwnerInfo();
					
					progressBar.setVisibility(View.GONE);
					isRoomChangeSuccess = false;

					mContext.sendBroadcast(new Intent("finishchange"));
					if (onClientCodeChangedListener != null) {
					    onClientCodeChangedListener.onClientCodeChanged(clientcode);
                    }
					CommonUtils.setUserDeviceInfo(mContext);

					// The progress dialog closes before the menu reload starts, and that reload's
					// completion callback does nothing here.
					stopProgressDialog();
					
					CommonUtils.getCommonMenu(mContext, new CommonUtils.OnMenuLoadCompletedListener() {
						@Override
						public void onMenuLoadCompleted() {
						}
					});
				} else {
					stopProgressDialog();
					ToastUtil.toastShort(mContext, "切换失败");
				}
			}

			@Override
			public void onError(RequestException ex) {
				stopProgressDialog();
				ToastUtil.toastShort(mContext, "切换失败");
			}
		});

		RequestManager.getInstance().performRequest(request2);
	}
	
	
	/**
	 * 
	 * 方法描述：获取用户信息
	 */
	private void getOwnerInfo() {

		String nameSpace = "http://tempuri.org/";//命名空间
		String methodName = "GetOwnerInfo";//方法名

		// 创建json请求参数
		JSONObject param = new JSONObject();
		try {
			param.put("userid", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());


		WebServiceRequest request;
		request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, se);
		request.setCallback(new WebServiceJsonCallback<OwnerInfoBean>() {

			@Override
			public void onResponse(OwnerInfoBean ownerInfoBean) {

				// On success, the owner name, phone, community and company flag are written to
				// StaticBean, then get_owner_info_success is broadcast. A failed response or an
				// error leaves StaticBean unchanged and sends nothing.
				if (ownerInfoBean.isSuccess()) {
					StaticBean.NAME = ownerInfoBean.getFullName();
					StaticBean.PHONE = ownerInfoBean.getPhoneNumber();
					StaticBean.TITLE = ownerInfoBean.getCommunityName();
					StaticBean.IsCompanyMember = ownerInfoBean.isIsCompanyMember();

					Intent intent=new Intent();
					intent.setAction("get_owner_info_success");
					mContext.sendBroadcast(intent);
				}

			}

			@Override
			public void onError(RequestException ex) {

			}
		});

		RequestManager.getInstance().performRequest(request);
	}
	
	
   public void setOnClientCodeChangedListener(OnClientCodeChangedListener listener) {
	   this.onClientCodeChangedListener = listener;
   }

	
	public boolean getIsShowServiceType(){
		return IsShowServiceType;
	}


	public boolean getCanChooseLateFee(){
		return CanChooseLateFee;
	}

	/**
	 * The code is kept in the label's tag, not its text; this returns it trimmed, or null when no
	 * non-empty code has been set.
	 */
	public String getClientId() {
		if (tv_ccode != null && tv_ccode.getTag() != null && !TextUtils.isEmpty(tv_ccode.getTag().toString())) {
			return tv_ccode.getTag().toString().trim();
		}

		return null;
	}

	/**
	 * Does nothing when Name is empty, so the previous code and label are kept; otherwise it shows
	 * the label and stores clientId in its tag.
	 */
	public void setClientId(String clientId, String Name) {
		if (!TextUtils.isEmpty(Name) && tv_ccode != null) {
			tv_ccode.setVisibility(View.VISIBLE);
			tv_ccode.setText(Name);
			tv_ccode.setTag(clientId);
		}
	}

	
	
	/**
	 * Adapter rows show each ClientCodeBean's code with its community, and getItemId returns the
	 * position.
	 */
	public class ClientCodeAdapter extends BaseAdapter {

		private List<ClientCodeBean> list;
		private Context context;

		public ClientCodeAdapter(Context context , List<ClientCodeBean> list) {
			this.context = context;
			this.list = list;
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
			ClientCodeBean clientCodebean = list.get(position);
			ViewHolder viewHolder = new ViewHolder();
			// Each call inflates a new dialogitem row without using convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.dialogitem,null);
			viewHolder.tv_clientcode = (TextView)view.findViewById(R.id.itemText);
			viewHolder.tv_clientcode.setText(clientCodebean.getClientCodeWithCommunity());			
			return view;
		}
		
		private class ViewHolder {
			TextView tv_clientcode;
		}
		
	}
	

	
}
