/*
 * Shows a grid of property-fee entries built from a list of EstateBean objects. setUpViewAndData
 * sets up the top bar, points the handler field at a MyHandler, and calls getData, which fills the
 * list and posts it in a Bundle. MyHandler later reads the list back and hands it to the GridView
 * through Estate_Quiry_Show_Adapter. After getData the field is replaced by a Handler that only
 * shows progress for what == 1, so the order of these steps decides which handler gets the list.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.Estate_Quiry_Show_Adapter;
import com.mitevia.jzsq.bean.EstateBean;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.activity.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 物业费显示界面
 */
public class Estate_Quiry_Show extends BaseActivity{

	private CustomProgressDialog progressDialog;
	/**
	 * Platform release string, compared against "2.2" in setUpViewAndData.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	private ImageButton btnback, btnmenu;
	private TextView txttitle;
	private TextView txtleft, txtsucmail;
	private GridView estates;
	private Estate_Quiry_Show_Adapter adaptera;
	// 物业费对象
	private EstateBean stat;
	// 物业费数据链表
	private List<EstateBean> listesta = new ArrayList<EstateBean>();
	private Handler handler;
	public MyHandler handlers;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setUpViewAndData() {
		// On any release string other than "2.2", StrictMode is set to permit all thread
		// operations, so main-thread disk or network work is not flagged.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}
		// 加载顶部控件
		findViews();
		// Must come before getData: sendMessage binds the message to the handler held at that
		// moment, so reassigning the field afterwards does not redirect the list message.
		handler = new MyHandler();
		// 获取物业费缴费信息
		getData();

		// Only messages sent after getData reach this handler; what == 1 shows the progress dialog
		// and every other code is ignored.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 显示进度
					startProgressDialog();
					break;

				default:
					break;
				}
			}
		};

	}

	/***
	 * 顶部控件初始化
	 */
	public void findViews() {
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());

		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText(R.string.serve);
		txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);

		estates = (GridView) findViewById(R.id.estate);

	}

	/**
	 * 填充物业费列表数据并交给处理器显示
	 */
	public void getData() {

		// Adds five beans with empty project and money text, so the adapter gets five blank
		// entries; the list is never cleared, so each further call appends five more.
		for (int i = 0; i < 5; i++) {

			stat = new EstateBean();
			stat.setYproject("");
			stat.setYmoney("");
			listesta.add(stat);
		}
		if (listesta.size() > 0) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			// The list object itself goes into the bundle under "list"; the cast holds because
			// ArrayList is Serializable.
			bundle.putSerializable("list", (Serializable) listesta);
			message.setData(bundle);
			handler.sendMessage(message);
		} else {
			Toast.makeText(this, "没有相关的咨询信息！", 3000).show();
			stopProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Estate_Quiry_Show.this.finish();
		}

	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = new Bundle();
			// Reads back the list under the same "list" key that getData wrote.
			@SuppressWarnings("unchecked")
			List<EstateBean> list = (List<EstateBean>) msg.getData()
					.getSerializable("list");

			// 加载列表适配器
			adaptera = new Estate_Quiry_Show_Adapter(Estate_Quiry_Show.this,
					list);
			estates.setAdapter(adaptera);

			// The progress dialog is stopped once the adapter is set;
			// the activity itself stays open.
			stopProgressDialog();
		}

	}
}
