/*
 * Shows a grid of attachment tiles, each a thumbnail of a local image, plus a camera tile marked
 * by the URL "拍照" that is kept last. bind appends the camera marker to the given list and hands
 * that same list to an adapter. Tapping a tile opens either the photo dialog or the file, and
 * confirming a long-press deletion removes the item from that list.
 */
package com.lanvezo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PolyAccessoriesView extends LinearLayout{


	private Context mContext;
	
	private MyGridView mGridView;
	
	private int width;
	
	public PolyAccessoriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    width = dm.widthPixels*3/4;   
	    
		initView();
	}
	
	private void initView(){
		DisplayMetrics metric = new DisplayMetrics();  
		 ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);  
		 int fullwidth = metric.widthPixels;     // 屏幕宽度（像素）  	        
		 
		 int margintop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
        		10, mContext.getResources().getDisplayMetrics()); 
		 
		 int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				 60, mContext.getResources().getDisplayMetrics()); 
	        
	     // The column count fits 60 dp tiles with 1.5 times a 10 dp margin each. At density 2,
	     // margintop is 20 px and width is 120 px, so a 1080 px wide screen gives (1080 - 30) /
	     // (120 + 30) = 7 columns.
	     int numcol = (int) ((fullwidth - 1.5 * margintop) / (width + 1.5 * margintop)); 
		 
		 
		mGridView = new MyGridView(mContext);
		mGridView.setNumColumns(numcol);
		mGridView.setVerticalSpacing(margintop);
		mGridView.setBackgroundColor(Color.WHITE);
		mGridView.setVerticalScrollBarEnabled(false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mGridView.setLayoutParams(params);
		
		addView(mGridView);
	}
	
	/**
	 * The caller's list is changed in place and kept by the adapter, so later deletions show up in
	 * that list too.
	 */
	public void bind(List<Accessory> list) throws Exception{
		if (list!=null&&list.size()>0){		
			// Camera markers already in the list are dropped first, so a list bound again, still
			// ending in the marker from its previous bind, ends up with a single camera tile.
			for (int i=0;i<list.size();i++){
				if (list.get(i).getFileUrl().equals("拍照")){
					list.remove(i);					
				}
			}
			// The marker is appended after the removal pass, so the camera tile is the last cell
			// in the grid.
			Accessory accessory = new Accessory();
			accessory.setFileUrl("拍照");
			list.add(accessory);
			AccessoriesViewAdapter _AccessoriesViewAdapter = new AccessoriesViewAdapter(list);
			mGridView.setAdapter(_AccessoriesViewAdapter);
		}else{
			Accessory accessory = new Accessory();
			accessory.setFileUrl("拍照");
			// A null list is replaced by a new one; an empty list must be modifiable.
			if (list == null)
				list = new ArrayList<Accessory>();
			list.add(accessory);
			AccessoriesViewAdapter _AccessoriesViewAdapter = new AccessoriesViewAdapter(list);
			mGridView.setAdapter(_AccessoriesViewAdapter);
		}
	}
	
	@SuppressWarnings("resource")
	private class AccessoriesViewAdapter extends BaseAdapter{
		
		private List<Accessory> mList;
		
		public AccessoriesViewAdapter(List<Accessory> list){
			this.mList = list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v==null){
				v = LayoutInflater.from(mContext).inflate(R.layout.polyaccessoriesview, null);
			}
			
			final Accessory _Accessory = mList.get(position);
			
			ImageView iv = (ImageView) v.findViewById(R.id.itemimg);
			ImageView del = (ImageView) v.findViewById(R.id.itemdelete);
			
			final String url = _Accessory.getFileUrl();
			
			// A tile gets a bitmap only when its path is an existing file and a thumbnail can be
			// made; it is scaled to 60 by 60 with 5.0 rounded corners.
			if(!TextUtils.isEmpty(url)){
				if(url.equals("拍照")){
					iv.setImageResource(R.drawable.xiangji);
				}else{
					File file = new File(url);			
					if (file.exists()){
						Bitmap bitmap = CommonUtils.getImageThumbnail(url, 60,60);
						if(bitmap!=null){
							iv.setVisibility(View.VISIBLE);
							bitmap = CommonUtils.getRoundedCornerBitmap(bitmap, 5.0f);
							iv.setImageBitmap(bitmap);
						}
					}
				}
			}			
			
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The camera tile opens the photo dialog; other tiles open the file, typed by
					// the file name from its last dot onward, defaulting to ".jpg".
					if(url.equals("拍照")){
						CommonUtils.showdialog(mContext,(Activity) mContext);
					}else{
						String filetype = ".jpg";
						String name = new File(url).getName();
						if (name.lastIndexOf(".") > -1)
							filetype = name.substring(name.lastIndexOf("."), name.length());
						CommonUtils.openDownload(url, mContext,filetype);					
					}
				}
			});
			
			// The camera tile gets no long-press handler, so it cannot be deleted.
			if (!url.equals("拍照"))
				iv.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View arg0) {
						showdialog(mList,position);
						
						// Returning false leaves the long-press event unconsumed.
						return false;
					}
				});
			
			v.setTag(_Accessory);
			return v;
		}

		/**
		 * The confirm listener is attached to CommonUtils.tvConfirm right after the notice dialog
		 * is shown. Confirming removes the item at the position captured when the tile was bound,
		 * from the same list given to bind, and then refreshes the grid.
		 */
		private void showdialog(final List<Accessory> mList,final int position) {
			CommonUtils.showInfoNoticeDialog(mContext, "确定要删除这张照片吗？");
			CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtils.dismissInfoNoticeDialog();
					mList.remove(position);
					notifyDataSetChanged();
				}
			});
		}
				
	}
}
