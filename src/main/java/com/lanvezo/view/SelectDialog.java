/*
 * A centred alert dialog that lists client codes through YJClientCodeAdapter, with bind and cancel
 * buttons at the bottom. The theme and list constructors build and show it at once. They add the
 * view after show(), size the window from the screen size and the item count, and make the bind
 * button open BindClientCode. A row click hands the matching ClientCodeBean to the listener set
 * through setOnListItemClickListener.
 */
package com.lanvezo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.BindClientCode;
import com.mitevia.jzsq.adapter.YJClientCodeAdapter;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends AlertDialog {

	/**
	 * Replaced by the list given to the list constructor; the theme constructor keeps this empty
	 * list.
	 */
	private List<ClientCodeBean> mData = new ArrayList<ClientCodeBean>();
	private Context mContext;

	/**
	 * Builds nothing and leaves mContext null; only the other two constructors lay out and show
	 * the dialog.
	 */
	public SelectDialog(Context context) {
		super(context);
	}

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initViewAndData();
	}

	public SelectDialog(Context context, List<ClientCodeBean> listData) {
		super(context);
		this.mContext = context;
		this.mData = listData;
		initViewAndData();
	}

	private void initViewAndData() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.formcustomspinner, null);
		ListView listview = (ListView) view
				.findViewById(R.id.formcustomspinner_list);
		
		LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.VISIBLE);
		TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		
		YJClientCodeAdapter clientAdapter = new YJClientCodeAdapter(mContext, mData);
		listview.setAdapter(clientAdapter);

		// The wanted height is 50 dp per row plus 101 dp for the rest, converted to pixels; for
		// example, 3 codes give 251 dp, which is 502 px at density 2.
		int listheight = mData.size() * 50 + 101;
		listheight = CommonUtils.dip2px(mContext, listheight);
		int marginright = CommonUtils.dip2px(mContext, 40);
		int margintop = CommonUtils.dip2px(mContext, 100);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int fullwidth = dm.widthPixels;
		int fullheight = dm.heightPixels;

		// The dialog is 40 dp narrower than the screen.
		int width = fullwidth - marginright;
		int height = fullheight;
		// Screen height sets the cap: below 450 px it loses 100 dp, above 640 px it takes two
		// thirds, and otherwise 400 dp. The list height wins when smaller; a 1920 px screen allows
		// 1280 px, so a 502 px list sets 502.
		if (height < 450) {
			height = height - margintop;
		} else {
			if (height > 640)
				height = height * 2 / 3;
			else
				height = CommonUtils.dip2px(mContext, 400);
		}

		if (listheight < height)
			height = listheight;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		// show() runs inside the constructor, so building the dialog displays it, and the content
		// view is added only afterwards.
		show();
		addContentView(view, params);
		
		// 为了让Dialog的大小测量生效
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.width = width;
		wl.height = height;

		window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setCanceledOnTouchOutside(true);
		
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tv_bind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(mContext, BindClientCode.class);
				intent.putExtra("param", 1);
				// FLAG_ACTIVITY_CLEAR_TOP makes an existing BindClientCode instance come to the
				// top, clearing any activities above it; param is passed as the int 1.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {

				// A row reaches the listener only when one is set and the bean at that position is
				// non-null.
				if (onListItemClickListener != null) {
					ClientCodeBean bean = mData.get(position);
					if (bean != null) {
						onListItemClickListener.onListItemClick(position, bean);
					}
				}
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 点击监听
	 */
	private OnListItemClickListener onListItemClickListener;

	/**
	 * May be set after construction, because the listener is read when a row is clicked, not when
	 * the list is built.
	 */
	public void setOnListItemClickListener(
			OnListItemClickListener onListItemClickListener) {
		this.onListItemClickListener = onListItemClickListener;
	}

	public interface OnListItemClickListener {
		public void onListItemClick(int position, ClientCodeBean bean);
	}

}
