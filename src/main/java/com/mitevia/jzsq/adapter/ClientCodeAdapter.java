/*
 * Backs the list of the user's bound client codes. Each row shows the code, a masked name and
 * phone number, the community name, a default-code checkbox, an unbind action and a room list that
 * loads on demand. Unbinding, room lookup and the owner-info refresh each build a JSON string from
 * StaticBean.USERID and call WebServiceUtil.CallWebService on a new thread, then post a Message to
 * the adapter's Handler, which updates views on the thread that created the adapter. Room results
 * and errors are also written back into the row's ClientCodeBean so getView can redraw them. The
 * context must be a ClientCodeList, because default selection and list reloads cast it to that
 * activity.
 */
package com.mitevia.jzsq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.ClientCodeList;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.HandlerBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.ShowRoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.DashedLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientCodeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is stored by reference, not copied. The background threads read it by
	 * position, and case 2 of the Handler clears it when the last code is unbound.
	 */
	private List<ClientCodeBean> list;
	/**
	 * One listener serves every row's checkbox. It finds its row through the position stored as
	 * the checkbox tag.
	 */
	private ClientCodeAdapter.ClickListener clickListener = null;

	public ClientCodeAdapter(Context context, List<ClientCodeBean> list) {
		this.context = context;
		this.list = list;
		this.clickListener = new ClickListener();
	}
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Rebuilds the whole row from the bean on every call, so any state that must survive
	 * scrolling, such as the room list or a room error, has to live in the ClientCodeBean rather
	 * than in the views.
	 */
	@SuppressLint("SetTextI18n")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClientCodeBean clientCodebean = list.get(position);
		// Final because the show-room listener below captures it to hand the row's views to
		// getrooms.
		final ViewHolder viewHolder;
		// Each row is inflated fresh; views are not recycled
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.clientcodelistitem, null);
		viewHolder.tv_clientcode = (TextView) convertView.findViewById(R.id.tv_clientcode);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
		viewHolder.tv_idnum = (TextView) convertView.findViewById(R.id.tv_idnum);
		viewHolder.tv_disbind = (TextView) convertView.findViewById(R.id.tv_disbind);
		viewHolder.ll_room = (LinearLayout) convertView.findViewById(R.id.ll_room);
		viewHolder.progressbar = (ProgressBar) convertView.findViewById(R.id.pb_loading);
		viewHolder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
		viewHolder.tv_showroom = (TextView) convertView.findViewById(R.id.tv_showroom);
		viewHolder.dashedLine = (DashedLine) convertView.findViewById(R.id.dashedLine1);
		viewHolder.cbDefaultClientCode=(CheckBox) convertView.findViewById(R.id.cbDefaultClientCode);
		// The position tag is what ClickListener uses to look up the row's client code.
		viewHolder.cbDefaultClientCode.setTag(position);
		viewHolder.cbDefaultClientCode.setOnClickListener(clickListener);
		
		// getrooms sets isShowRoomNum before its request starts, so the room area reappears after
		// re-inflation. If the row is redrawn before the request ends, roomlist and roomresult are
		// still empty, so "无房间" is shown.
		if (clientCodebean.isIsShowRoomNum()) {
			viewHolder.ll_room.setVisibility(View.VISIBLE);
			viewHolder.dashedLine.setVisibility(View.VISIBLE);
			viewHolder.progressbar.setVisibility(View.GONE);
			viewHolder.tv_room.setVisibility(View.VISIBLE);
			// A stored error message takes priority over any stored room list.
			if (!TextUtils.isEmpty(clientCodebean.getroomresult())) {
				viewHolder.tv_room.setText("获取房间失败:" + clientCodebean.getroomresult());
			} else {
				viewHolder.tv_room.setText("无房间");
				if (clientCodebean.getRoomlist() != null && clientCodebean.getRoomlist().size() > 0) {
					String str = "";
					for (int i = 0; i < clientCodebean.getRoomlist().size(); i++) {
						ShowRoomBean showRoomBean = clientCodebean.getRoomlist().get(i);
						if (i == 0) {
							// Rows redrawn here join community, building and short house number,
							// while the Handler's case 0 shows only getNumber for a fresh result.
							str = str + (showRoomBean.getCommunityName()+showRoomBean.getBuildName()+showRoomBean.getSimpleHouseNumber());
						} else {
							str = str + "\n" + (showRoomBean.getCommunityName()+showRoomBean.getBuildName()+showRoomBean.getSimpleHouseNumber());
						}
					}
					viewHolder.tv_room.setText(str);
				}
			}
		}

		viewHolder.tv_clientcode.setText(clientCodebean.getClientCode());
		if (TextUtils.isEmpty(clientCodebean.getName())){
			viewHolder.tv_name.setText("");
		} else {
			int namelen=clientCodebean.getName().length();
			// Replaces the middle character with a star. "张三丰" (length 3) keeps substring(0,1) and
			// substring(2,3), giving "张*丰". "ab" gives "a*", and a single character gives "*".
			viewHolder.tv_name.setText(clientCodebean.getName().substring(0,namelen/2)+"*"+clientCodebean.getName().substring(namelen/2+1,namelen));
		}
		if (TextUtils.isEmpty(clientCodebean.getPhone())){
			viewHolder.tv_mobile.setText("");
		} else {
			String phoneText;
			// Only numbers longer than 7 characters are masked here. For shorter ones tv_mobile
			// keeps whatever text the inflated layout has.
			if (clientCodebean.getPhone().length()>7){
				String[] strs = clientCodebean.getPhone().split("[,，]");

				StringBuilder sb = new StringBuilder();
				for(int i=0;i<strs.length;i++){
					strs[i]=strs[i].trim();
					// Each comma-separated number (ASCII or full-width comma) keeps its first
					// three digits and everything from index 7, e.g. "13812345678" becomes
					// "138****5678". Parts shorter than 7 characters after trimming are shown
					// unmasked.
					if (strs[i].length()>=7) {
						sb.append(strs[i],0,3).append("****").append(strs[i].substring(7)).append(",");
					} else {
						sb.append(strs[i]).append(",");
					}
				}
				// Drops the trailing comma. "13812345678，13900001111" becomes
				// "138****5678,139****1111", with full-width commas turned into ASCII ones.
				phoneText = sb.substring(0,sb.length()-1);
				viewHolder.tv_mobile.setText(phoneText.trim());
			}
		}
		viewHolder.tv_idnum.setText(clientCodebean.getCommunityName());

		viewHolder.tv_disbind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommonUtils.showDeleteCarDialog(context, "您要取消绑定吗？");
				// The confirm button is reached through a static CommonUtils field, so the dialog
				// must be shown first. Each tap on unbind replaces its listener.
				CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.dismissInfoNoticeDialog();
						// The whole list travels with the unbind request so the Handler can decide
						// between reloading and clearing.
						unbind(clientCodebean,list);
					}
				});

			}
		});
		viewHolder.tv_showroom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getrooms(viewHolder.ll_room, viewHolder.progressbar, viewHolder.tv_room, viewHolder.dashedLine, clientCodebean.getClientCode(),position);
			}
		});
		// This runs after the click listener is attached. setChecked does not fire an
		// OnClickListener, so restoring the state never triggers setDefaultClientCode.
		viewHolder.cbDefaultClientCode.setChecked(clientCodebean.isIsCurrent());
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_clientcode;
		TextView tv_name;
		TextView tv_mobile;
		TextView tv_idnum;
		TextView tv_disbind;
		LinearLayout ll_room;
		ProgressBar progressbar;
		TextView tv_room;
		TextView tv_showroom;
		DashedLine dashedLine;
        CheckBox cbDefaultClientCode;
	}
	
	/**
	 * Unbinds one client code on a worker thread. On success it saves the server's new current
	 * identity and community, then posts what=2. If the server does not report success it posts
	 * what=3. A null response or an exception posts nothing, so the UI stays as it was.
	 */
	private void unbind(final ClientCodeBean clientCodeBean,final List<ClientCodeBean> list) {
		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "UnBindClientCode";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject(); 
					try {
						param.put("UserId", userid);
						param.put("ClientCode", clientCodeBean.getClientCode());
						param.put("DeviceId", CommonUtils.getJGChannelId(context));
						param.put("UMRegistrationId", CommonUtils.getJGChannelId(context));
						// DeviceId and UMRegistrationId are both filled from the same
						// getJGChannelId value.
						param.put("DeviceType", 3);
					} catch (JSONException e2) {
						e2.printStackTrace();
					} 
					String se = new String(param.toString());
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName,se);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if (suc.equals("true")) {
								// Builds the Bluetooth key from the response. PeopleType "1" and
								// PeopleID "42" give "-b&-1-42-", which is also persisted through
								// setBleEKeyString.
								StaticBean.EKey = "-b&-"+item.optString("PeopleType")+"-"+item.optString("PeopleID")+"-";
								CommonUtils.setBleEKeyString(context,StaticBean.EKey);
								SharedUtil.setSharedCurrentPropertyCompanyId(context,item.optInt("PropertyCompanyID"));
								CommonUtils.setDefaultCommunityInfo(
										context,
										new IdNameBean(item.optInt("CommunityID"),item.optString("CommunityName")));
								CommonUtils.setClientCodeCommunityInfo(
										context,
										new IdNameBean(item.optInt("CommunityID"),item.optString("CommunityName")));
								// Sent only after the company id and community are stored, so
								// receivers read the new values.
								context.sendBroadcast(new Intent("property_company_id_changed"));
								HandlerBean handlerBean = new HandlerBean();
								handlerBean.setClientCodeBean(clientCodeBean);
								handlerBean.setClientCodeBeans(list);
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = handlerBean;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Shows the row's room area with the spinner, then fetches the houses for one client code on a
	 * worker thread. Success stores the room list in the bean and posts what=0. Any failure stores
	 * an error text in the bean and posts what=1.
	 */
	private void getrooms(final LinearLayout ll_room, final ProgressBar progressbar, final TextView tv_room, final DashedLine dashedLine, final String clientcode,final int posi) {
		// Flagging the bean before the request starts keeps the room area visible if the row is
		// re-inflated while loading.
		list.get(posi).setIsShowRoomNum(true);
		ll_room.setVisibility(View.VISIBLE);
		dashedLine.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		tv_room.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetHousesByClientCode";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject(); 
					try {
						param.put("UserId", userid);
						param.put("ClientCode", clientcode);
					} catch (JSONException e2) {
						e2.printStackTrace();
					} 
					String se = new String(param.toString());
					String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName,se);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							String result = item.optString("ErrorMessage");
							if (suc.equals("true")) {
								List<ShowRoomBean> lists = new ArrayList<ShowRoomBean>();
								// getJSONArray throws when "Houses" is missing, which the catch
								// below turns into "数据异常".
								JSONArray jsonArray = item.getJSONArray("Houses");
								if (lists.size()>0) {
									lists.clear();
								}
								for (int i = 0; i < jsonArray.length(); i++) {
									// optJSONObject returns null for a non-object entry. The
									// getter call on it then throws, and that also ends in "数据异常".
									JSONObject roomjson = jsonArray.optJSONObject(i);
									ShowRoomBean showRoomBean = new ShowRoomBean();
									showRoomBean.setID(roomjson.optString("ID"));
									showRoomBean.setNumber(roomjson.optString("Number"));
									showRoomBean.setSimpleHouseNumber(roomjson.optString("SimpleHouseNumber"));
									showRoomBean.setBuildName(roomjson.optString("BuildName"));
									showRoomBean.setCommunityName(roomjson.optString("CommunityName"));
									lists.add(showRoomBean);
								}
								// Saved on the bean so getView can redraw the rooms later without
								// another request.
								list.get(posi).setRoomlist(lists);
								HandlerBean handlerBean = new HandlerBean();
								handlerBean.setList(lists);
								handlerBean.setLl_room(ll_room);
								handlerBean.setTv_room(tv_room);
								handlerBean.setProgressbar(progressbar);
								Message msg = handler.obtainMessage();
								msg.what = 0;
								msg.obj = handlerBean;
								handler.sendMessage(msg);
							} else {
								// Storing the server's ErrorMessage lets getView show the same
								// failure text after re-inflation.
								list.get(posi).setroomresult(result);
								HandlerBean handlerBean = new HandlerBean();
								handlerBean.setTv_room(tv_room);
								handlerBean.setProgressbar(progressbar);
								handlerBean.setResult(result);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = handlerBean;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							sendRoomError(tv_room, progressbar, posi, "数据异常");
						}
					} else {
						sendRoomError(tv_room, progressbar, posi, "数据异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The outer catch covers failures of the web-service call itself, reported as
					// a communication error.
					sendRoomError(tv_room, progressbar, posi, "网络通信异常");
				}
			}
		}).start();
	}
	
	/**
	 * Records the error on the bean and posts what=1. The bounds check matters because case 2 of
	 * the Handler may have cleared the list while this request was still running.
	 */
	private void sendRoomError(TextView tv_room, ProgressBar progressbar, int posi, String result) {
		if (posi < list.size()) {
			list.get(posi).setroomresult(result);
		}
		HandlerBean handlerBean = new HandlerBean();
		handlerBean.setTv_room(tv_room);
		handlerBean.setProgressbar(progressbar);
		handlerBean.setResult(result);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = handlerBean;
		handler.sendMessage(msg);
	}

	/**
	 * Message codes: 0 for loaded rooms, 1 for a room error, 2 for a successful unbind, 3 for a
	 * failed unbind, and 4 for owner info refreshed after an unbind. Cases 0 and 1 update the
	 * views carried in the HandlerBean, which belong to the row that started the request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Object obj = msg.obj;
				if (obj!=null) {
					HandlerBean handlerBean = (HandlerBean) obj;
					TextView tv_room = handlerBean.getTv_room();
					ProgressBar progressbar = handlerBean.getProgressbar();
					List<ShowRoomBean> lists = handlerBean.getList();
					// An empty Houses array still counts as success and ends here as "无房间".
					if (lists!=null && lists.size()>0) {
						progressbar.setVisibility(View.GONE);
						String str = "";
						for (int i = 0; i < lists.size(); i++) {
							ShowRoomBean showRoomBean = lists.get(i);
							if (i==0) {
								str = str + showRoomBean.getNumber();
							} else {
								str = str + "\n" + showRoomBean.getNumber();
							}
						}
						tv_room.setVisibility(View.VISIBLE);
						tv_room.setText(str);
					} else {
						tv_room.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.GONE);
						tv_room.setText("无房间");
					}
				}
			break;
			case 1:
				Object obj1 = msg.obj;
				if (obj1!=null) {
					HandlerBean handlerBean = (HandlerBean) obj1;
					TextView tv_room = handlerBean.getTv_room();
					ProgressBar progressbar = handlerBean.getProgressbar();
					progressbar.setVisibility(View.GONE);
					tv_room.setVisibility(View.VISIBLE);
					tv_room.setText("获取房间失败:" + handlerBean.getResult());
				}
			break;
			case 2:
				// The list itself was not changed by unbind, so its size still counts the code
				// just removed.
				context.sendBroadcast(new Intent("finishchange"));
				CommonUtils.getCommonMenu(context);
				// With two or more codes before the unbind, the activity reloads from the server.
				// With one, it was the last code, so the list is emptied locally and the company
				// id is reset to 0 and broadcast.
				if (list.size()>1){
					((ClientCodeList)context).getData();
				} else {
					list.clear();
					ClientCodeAdapter.this.notifyDataSetChanged();
					ToastUtil.toastShort(context, "已解除所有绑定的客户号");
					SharedUtil.setSharedCurrentPropertyCompanyId(context,0);
					context.sendBroadcast(new Intent("property_company_id_changed"));
				}
				
				// After either branch, the Bluetooth address and owner info are refreshed for the
				// account's new state.
				CommonUtils.getBluetoothAddress(context);
				
				getUserInfo();
			break;
			case 3:
				Toast.makeText(context, "解除绑定失败", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(context, "解除绑定成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setAction("finishbind");
				context.sendBroadcast(intent);
				break;
			}
		}
	};

	/**
	 * Reloads the owner's name, phone, community title and company-member flag into StaticBean.
	 * Only a response reporting success posts what=4, which shows the unbind-success toast and
	 * broadcasts "finishbind".
	 */
	private void getUserInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String nameSpace = "http://tempuri.org/";
					String methodName = "GetOwnerInfo";
					String userid = StaticBean.USERID;
					JSONObject param = new JSONObject();
					try {
						// This service takes a lowercase "userid" key, unlike the "UserId" used by
						// the other two calls.
						param.put("userid", userid);
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
					String se = new String(param.toString());
					String valcity =  WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
					if (valcity != null) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							item.optString("ErrorMessage");
							if(suc.equals("true")){
								JSONObject jsonObject = new JSONObject(valcity);
								StaticBean.NAME = jsonObject.optString("FullName");
								StaticBean.PHONE = jsonObject.optString("PhoneNumber");
								StaticBean.TITLE = jsonObject.optString("CommunityName");
								StaticBean.IsCompanyMember = jsonObject.optBoolean("IsCompanyMember",false);
                                handler.sendEmptyMessage(4);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

    /**
     * Lets a checkbox only become checked. Checking one asks the activity to make that row's code
     * the default.
     */
    private class ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            CheckBox cb = (CheckBox) v;
            if (cb.isChecked()){
                int pos = (int) cb.getTag();
                ((ClientCodeList)context).setDefaultClientCode(pos,list.get(pos).getClientCode());
            }else {
                // Unchecking the current default is undone with a hint, so the default can only
                // change by checking another row.
                ToastUtil.toastShort(context,"请设置其它客户号为默认的客户号");
                cb.setChecked(true);
            }
        }
    }
}
