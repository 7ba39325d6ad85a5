/*
 * Shows one news or community-activity article in a WebView and, for activity articles, lets the
 * user sign up and see how many people already have. The article either arrives as a HomeBean in
 * the intent or is fetched by id through getNewsInfoById, whose response parseHomeInfo turns into
 * the homeInfo bean that the rest of the class reads. Worker threads call the web service and post
 * results by message code to the main-thread handler, which updates the views. getData renders the
 * page by posting codes 1 and 2. Sign-up counts come from getSignupPersonNum through getValue as
 * message 105, and the WeChat and QQ shares are built from homeInfo.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.ApplicationManager;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Home_Info_Show extends BaseActivity implements OnClickListener {

    private static final String tag = Home_Info_Show.class.getSimpleName();
    public static final String VERSION = Build.VERSION.RELEASE;
    
    /**
     * Holds the middle three TextSize entries, from SMALLER to LARGER.
     */
    public static final TextSize[] FONT_SIZES=new TextSize[]{TextSize.SMALLER,TextSize.NORMAL,TextSize.LARGER};
    private TextView titleName;
    private ImageButton btnback;
    private TextView txtname;
    private TextView txtdate;
    private WebView  txtinfo;
    private TextView txttitle;
    private TextView txtleft;
    private ImageView homeimg;
    private LinearLayout layimg;
    private Intent intent ;
    /**
     * The article on show: null until it comes from the intent or from parseHomeInfo; the render
     * case, the sign-up code and both share paths read it.
     */
    private HomeBean homeInfo; 
    private String title=null;
    private String info =null;
    private String img =null;
    private String date =null;
    private View laySignUp;
    private TextView tvIWillSignup, tvAlreadySignupNum, tvSignupRemainTime, tv_YDNum;
    private ImageButton btnmenu;
    /**
     * Article id as a string when the article was fetched rather than passed in; parseHomeInfo
     * parses it into the bean's content id, and the render case fetches sign-up counts only when
     * it is non-empty and not "0".
     */
    private String adNewsId;
    private IWXAPI wxApi;
    // 是否从登录页面返回
    private boolean isLoginReturn = false;
    // 限制报名人数
    public static int limitSignupNum;
    // 已报名人数
    private int signupPersonNum;
    // 腾讯分享
    Tencent mTencent;
    /**
     * Message code under which the GetNewsInfo response reaches the handler, whose case for it
     * hands msg.obj to parseHomeInfo.
     */
    private static final int Msg_Get_Ad_Link_Content = 13;
    
    private int i=0;

    /**
     * Main-thread handler that every worker thread and delayed step posts to: 1 and 2 render, 13
     * parses a fetched article, 102 ticks the countdown, and 103, 105 and 107 report sign-up
     * queries.
     */
    private Handler handler;
    private CustomProgressDialog progressDialog;

    // 根据图片地址加载网络图片
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Opens the source URL and decodes its stream into a Drawable; on any exception the
            // null drawable is returned at once, otherwise its bounds are set to its intrinsic
            // size so it draws at 1:1.
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e) {
                return drawable;
            }
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, w * 1, h * 1);
            return drawable;
        }
    };
    
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpViewAndData() {
        // StrictMode does not exist on Android 2.2, so the policy is set only on other releases;
        // permitting everything keeps network reads on the main thread, such as loadImageSync in
        // wechatShare, from being rejected by the thread policy.
        if (!VERSION.equals("2.2")) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
        this.setContentView(R.layout.home_info_show);

        // Null when the screen was opened from a push; findViews runs after this because it shows
        // the share button only when the bean is already present.
        homeInfo = (HomeBean) getIntent().getSerializableExtra("HomeBean");
        findViews();

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                // Code 1 arrives first from getData, so the progress dialog is up before code 2
                // fills the page 50 ms later.
                case 1:
                    startProgressDialog();
                    break;

                case 2:
                    if (null != homeInfo) {

                        txtname.setText(homeInfo.getHtitle());
                        // 有阅读数并且不为0显示
                        if (!TextUtils.isEmpty(homeInfo.getHitCount()) 
                                && !homeInfo.getHitCount().equals("0")) {
                            // 是否为N+
                            if (CommonUtils.pageNameBl(Home_Info_Show.this, "com.lanvezo.NJactivity")) {
                                tv_YDNum.setVisibility(View.VISIBLE);
                                tv_YDNum.setText("阅读量:" + homeInfo.getHitCount());
                            }
                        }
                        
                        // optString yields "" for a missing Content key, so an absent field also
                        // skips this block and leaves the WebView as it was; otherwise the content
                        // is wrapped in a head with a device-width viewport and UTF-8 charset.
                        info = homeInfo.getHinfo();
                        if (!"".equals(info)) {
                            info = "<head>\n"
                                    + "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"
                                    + "    <meta name=\"viewport\" content=\"width=device-width, "
                                    + "initial-scale=1.0,maximum-scale=2.0,minimum-scale=1.0,user-scalable=no\" />\n"
                                    + "    <meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />\n"
                                    + "    <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n"
                                    + "    <meta name=\"format-detection\" content=\"telephone=no\" />\n"
                                    + "<head>\n<body>" + info + "</body>";
                            // These settings turn zoom and overview mode off and force
                            // single-column layout, replacing the zoom and overview choices made
                            // in findViews.
                            WebSettings settings=txtinfo.getSettings();
                            settings.setLoadWithOverviewMode(false);
                            settings.setBlockNetworkImage(false);
                            settings.setSupportZoom(false); // 不支持缩放  
                            settings.setBuiltInZoomControls(false);  
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 适应屏幕  
                            settings.setUseWideViewPort(true); 
                            txtinfo.getSettings().setBuiltInZoomControls(false);
                            // With a null base URL the content is loaded as about:blank, so
                            // relative links and image paths in it have nothing to resolve
                            // against.
                            txtinfo.loadDataWithBaseURL(null, info, "text/html", "utf-8",null);
                            txtinfo.getSettings().setJavaScriptEnabled(true);
                            txtinfo.setClickable(false);
                        }

                        // For activity articles the date moves left to make room for the
                        // countdown, the countdown starts ticking and the sign-up bar appears;
                        // counts are fetched here only for articles loaded by id, since the intent
                        // path fetches them in setUpViewAndData.
                        if (homeInfo.ishIsActivity()) {
                            txtdate.setGravity(Gravity.LEFT);
                            tvSignupRemainTime.setVisibility(View.VISIBLE);
                            refreshSignupRemainTime();

                            laySignUp.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(adNewsId) && !adNewsId.equals("0")) {
                                getSignupPersonNum();
                            }

                        }
                        // The same package check that gates the read count and the share button
                        // chooses between the two date formats.
                        if (!CommonUtils.pageNameBl(Home_Info_Show.this, "com.lanvezo.NJactivity")) {
                            txtdate.setText(DateUtil.getCommonDate(homeInfo.getHdate())); // 老的版本日期格式显示
                        } else {
                            txtdate.setText(DateUtil.getDDDate(homeInfo.getHdate())); // N+版本日期格式显示
                        }
                        // This runs after every page fill and dismisses the progress
                        // dialog.
                        stopProgressDialog();
                    }
                    break;
                    
                case Msg_Get_Ad_Link_Content:
                    parseHomeInfo(msg.obj.toString());
                    break;

                case 103:
                    ToastUtil.toastShort(Home_Info_Show.this, "没有进行住户认证");
                    break;

                
                case 105:
                    // msg.obj is "Count,State" as built in getValue: "12,1" shows 12人 and 已报名,
                    // while "12,0" with a limit of 12 shows 人数已满; a limit of 0 counts as no cap
                    // and leaves the label alone.
                    String state = (String) msg.obj;
                    signupPersonNum = Integer.parseInt(state.split(",")[0]);
                    tvAlreadySignupNum.setText(signupPersonNum + "人");
                    if ("1".equals(state.split(",")[1])) {
                        tvIWillSignup.setText("已报名");
                    } else if (limitSignupNum != 0 && signupPersonNum == limitSignupNum) {
                        tvIWillSignup.setText("人数已满");
                    }
                    break;
                    
                // Error reported by the service: its message text is shown and any open progress
                // dialog is closed.
                case 107:
                    ToastUtil.toastShort(Home_Info_Show.this, msg.obj + "");
                    stopProgressDialog();
                    break;

                case 102:
                    // Posted once a minute by refreshSignupRemainTime while the countdown is
                    // running.
                    refreshSignupRemainTime();
                    break;
                default:
                    break;
                }
            }
        };

        
        if (null == homeInfo) {
            // With no HomeBean in the intent, the article comes from the id a JPush notification
            // passed as contentId, else from the most recently pushed item, which is taken off
            // the list so it is opened only once.
            if (getIntent().hasExtra("contentId")) {
                adNewsId = String.valueOf(getIntent().getIntExtra("contentId", 0));
                getNewsInfoById(adNewsId);
            } else if (StaticBean.HomePushbeanList.size() > 0) {
            	adNewsId = StaticBean.HomePushbeanList.get(StaticBean.HomePushbeanList.size()-1).getMValue();
                getNewsInfoById(adNewsId);
                try {
                	// The remove has its own try so that a failure here cannot undo the fetch that
                	// has already started.
                	StaticBean.HomePushbeanList.remove(StaticBean.HomePushbeanList.size()-1);
				} catch (Exception e) {
					e.printStackTrace();
				}  
				
            } else {
    			ToastUtil.toastShort(Home_Info_Show.this, "获取资讯内容失败");
    			finish();
            }
        } else {
            // 是否从我的报名页面进入
            boolean isFromMySignupAct = getIntent().getBooleanExtra("isFromMySignupActivity", false);
            // Coming from the sign-up list forces activity mode, so the sign-up bar and count
            // appear even if the bean's flag was false.
            if (isFromMySignupAct) {
                homeInfo.sethIsActivity(true);
            }
            if (homeInfo.ishIsActivity()) {
                getSignupPersonNum();
            }
            
            //增加阅读量
            if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
				// A content id of 0 is skipped, so no view is added for an article without an id.
				if (homeInfo.getContentID() != 0) {
					OnReHitCount();
				}
			}
        }
        // Reached on every path, including the one that has just called finish.
        ApplicationManager.pushActivity(this);
    }

    /**
     * Asks DateUtil for the text between the sign-up start and end times; while it begins with 剩余,
     * code 102 is posted 60 × 1000 = 60000 ms later and calls this method again, and once the text
     * turns to another state such as 报名已结束 the chain stops.
     */
    private void refreshSignupRemainTime() {
        tvSignupRemainTime.setText(DateUtil.getRemainTime(homeInfo.gethSignupStartTime(),
                homeInfo.gethSignupEndTime()));

        if (tvSignupRemainTime.getText().toString().trim().startsWith("剩余")) {
            handler.sendEmptyMessageDelayed(102, 60 * 1000);
        }
    }

    @Override
    protected void onResume() {
        // This runs on every resume, so message 2 rebuilds the page each time; while homeInfo is
        // still null, it is skipped and parseHomeInfo calls getData once the bean exists.
        if (homeInfo != null) {
            getData();
        }

        // 从登录页面返回
        if (isLoginReturn && CommonUtils.isLogin()) {
            isLoginReturn = false;

            getSignupPersonNum();
        }

        super.onResume();
    }

    /**
     * 初始化部件
     */
    public void findViews(){

        // Finds every view used elsewhere and sets the title, the back button and the initial
        // WebView settings; the render case later replaces the zoom and overview settings.
        titleName=(TextView) findViewById(R.id.txtname);
        titleName.setText("资讯详情");

        txtname = (TextView)findViewById(R.id.homeinfotitle);
        TextPaint tp = txtname.getPaint();
        tp.setFakeBoldText(true);

        btnback = (ImageButton)this.findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());

        txtinfo = (WebView)this.findViewById(R.id.homeinfo);
        txtinfo.getSettings().setJavaScriptEnabled(true);
        txtinfo.getSettings().setBuiltInZoomControls(true);
        txtinfo.getSettings().setUseWideViewPort(true);
        // Color 0 is fully transparent, so the layout behind shows through the page.
        txtinfo.setBackgroundColor(0);
        txtinfo.getSettings().setLoadWithOverviewMode(true);
        txtinfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        homeimg = (ImageView)this.findViewById(R.id.homeinfoimg);

        txtdate = (TextView)this.findViewById(R.id.homeinfodate);

        laySignUp = findViewById(R.id.laySignUp);
        laySignUp.setOnClickListener(this);

        tvSignupRemainTime = (TextView) findViewById(R.id.tvSignupRemainTime);
        tv_YDNum = (TextView) findViewById(R.id.tv_YDNum);
        tvAlreadySignupNum = (TextView) findViewById(R.id.tvAlreadySignupNum);
        tvIWillSignup = (TextView) findViewById(R.id.tvIWillSignup);

       
        // The share button is wired only for the package checked below; when the bean is not here
        // yet, parseHomeInfo makes the button visible once the article has been fetched.
        btnmenu=(ImageButton)findViewById(R.id.top_img_menu);
        // N+右上角显示分享
        if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
        	btnmenu.setImageResource(R.drawable.ic_share);
        	btnmenu.setBackgroundResource(R.drawable.btn_back_bg);
        	if (homeInfo != null) {
	        	btnmenu.setVisibility(View.VISIBLE);
			}
        	
        	btnmenu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showFXDialog();
				}
			});
		}
        
    }
    
    /** 显示分享方式的 底部弹出对话框*/
	private void showFXDialog() {
		// Reuses the photo chooser layout, relabelling its three buttons as WeChat friend, WeChat
		// timeline and QQ friend shares, and anchors the window at the screen height so it slides
		// up from the bottom with the menu animation.
		View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btn_WXFX = (Button)view.findViewById(R.id.btn_mobilephone);
		btn_WXFX.setText("微信好友分享");
		btn_WXFX.setVisibility(View.VISIBLE);
		Button btn_WXQFX = (Button) view.findViewById(R.id.btn_phone);
		btn_WXQFX.setText("微信朋友圈分享");
		btn_WXQFX.setVisibility(View.VISIBLE);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		text1.setVisibility(View.VISIBLE);
		Button btn_QQFX = (Button) view.findViewById(R.id.btn_message);
		btn_QQFX.setText("QQ好友分享");
		btn_QQFX.setVisibility(View.VISIBLE);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// 微信好友
		btn_WXFX.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each share handler catches any failure, shows 分享失败 and closes the dialog
						// whether or not the share worked.
						try {
							wechatShare(0);
						} catch (Exception e) {
							ToastUtil.toastShort(Home_Info_Show.this, "分享失败");
							e.printStackTrace();
						}
						dialog.dismiss();

					}

				});
		// 微信朋友圈
		btn_WXQFX.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							wechatShare(1);
						} catch (Exception e) {
							ToastUtil.toastShort(Home_Info_Show.this, "分享失败");
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				});
		// QQ好友
		btn_QQFX.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							share2QQ();
						} catch (Exception e) {
							ToastUtil.toastShort(Home_Info_Show.this, "分享失败");
							e.printStackTrace();
						}
						dialog.dismiss();
					}

				});

	}
	
	/**
	 * 微信分享
	 * @param flag (0:分享到微信好友，1：分享到微信朋友圈)
	 */
	private void wechatShare(int flag){
		// Creates and registers the WeChat API with the app key from resources on every share,
		// then sends a web-page message that links to the article's detail page under
		// StaticBean.baseurl1.
		wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WXsheraAppKey));
		wxApi.registerApp(getString(R.string.WXsheraAppKey));
		
		WXWebpageObject webpage = new WXWebpageObject();
		// For content id 57 the link ends in news/detail-57.html; the QQ share builds the same
		// URL.
		webpage.webpageUrl = StaticBean.baseurl1+"news/detail-"+homeInfo.getContentID()+".html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = homeInfo.getHtitle();;
		msg.description = homeInfo.getBriefbontent();
		if(!TextUtils.isEmpty(homeInfo.getHimg())){
			// The article image is loaded synchronously through getBitmap and scaled to 200 × 200
			// for the thumbnail; with no image the message goes out without one.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(getBitmap(homeInfo.getHimg()), 200, 200, true);
			msg.setThumbImage(thumbBmp);
			thumbBmp.recycle();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as this request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// 0 selects the chat session; any other flag, not only 1, selects the timeline.
		req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req); 
	}
	
	/**
	 * QQ分享
	 */
	private void share2QQ(){
		
		mTencent = Tencent.createInstance(getString(R.string.QQsheraAppKey), getApplicationContext());

		// The bundle keys give the target link, title, summary and image URL; the result reaches
		// qqShareListener directly and again through onActivityResult.
		final Bundle bundle = new Bundle();
		bundle.putString("targetUrl", StaticBean.baseurl1+"news/detail-"+homeInfo.getContentID()+".html");// 地址
		bundle.putString("title", homeInfo.getHtitle());// 标题
		bundle.putString("summary", homeInfo.getBriefbontent());// 摘要
		bundle.putString("imageUrl", homeInfo.getHimg());// 图片地址
		// 腾讯QQ分享
		mTencent.shareToQQ(this, bundle,
				qqShareListener);
	}
	
	/**
	 * Only logs the outcome; the user sees no message for cancel, success or error.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			LogUtil.e("-----分享取消------");
		}
		@Override
		public void onComplete(Object response) {
			LogUtil.e("-----分享成功------");
		}
		@Override
		public void onError(UiError e) {
			LogUtil.e("-----没安装QQ或分享失败------");
		}
	};
	
    // 根据图片的Url将图片加载成Bitmap
    public static Bitmap getBitmap(String imageUrl) {

        // Memory and disk caching are on, so repeated shares of the same image use the cached
        // copy; loadImageSync blocks the calling thread until the image has loaded.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();
        // 获得一个ImageLoader对象
        ImageLoader imageLoader = ImageLoader.getInstance();
        // 调用ImageLoader对象的loadImageSync()方法直接返回一个Bitmap对象
        return imageLoader.loadImageSync(imageUrl, options);
    }

    private void getNewsInfoById(String newsId) {
        // Without a network only a toast is shown, and on the fetch path homeInfo stays null, so
        // nothing is rendered.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog("正在努力加载...");
            JSONObject param = new JSONObject();
            try {
            	// UserId is 0 when no user id is stored, otherwise the stored id parsed as an int.
            	int userId = 0;
            	if (!TextUtils.isEmpty(StaticBean.USERID)) {
					userId = Integer.parseInt(StaticBean.USERID);
				} 
            	param.put("UserId", userId);
                param.put("NewsId", newsId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(param.toString());
            new Thread(new Runnable() {

                @Override
                public void run() {
                	// Runs on a worker thread; the result comes back through the handler under
                	// Msg_Get_Ad_Link_Content.
                	WebServiceUtil.getServiceResponse("http://tempuri.org/", "GetNewsInfo", strEntity,
                            Msg_Get_Ad_Link_Content, handler);
                }
            }).start();
        }

    }
    
    /**
     * Builds a new HomeBean from the GetNewsInfo JSON and takes the content id from adNewsId, not
     * from the response; optString and optBoolean give "" and false for missing keys, and getData
     * is reached only when parsing succeeds.
     */
    private void parseHomeInfo(String obj ) {
        if (!TextUtils.isEmpty(obj)) {
            JSONObject item;
            try {
                item = new JSONObject(obj);
                homeInfo = new HomeBean();
                homeInfo.setContentID(Integer.parseInt(adNewsId));
                homeInfo.setHtitle(item.optString("Title"));
                homeInfo.setHinfo(item.optString("Content"));
                homeInfo.setHdate(item.optString("Date"));
                homeInfo.setHitCount(item.optString("HitCount"));
                homeInfo.setHimg(item.optString("PicUrl"));
                homeInfo.setBriefbontent(item.optString("BriefContent"));
                homeInfo.sethIsActivity(item.optBoolean("IsActivity"));
                homeInfo.sethSignupStartTime(item.optString("ActivityBeginTime"));
                homeInfo.sethSignupEndTime(item.optString("ActivityEndTime"));
                homeInfo.sethCategoryName(item.optString("CategoryName"));
                if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
                	btnmenu.setVisibility(View.VISIBLE);
				}
                getData();
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
           
        }
    }

    /*
     * 返回键的监听（返回到前一页面）
     */
    class ClickBack implements OnClickListener{

        @Override
        
        public void onClick(View v) {
            Home_Info_Show.this.finish();
        }

    }

    /*
     * 获取传值
     */
    public void getData() {

        // Posts code 1 at once for the progress dialog and code 2 after 50 ms to fill the page;
        // the second Handler is bound to the looper of the calling thread, the main thread from
        // both onResume and parseHomeInfo.
        handler.sendEmptyMessage(1);
        new Handler().postDelayed(new Runnable() {  
            /** 
            * 重写此方法，然后在run方法中执行需要执行的操作 
            */ 
            public void run() {  
            	handler.sendEmptyMessage(2);
            }  
       }, 50L);  

         
    }
   
    /**
     * 阅读量+1
     */
    public void OnReHitCount(){
    	// Sends the content id to AddHitCountByCmsContent on a worker thread to add one view; any
    	// message posted with code 0 falls to the handler's default case, so nothing is done with
    	// it.
    	JSONObject param = new JSONObject();
        try {
            param.put("Id", homeInfo.getContentID());
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        final String strEntity = new String(param.toString());
        
        strEntity.replaceAll("\"\\[", "\\["); 
        strEntity.replaceAll("\\]\"", "\\]"); 
        new Thread(new Runnable() {

            @Override
            public void run() {
                WebServiceUtil.getServiceResponse("http://tempuri.org/", "AddHitCountByCmsContent",
                        strEntity, 0, handler);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog and drops pending messages, among them the minute countdown and the 50
        // ms render, so none of them touch views after the screen is gone.
        stopProgressDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 我要报名
     */
    private void IWillSignup() {
        // The checks run in this order: the sign-up window, read from the countdown text; then
        // whether the user has already signed up; then the cap, where 0 means no cap; then company
        // members. Only after all of them pass does the sign-up form open.
        String signupRemainTime = tvSignupRemainTime.getText().toString().trim();
        if ("报名还未开始".equals(signupRemainTime)) {
            ToastUtil.toastShort(this, "报名还未开始");
        } else if ("报名已结束".equals(signupRemainTime)) {
            ToastUtil.toastShort(this, "报名已结束");
        } else {
            if ("已报名".equals(tvIWillSignup.getText().toString().trim())) {
                ToastUtil.toastShort(this, "您已报名");
            } else {
                if (limitSignupNum != 0 && limitSignupNum <= signupPersonNum) {
                    ToastUtil.toastShort(this, "报名人数已满");
                } else {
                        if (StaticBean.IsCompanyMember) {
                            ToastUtil.toastShort(this, "您不能使用该功能，如有疑问请联系管理员");
                        } else {
                            Intent signupIntent = new Intent(this,
                                    CommunityAcitivitySignUpActivity.class);
                            signupIntent.putExtra("newsId", homeInfo.getContentID());
                            // Passes the places left, e.g. a limit of 30 with 12 signed up gives
                            // 18; request code 301 is matched in onActivityResult.
                            signupIntent.putExtra("remianSignupNum",
                                    limitSignupNum - signupPersonNum);
                            startActivityForResult(signupIntent, 301);
                        }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.laySignUp:
            // A tap while logged out opens RegisterDialog and sets isLoginReturn, so onResume
            // fetches the counts again after login.
            if (!CommonUtils.isNetworkAvailable(this)) {
                ToastUtil.toastShort(this, "没有连接网络");
            } else {
                if (CommonUtils.isLogin()) {
                    IWillSignup();
                } else {
                    Intent intent = new Intent(this, RegisterDialog.class);
                    StaticBean.ACTNUM = 0;
                    StaticBean.RETURNS = false;
                    startActivity(intent);
                    isLoginReturn = true;
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign-up returns the number of people added as a string, which is added to
        // the local count without asking the server again: 12 plus "2" shows 14人.
        if (requestCode == 301 && resultCode == RESULT_OK) {
            String signupNum = data.getStringExtra("signupNum");
            if (!TextUtils.isEmpty(signupNum)) {
                signupPersonNum += Integer.parseInt(signupNum);
                tvAlreadySignupNum.setText(signupPersonNum + "人");
                tvIWillSignup.setText("已报名");
            }
        }
        
        // 腾讯结果回调
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    // -------------------------------- 报名人数 ---------------------------------

    private void getSignupPersonNum() {

        // Asks GetActivityRegiterCount for this article's count and the user's own state, sending
        // UserId 0 when logged out; 202 selects the matching branch in getValue.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            String nameSpace = "http://tempuri.org/";
            String methodName = "GetActivityRegiterCount";
            JSONObject param = new JSONObject();
            try {
                // 已登录则传入用户ID
                if (CommonUtils.isLogin()) {
                    param.put("UserId", Integer.parseInt(StaticBean.USERID));
                } else {
                    param.put("UserId", 0);
                }
                param.put("NewsId", homeInfo.getContentID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(param.toString());

            int WEATHER = 202;
            getValue(StaticBean.URL, nameSpace, methodName, strEntity, WEATHER);
        }
    }

    // 活动报名人数
    private void getValue(final String url, final String nameSpace, final String methodName,
            final String param, final int num) {
        // On a worker thread, calls the service synchronously and stores LimitNumber (0 when
        // absent) in the static limitSignupNum for every reply. For code 202 it then posts 105
        // with "Count,State" on success, 103 when IsRightUser is "false", or 107 with ErrorMessage
        // otherwise. A null reply or any exception posts nothing, so the labels keep their old
        // text.
        new Thread(new Runnable() {

            public void run() {
                try {
                    String valcity = WebServiceUtil.CallWebService(url, nameSpace, methodName, param);
                    if (valcity != null) {
                        try {
                            JSONObject item = new JSONObject(valcity);
                            String success = item.optString("IsSuccess");
                            String error = item.optString("ErrorMessage");
                            
                            // 报名限制人数
                            limitSignupNum = item.optInt("LimitNumber");
                            switch (num) {
                            case 202:// 活动报名人数
                                if (success.equals("true")) {
                                    handler.obtainMessage(105,
                                            item.optString("Count") + ","
                                                    + item.optString("State")).sendToTarget();
                                } else {
                                    if ("false".equals(item.optString("IsRightUser"))) {
                                        handler.sendEmptyMessage(103);
                                    } else {
                                        handler.obtainMessage(107, error).sendToTarget();
                                    }
                                }
                                break;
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
     * 字体的大小
     */
    public enum TextSize {
    	
    	/**
    	 * Each entry carries an int from 50 to 200, set through the constructor.
    	 */
    	SMALLEST(50), // 最小
    	SMALLER(75), // 较小
    	NORMAL(100), // 正常
    	LARGER(150), // 较大
    	LARGEST(200); // 最大

        int value;

        private TextSize(int value) {
            this.value = value;
        }
    }

}
