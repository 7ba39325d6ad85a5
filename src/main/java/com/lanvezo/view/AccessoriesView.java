/*
 * Shows a list of file attachments and opens or fetches one when its row is tapped. bind fills an
 * inner adapter whose rows carry their Accessory as the view tag, which the click listener reads
 * back. Files with a URL open directly. Other files are looked up in a local cache and, if absent,
 * fetched by a web-service call on a worker thread that posts the base64 data or an error text to
 * a handler, which saves the file or shows a toast.
 */
package com.lanvezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessoriesView extends LinearLayout {

	private  Context mContext;
	private  ListView mListView;
	private CustomProgressDialog progressDialog;

	/**
	 * Activity used for runtime permission requests; it is set through bindActivty, which should
	 * happen before rows are tapped.
	 */
	private Activity ACactivity;
	
	public AccessoriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Builds the single ListView child in code, matching the parent in both directions.
	 */
	private void initView(){
		mListView = new ListView(mContext);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(downloadClick);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setVerticalScrollBarEnabled(false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(params);
		addView(mListView);
	}
	
	private AdapterView.OnItemClickListener downloadClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Permission prompts do not block the click: the open or download below still runs
			// while a request is pending. NoSuchMethodError is caught so that devices whose
			// Context lacks checkSelfPermission skip the check.
			try {
				if (mContext.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ACactivity,
							new String[]{
									android.Manifest.permission.READ_EXTERNAL_STORAGE,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							200);
				}
				if (mContext.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ACactivity,
							new String[]{
									android.Manifest.permission.READ_EXTERNAL_STORAGE,
									android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							200);
				}

			}catch (Exception | NoSuchMethodError e){
				e.printStackTrace();
			}
			// The tag is the Accessory set by the adapter's getView for this row.
			Accessory _Accessory  = (Accessory)view.getTag();
			if(!TextUtils.isEmpty(_Accessory.getFileUrl())){
				String url = _Accessory.getFileUrl();
				String filetype ;
				filetype  = ".jpg";
				// The extension runs from the last dot after the last slash, so "a.b.com/f.pdf"
				// yields ".pdf"; with no such dot ".jpg" is assumed.
				if(url.lastIndexOf(".")>url.lastIndexOf("/")){
					filetype =url.substring(
							url.lastIndexOf("."), url.length());
				}	
				CommonUtils.openDownload(url, mContext,filetype);
			}else{

				// Cached files are named userid + file ID + update time + "." + file type under
				// CommonUtils.savePath; with USERID "u1", ID 7, time "T" and type "pdf" the path
				// ends in "u17T.pdf". A newer update time gives a new name, so the old copy is not
				// reused.
				String filename = StaticBean.USERID+String.valueOf(_Accessory.getFileID())+_Accessory.getUpdateTime();
				String filetype = "." + _Accessory.getFileType();
				String path = CommonUtils.savePath  +  filename + filetype;
				File file = new File(path);
				if(file.exists()){
					CommonUtils.openDownload(path, mContext,filetype);
				}
				else{
					downloadFile(_Accessory);							
				}
			}
		}
	};
	
	public void bindActivty(Activity activity){
		ACactivity = activity;
	}
	
	/**
	 * Rejects a null or empty list with an exception instead of showing an empty list.
	 */
	public void bind(List<Accessory> list) throws Exception{
		if(list==null||list.size()==0){
			throw new Exception("附件列表不能为空");
		}
		
		AccessoriesViewAdapter _AccessoriesViewAdapter = new  AccessoriesViewAdapter(list);
		mListView.setAdapter(_AccessoriesViewAdapter);
		
		// Called after the adapter is set so it works on the new rows.
		CommonUtils.setListViewHeight(mListView);
	}
	
	/**
	 * Adapter over the caller's list, held by reference; item IDs are the positions.
	 */
	private class AccessoriesViewAdapter extends BaseAdapter {
		private List<Accessory> mList;

		public AccessoriesViewAdapter( List<Accessory> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given and inflates the row layout only for new rows.
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.accessories_view, null);
			}
			Accessory _Accessory = (Accessory) mList.get(position);
			ImageView view= (ImageView)v.findViewById(R.id.iv_file);
			TextView tvFileName  =(TextView)v.findViewById(R.id.tv_fileName);
			TextView tvFileSize =(TextView) v.findViewById(R.id.tv_fileSize);
			TextView tv_line = (TextView) v.findViewById(R.id.tv_line);

			tvFileName.setText(_Accessory.getFileName());
			tvFileName.setTextColor(Color.parseColor("#282828"));
			tvFileSize.setText(_Accessory.getFileSize()+"k");
			tvFileSize.setTextColor(Color.parseColor("#787878"));
			if(!TextUtils.isEmpty(_Accessory.getFileType())){
				_Accessory.getFileType().toLowerCase();
			}
			// The separator is hidden on the last row.
			if (position==mList.size()-1){
				tv_line.setVisibility(View.GONE);
			}
			// Tagging the row with its Accessory lets the click listener get the item straight
			// from the clicked view.
			v.setTag(_Accessory);
			return v;
		}
	}
	
	/**
	 * Shows the progress dialog, then calls the DownLoadFile web method off the main thread with a
	 * JSON body holding userid and fileID.
	 */
	private void downloadFile(final Accessory  _Accessory){
		this.startProgressDialog("正在下载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String methodname = "DownLoadFile";
					String nameSpace = "http://tempuri.org/";
					String userid = StaticBean.USERID;
					
					JSONObject param = new JSONObject(); 
					try { 
						param.put("userid", userid); 
						param.put("fileID", _Accessory.getFileID());
					} catch (JSONException e) { 
						e.printStackTrace(); 
					}
					Log.i("userid", userid);
					Log.i("fileid",String.valueOf(_Accessory.getFileID()));
					String se = new String(param.toString());

					System.out.println(se+"------------------------------");
					String response = "";
					// A null result is reported to the handler as a failure.
					response = WebServiceUtil.CallWebService(StaticBean.URL,nameSpace,methodname, se);
					// After this failure message the parse block below is skipped by its own null
					// check, so only one message is sent.
					if(response==null){
						handler.sendMessage(handler.obtainMessage(1, "下载失败"));
					}
		
					//是否成功
					String suc;
					String result;
					//ErrorMessage错误信息
					if(response!=null){
						Log.i("filedata",response);
						try {
							JSONObject item=new JSONObject(response);
							suc=item.optString("IsSuccess");								
							result=item.optString("ErrorMessage");
							// IsSuccess must be the string "true". On success fileData is stored
							// on the Accessory and sent with what 0; otherwise ErrorMessage is
							// sent with what 1.
							if(suc.equals("true")){
								String filedata = item.optString("fileData");
								_Accessory.setFileData(filedata);
								Message msg = handler.obtainMessage();
								msg.what=0;
								msg.obj =_Accessory;
								handler.sendMessage(msg);
							}
							else{
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						}
						catch(Exception e){
							System.out.println(e+"-e----------------------------");
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(1, "下载失败"));
						} 						
					}

				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(1, "下载失败"));
				}
			}
		}).start();
	}
	
	/**
	 * Created while the view is constructed, so it delivers on that thread's looper; what 0
	 * carries an Accessory with file data and what 1 carries an error text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
				case 0:
				{
					if (msg.obj!=null) {							
						stopProgressDialog();
						try {
							Accessory _Accessory = (Accessory)msg.obj;
							// Builds the same userid + file ID + update time name that the click
							// listener checks, but passes the type without a dot.
							String filename =StaticBean.USERID+String.valueOf(_Accessory.getFileID())+_Accessory.getUpdateTime();
							String filetype = _Accessory.getFileType();
							CommonUtils.donwLoadByBase64(_Accessory.getFileData(), filename,filetype, mContext);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
					
					break;
				case 1:
				{
					stopProgressDialog();
					if(msg.obj!=null){
						String erromsg = (String)msg.obj;
						Toast.makeText(mContext, erromsg,Toast.LENGTH_LONG).show();
					}
				}
					
					break;
				
			}
		}
	};
	
	 /**
	  * The message is applied only when a dialog is created; an existing dialog keeps its text.
	  */
	 private void startProgressDialog(String message){
    	if (progressDialog == null){
			progressDialog = new CustomProgressDialog(mContext);
			progressDialog.setMessage(message);						
    	}
		progressDialog.show();
    }

    /**
     * Nulling the field makes the next start create a fresh dialog with its new message.
     */
    private void stopProgressDialog(){
        if (progressDialog != null){
    		progressDialog.dismiss();
    		progressDialog = null;
        }
    }
}
