/*
 * Lists the user's buildings, each with a checkbox that switches door-unit listening on or off. A
 * tap on a checkbox first flips the item's isListen flag. A background thread then calls the
 * SetDoorUserDevice web service with a JSON body. Results go back through the Handler passed in:
 * 99 carries the updated list, 98 an error text, and 33 a tapped picture's position. The owner of
 * that Handler must apply list changes on the UI thread. The adapter itself never calls
 * notifyDataSetChanged.
 */
package com.mitevia.jzsq.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.bean.DoorListenItemBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择我的楼盘数据适配器
 */
public class MyHouseAdapter extends BaseAdapter implements View.OnClickListener {

	private List<DoorListenItemBean> list;
	private Context context;
	/**
	 * Defaults to true; the four-argument constructor can set it false, which hides every row's
	 * checkbox.
	 */
	private boolean Showlis = true;
	/**
	 * Receives what is for this adapter is the only way out to the screen: message 33 with the
	 * boxed position, 99 with the list and 98 with error text.
	 */
	private Handler mHandler;

	public MyHouseAdapter(List<DoorListenItemBean> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
		this.mHandler = handler;
	}
	
	public MyHouseAdapter(List<DoorListenItemBean> list, Context context, Handler handler,boolean lis) {
		this.list = list;
		this.context = context;
		this.mHandler = handler;
		this.Showlis = lis;
	}
	
	public List<DoorListenItemBean> getList() {
		return list;
	}

	public void setList(List<DoorListenItemBean> list) {
		this.list = list;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled, so every view property set below has to be reset for each position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_myhouse, null);

			holder.iv_item_myhouse = (ImageView) convertView.findViewById(R.id.iv_item_myhouse);
			holder.tvMyHouse = (TextView) convertView.findViewById(R.id.tv_myhouse);
			holder.cbListenStatus = (CheckBox) convertView.findViewById(R.id.cb_item_myhouse);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DoorListenItemBean doorItem = list.get(position);
		holder.tvMyHouse.setText(doorItem.getHouseName());
		holder.cbListenStatus.setChecked(doorItem.getIsListen());
		// The position tag lets the single shared onClick find which item was tapped.
		holder.cbListenStatus.setTag(Integer.valueOf(position));
		holder.cbListenStatus.setOnClickListener(this);
		// Visibility is reset to VISIBLE first, so a recycled row does not keep a hidden
		// checkbox for an item that should show one.
		holder.cbListenStatus.setVisibility(View.VISIBLE);
		// doorNumber must be non-null; a number containing "jz", "jeez" or "JZZH" gets no visible
		// checkbox, e.g. "JZZH01" is hidden.
		if (doorItem.getDoorNumber().contains("jz") || doorItem.getDoorNumber().contains("jeez") || doorItem.getDoorNumber().contains("JZZH")) {
			holder.cbListenStatus.setVisibility(View.INVISIBLE);
		}
		if(!Showlis){
			holder.cbListenStatus.setVisibility(View.INVISIBLE);
		}
		holder.iv_item_myhouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is autoboxed into msg.obj, so the handler reads it as an Integer.
				mHandler.obtainMessage(33, position).sendToTarget();
			}
		});

		return convertView;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		// Reads the tag set in getView; a checkbox without an Integer tag would fail the unboxing.
		final int position = (Integer) cb.getTag();
		setDoorListenStatus(position, cb);
	}

	/**
	 * 设置门口机监听状态
	 * 
	 * @param position
	 *            位置
	 * @param cb
	 *            控件
	 */
	private void setDoorListenStatus(final int position, CheckBox cb) {
		// The web call blocks on this worker thread; the toggle and the list writes below also
		// happen off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DoorListenItemBean itemBean = (DoorListenItemBean) getItem(position);
					boolean isListen = itemBean.getIsListen();
					// The new state is stored in the bean before the request, so the checkbox
					// state and the bean already agree while the call runs.
					isListen = !isListen;// 状态取反
					itemBean.setIsListen(isListen);

					String nameSpace = "http://tempuri.org/";
					String methodName = "SetDoorUserDevice";
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("UserId", StaticBean.USERID);
					jsonObject.put("BuildId", itemBean.getBuildId());
					jsonObject.put("IsBuild", itemBean.getIsBuilding());
					jsonObject.put("DoorNumber", itemBean.getDoorNumber());
					jsonObject.put("DeviceIds",
							CommonUtils.getUMChannelId(context));
					jsonObject.put("DeviceIdsIOS",
							CommonUtils.getJGChannelId(context));
					// DeviceType is sent as the fixed value 3; both the UM and JG channel ids go
					// out in each request.
					jsonObject.put("DeviceType", 3);
					jsonObject.put("IsListen", isListen);
					String parameter = new String(jsonObject.toString());
					try {
						String value = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, parameter);
						LogUtil.e("--------setDoorListenStatus---------value；  " + value);
						JSONObject item = new JSONObject(value);
						// optBoolean yields false when IsSuccess is missing or the reply has
						// another shape, so such replies take the failure branch.
						boolean success = item.optBoolean("IsSuccess");
						String error = item.optString("ErrorMessage");
						// On failure the item is forced to not listening, not restored to its
						// prior value; message 99 carries the list and 98 the error text.
						// Exceptions from the call restore the prior state and report the error.
						if(!success){//只有不成功时提示
							isListen = false;// 失败时置为未监听
							itemBean.setIsListen(isListen);
							list.set(position, itemBean);
							mHandler.obtainMessage(99, list).sendToTarget();
							mHandler.obtainMessage(98, error).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// isListen still holds the new value here, so negating it brings back the
						// old one: true before the tap becomes false and then true again.
						itemBean.setIsListen(!isListen);
						list.set(position, itemBean);
						mHandler.obtainMessage(99, list).sendToTarget();
						mHandler.obtainMessage(98, e.toString()).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	static class ViewHolder {
		public TextView tvMyHouse;
		public CheckBox cbListenStatus;
		public ImageView iv_item_myhouse;
	}
}
