/*
 * Shows one pushed notice taken from CountService.listshow, picked by the "i" Intent extra. On
 * every onResume, getData copies that entry's title, body, date and image into fields and posts
 * messages 1 and 2. The Handler's case 2 then cancels the matching notification, renders the HTML
 * body in a WebView, formats the date, shows the image through ImageLoader, and clears the fields.
 * Both messages go through the main thread queue in order, so the progress dialog opens before the
 * content renders and closes after it. setUpViewAndData must run before onResume, since getData
 * uses the handler.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.service.CountService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * Title:ServiceInfo
 * </p>
 * <p>
 * Description: 推送信息内容显示页面
 * </p>
 */
public class ServiceInfo extends BaseActivity {
	public static final String VERSION = Build.VERSION.RELEASE;

	public enum TextSize {
		/**
		 * Each constant holds a percentage in value, for example LARGER is 150.
		 */
		SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);

		int value;

		TextSize(int size) {
			value = size;
		}
	}

	/**
	 * Holds the middle three sizes: 75, 100 and 150.
	 */
	public static final TextSize FONT_SIZES[] = { TextSize.SMALLER,
			TextSize.NORMAL, TextSize.LARGER };
	private ImageButton btnback;
	private ImageButton btnmenu;
	private Handler handler;
	private TextView txttitle;
	private TextView txtleft;
	private TextView txtname;
	private WebView txtinfo;
	private ImageView homeimg;
	private TextView txtdate;
	private Intent intent;
	// 以下值从CountService里面获取
	private String title = null; // 标题信息
	private String info = null; // 内容信息
	private String img = null; // 定义图片信息
	private String date = null; // 定义日期信息
	/**
	 * Serves both as the index into CountService.listshow and as the notification id cancelled in
	 * case 2.
	 */
	private int i = 0;

	// 从网络地址加载图片，按原始尺寸显示
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Stays null when the URL is malformed or the stream fails to open, and the catch
			// returns it at once.
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				return drawable;
			}
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// Multiplying by 1 keeps the natural size, so a 320x240 image gets bounds (0, 0, 320,
			// 240).
			drawable.setBounds(0, 0, w * 1, h * 1);
			return drawable;
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * <p>Title: onCreate</p>
	 * 
	 * <p>Description: 重写onCreate方法</p>
	 * 
	 * @param savedInstanceState
	 * 
	 * @see com.mitevia.jzsq.activity.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setUpViewAndData() {
		// Same exact release-string check as in ServiceApply: only "2.2" skips the relaxed thread
		// policy.
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.home_info_show);// 推送内容显示页面
		findViews();

		handler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startProgressDialog();
					break;

				case 2:
					NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 获取当前的Notification
					System.out.println(i + "-------------------------");
					// A non-negative index is cancelled as a single notification id, so i = 2
					// cancels notification 2. A negative value clears all of this app's
					// notifications instead.
					if (i >= 0)
						notification.cancel(i);
					else
						notification.cancelAll();
					txtname.setText("" + title);
					// An empty body skips the WebView entirely. Otherwise these settings override
					// the ones from findViews: overview mode and zoom off, network images blocked,
					// and JavaScript turned off just after the load is queued.
					if (!info.equals("")) {
						// 开始加载内容部分
						WebSettings wSet = txtinfo.getSettings();
						wSet.setLoadWithOverviewMode(false);
						wSet.setBlockNetworkImage(true);
						wSet.setBuiltInZoomControls(false);
						txtinfo.getSettings().setBuiltInZoomControls(
								false);
						// With a null base URL, the body has no base address to resolve relative
						// links against.
						txtinfo.loadDataWithBaseURL(null, info,
								"text/html", "utf-8", null);
						txtinfo.getSettings().setJavaScriptEnabled(false);
					}
					// Appending "" turns a null date into the text "null" instead of throwing.
					String showDate = date + "";
					// Both "(" and "+" must appear after position 0. For example,
					// "/Date(1500000000000+0800)/" yields "1500000000000", which is read as
					// milliseconds and formatted. The text between the two marks must parse as a
					// long.
					if (showDate.indexOf("(") > 0 && showDate.indexOf("+") > 0) {
						String strs = showDate.substring(
								showDate.indexOf("(") + 1,
								showDate.indexOf("+"));
						long str = Long.parseLong(strs);
						Date d = new Date();
						d.setTime(str);
						SimpleDateFormat DF = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						txtdate.setText("" + DF.format(d));
					} else {
						txtdate.setText("" + date);
					}

					// The image view is made visible only when an image address exists; otherwise
					// it keeps the visibility set in the layout.
					if (!img.equals("")) {
						homeimg.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(img, homeimg);
					}
					// Clears the copied fields and the index once rendering is done, so each
					// onResume starts from the list again.
					title = "";
					i = 0;
					System.out.println("iiiiiii=" + i);
					info = "";
					date = "";
					img = "";

					stopProgressDialog();

					break;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning to this screen reloads the entry from
		// CountService.listshow.
		getData();
		super.onResume();
	}

	public void findViews() {
		// 返回按钮
		btnback = (ImageButton) findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) findViewById(R.id.txtname);
		txttitle.setText("公告详情");// 推送信息内容显示页面主标题信息

		// 显示页面的具体内容
		txtname = (TextView) findViewById(R.id.homeinfotitle); // 内容的标题
		txtinfo = (WebView) findViewById(R.id.homeinfo); // 内容
		// These are the starting settings. Case 2 turns JavaScript, zoom and overview mode off
		// again whenever a body is loaded.
		txtinfo.getSettings().setJavaScriptEnabled(true);
		txtinfo.getSettings().setBuiltInZoomControls(true);
		txtinfo.getSettings().setUseWideViewPort(true);
		txtinfo.getSettings().setLoadWithOverviewMode(true);
		txtinfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		homeimg = (ImageView) findViewById(R.id.homeinfoimg); // 内容的图片
		txtdate = (TextView) findViewById(R.id.homeinfodate); // 内容的日期

	}

	public void getData() {

		handler.sendEmptyMessage(1);
		// Defaults to -1 when the extra is missing. The index must lie within
		// CountService.listshow for the get calls below.
		int num = getIntent().getIntExtra("i", -1);
		this.i = num;
		title = CountService.listshow.get(this.i).getHtitle();
		System.out.println("iiiiiii=" + this.i);
		info = CountService.listshow.get(this.i).getHinfo();
		date = CountService.listshow.get(this.i).getHdate();
		img = CountService.listshow.get(this.i).getHimg();

		// Queued behind message 1, so the dialog is open before case 2 renders and closes it.
		handler.sendEmptyMessage(2);
		System.out.println(title + "////////////////////////////////////////////////////");
		new Handler().postDelayed(new Runnable() {
			public void run() {
			}
		}, 500);

	}

	/*
	 * 返回按钮
	 */
	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/*
	 * (non-Javadoc)
	 * <p>Description:重写onDestroy方法 </p>
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Closes any open progress dialog before the activity is torn down.
		stopProgressDialog();
		super.onDestroy();
	}

}
