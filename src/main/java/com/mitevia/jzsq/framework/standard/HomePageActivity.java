/*
 * Runs the home screen of the community app. It builds the views, then starts background
 * web-service calls for top banners, news notices, recommended goods, function configuration, the
 * property phone and shop entries. Most results return as messages on one main-thread Handler
 * keyed by message code; worker threads fill shared fields such as the news list or phone number
 * before posting. A broadcast receiver reloads data when the community, login or service types
 * change. Grid, banner and title clicks route the user to feature screens, mostly behind a login
 * check that falls back to the registration dialog, and package-name checks switch a few builds to
 * different texts, views and requests.
 */
package com.mitevia.jzsq.framework.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Agreement;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.CommunityChangeActivity;
import com.mitevia.jzsq.activity.Complaint;
import com.mitevia.jzsq.activity.ConvenientPhoneActivity;
import com.mitevia.jzsq.activity.DeliverListActivity;
import com.mitevia.jzsq.activity.FleaMarketActivity;
import com.mitevia.jzsq.activity.Home;
import com.mitevia.jzsq.activity.Home_Info_Show;
import com.mitevia.jzsq.activity.LoadUrl;
import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.activity.PoiSearchActivity;
import com.mitevia.jzsq.activity.PraiseActivity;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.activity.ScanCodeResultActivity;
import com.mitevia.jzsq.activity.SellingProjectActivity;
import com.mitevia.jzsq.activity.VideoActivity;
import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.houserentandsell.HouseRentAndSellActivity1;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.park.CaptureActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.activity.questionnaire.QuestionnaireListActivity;
import com.mitevia.jzsq.adapter.HomeGoodsAdapter;
import com.mitevia.jzsq.adapter.LifewebAdapter;
import com.mitevia.jzsq.adapter.PolyItemAdapter;
import com.mitevia.jzsq.adapter.ScrollNewsAdapter;
import com.mitevia.jzsq.bean.ADInfo;
import com.mitevia.jzsq.bean.EShopItem;
import com.mitevia.jzsq.bean.EShopItems;
import com.mitevia.jzsq.bean.GoodsBean;
import com.mitevia.jzsq.bean.HomeBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.update.UpdateManager;
import com.mitevia.jzsq.util.BarUtils;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.HomeUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.TimeUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.bean.BaseBean;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.CannotScrollListView;
import com.lanvezo.view.CycleViewPager;
import com.lanvezo.view.ImageViewFactory;
import com.lanvezo.view.MarqueeView;
import com.lanvezo.view.MyGridView;
import com.lanvezo.view.ViewPagerScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener used by the title, news, goods, marquee and scan views, and the
 * scroll listener that initView attaches to the scroll view.
 */
public class HomePageActivity extends BaseActivity implements OnClickListener, ViewPagerScrollView.ScrollViewListener {
    /**
     * Markers compared against the static backToWhichPage in onRestart; another screen can store
     * one of these before this activity restarts, and onRestart resets the field to empty when it
     * matches either one.
     */
    public static final String Back_HomePage = "home_page";
    public static final String Back_Shopping = "shopping";

    private static final String tag = HomePageActivity.class.getSimpleName();
    /**
     * Handler codes whose msg.obj is the raw reply string: 12 for function configuration, 13 for a
     * banner's news article, 14 for a news scroll step and 15 for goods. The goods case in the
     * handler switch is written with the literal 15 rather than this constant.
     */
    private static final int Msg_Get_Ad_Link_Content = 13;
    private static final int Msg_Get_Service_Info = 12;
    private static final int Msg_Scroll_News_To_Next = 14;
    private static final int Msg_Get_Goods = 15;

    /**
     * Delay in milliseconds between two automatic news scroll steps; each scroll message schedules
     * the next one this far ahead.
     */
    private static final int ScrollTime = 5000;
    /**
     * Request kinds passed through invokeWebService to parseInfo to choose how a reply is parsed;
     * they never reach the handler as message codes, so sharing the value 10 with
     * Msg_Get_Picture_Url_Success causes no clash.
     */
    private static final int DataType_Notice = 10;
    private static final int DataType_Phone = 11;
    /**
     * Request code used by turnToSelectCommunity when starting the community chooser for a result.
     */
    public static final int RequestCode_Change_Community = 10;

    /**
     * Static so another screen can set it before this activity restarts; onRestart clears it once
     * read.
     */
    public static String backToWhichPage = "";
    public static boolean isLocationInfoUseInMainActivity = true; //区分定位小区信息是在本页使用还是广播给其他页面
    private UpdateManager mUpdateManager;
    private TextView tvCommunityChange;
    private ImageButton ibBoHao;
    private LinearLayout lyNews, lyGoods;
    private TextView tvToNews;
    private View Topview;
    private TextView tvToGoods, tvNews;
    private MarqueeView mMarqueView;
    private Intent intent;
    private MyGridView mGridView, mWebGridView, mGoodGridView;
    private MyBroadCast mReceiver;
    private ViewPagerScrollView scrollview;
    private View rl_title;
    private View layTopMenu;
    private ImageButton btnScan;
    private CannotScrollListView lvNews;
    private TextView tvNJName;
    /**
     * 首页轮播图
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Parsed top-banner entries. parseUrl refills it, setCycleImage builds one image view per
     * entry from it, and the banner click listener receives these objects back.
     */
    private List<ADInfo> adInfos = new ArrayList<ADInfo>();
    /**
     * Image views and entries for the middle banner, filled by parseMiddleAdPicInfo and
     * setMiddleCycleImage in the same way as the top banner lists.
     */
    private List<ImageView> middleViews = new ArrayList<ImageView>();
    private List<ADInfo> middleAdInfos = new ArrayList<ADInfo>();
    /**
     * Static value forwarded to the community chooser as the "locType" extra; this class only
     * reads it.
     */
    public static int locType;
    /**
     * Handler codes for results posted by worker threads: the top banner JSON (10), the middle
     * banner JSON (100), a parsed news list (101) and a fetched phone number (102).
     */
    private final int Msg_Get_Picture_Url_Success = 10;
    private final int Msg_Middle_Ad_Picture_Url_Success = 100;
    private final int Msg_Get_Notice = 101;
    private final int Msg_Get_Phone = 102;
    /**
     * Container around the middle banner fragment; setMiddleCycleImage shows it when there is at
     * least one middle ad and hides it otherwise.
     */
    private
    @SuppressLint("InlinedApi")
    View layFragmentPicMiddle;
    /**
     * Banner fragments, looked up again from the fragment manager by layout id on every
     * setCycleImage or setMiddleCycleImage call.
     */
    private CycleViewPager cycleViewPager;
    private CycleViewPager middleCycleViewPager;
    /**
     * Drawable ids of the quick-access items in saved order; initQuickAccess rebuilds it and the
     * grid click handler switches on these same ids.
     */
    @SuppressLint("UseSparseArrays")
    private List<Integer> imgsShow = new ArrayList<Integer>();
    /**
     * Banner type sent as TypeID for the top banner; getValue posts a success message only for
     * replies to a request made with this type.
     */
    private final int Ad_Pic_Type_Top = 400;
    /**
     * Shared by every request builder: each sets these two fields before calling the web service,
     * so they hold whichever request was set up last.
     */
    private String methodName;
    private String nameSpace;
    /**
     * Adapter for the quick-access grid, replaced by a new one on each initQuickAccess run.
     */
    private PolyItemAdapter polyAdapter;
    /**
     * Request code for the QR scanner; onActivityResult reads scanned text only under this code.
     */
    private final int REQUEST_CODE = 291;
    /**
     * News entries from the last notice reply. parseInfo writes it on a worker thread before
     * posting Msg_Get_Notice, the handler binds it to the list, and item clicks read it by
     * position.
     */
    private List<HomeBean> newsList;
    /**
     * Recommended goods, cleared and refilled on each goods reply; goods grid clicks index into it
     * by position.
     */
    private List<GoodsBean> GoodsList = new ArrayList<>();
    /**
     * Height of one news row: 60 dp converted to pixels with the screen density, e.g. 180 px at
     * density 3.
     */
    float OneNewH = 60 * DisplayUtil.DisplayDensity;
    /**
     * Position the news list scrolls to on the next scroll step; it grows by one per step and is
     * reset to 0 when a new list arrives.
     */
    private int index = 0;
    /**
     * Phone number from the last successful phone reply; read when the call dialog is built and
     * again when the call button is pressed.
     */
    private String propertyPhone;
    private CustomProgressDialog progressDialog;

    /**
     * 图片轮播条目图片要求宽高比为16:9
     */
    private int imageheight = DisplayUtil.DisplayWidth * 9 / 16;

    /**
     * Main-thread dispatcher for posted results. Each message first dismisses the progress dialog,
     * so a dialog started by getNewsInfoById or getPhoneInfo closes on the next message of any
     * code, scroll steps included.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            stopProgressDialog();
            switch (msg.what) {
                // The JSON must be parsed into adInfos before setCycleImage runs, because the
                // banner views are built from that list.
                case Msg_Get_Picture_Url_Success:
                    parseUrl((String) msg.obj);
                    setCycleImage();
                    break;
                // Same order as the top banner: parse into middleAdInfos first, then build the
                // middle banner from it.
                case Msg_Middle_Ad_Picture_Url_Success:
                    parseMiddleAdPicInfo((String) msg.obj);
                    setMiddleCycleImage();
                    break;
                // The new list is bound and the scroll loop restarted before the list view is
                // sized for the item count.
                case Msg_Get_Notice:
                    ScrollNewsAdapter newsAdapter = new ScrollNewsAdapter(HomePageActivity.this, newsList);
                    lvNews.setAdapter(newsAdapter);
                    startNewsScrollTask();
                    int OneH = 60;
                    // Row height in dp is 60, or 80 in the NJactivity build.
                    if (CommonUtils.pageNameBl(HomePageActivity.this, "com.lanvezo.NJactivity")) {
                        OneH = 80;
                    }
                    lyNews.setVisibility(View.VISIBLE);
                    // With no items the whole news section is hidden and the list height set to
                    // zero.
                    if (newsList == null || newsList.size() <= 0) {
                        lyNews.setVisibility(View.GONE);
                        lvNews.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) OneNewH * 0));
                    } else {
                        // At most three rows are visible: the height is n rows of OneH dp plus n
                        // minus 1 dp, with n capped at 3. Example: two items with OneH 60 give
                        // 60*2+2-1 = 121 dp, one item gives 60 dp, and five items give 60*3+3-1 =
                        // 182 dp.
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvNews.getLayoutParams();
                        if (newsList.size() == 1) {
                            lp.height = CommonUtils.dip2px(
                                    HomePageActivity.this,
                                    OneH * 1 + 1 - 1);
                        } else if (newsList.size() == 2) {
                            lp.height = CommonUtils.dip2px(
                                    HomePageActivity.this,
                                    OneH * 2 + 2 - 1);
                        } else {
                            lp.height = CommonUtils.dip2px(
                                    HomePageActivity.this,
                                    OneH * 3 + 3 - 1);
                        }
                        lvNews.setLayoutParams(lp);
                        // Resets the scroll position; the first scroll step queued by
                        // startNewsScrollTask runs only after this handler call returns.
                        index = 0;
                    }
                    break;
                // The call dialog opens only when the reply held a number; an empty PhoneNum shows
                // a no-phone toast instead.
                case Msg_Get_Phone:
                    if (!TextUtils.isEmpty(propertyPhone))
                        showPhoneSelectDialog(HomePageActivity.this);
                    else
                        ToastUtil.toastShort(getApplicationContext(), "暂无物业电话");
                    break;
                // Goods reply. Each object in "List" becomes a GoodsBean; the picture URL is
                // stored as its description and the product URL as its info category.
                case 15:
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        try {
                            JSONObject rootObject = new JSONObject(msg.obj.toString());
                            JSONArray array = rootObject.getJSONArray("List");
                            // The list is emptied before the loop, so a parse error midway leaves
                            // only the entries read before it.
                            if (GoodsList != null)
                                GoodsList.clear();
                            else
                                GoodsList = new ArrayList<>();

                            // A missing "List" array throws JSONException before the loop, leaving
                            // the list as it was after clearing.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                GoodsBean good = new GoodsBean();
                                good.setGoodsId(obj.optInt("ProductID"));
                                // Double.valueOf throws NumberFormatException for an empty or
                                // non-numeric price, which the catch below handles together with
                                // JSON errors.
                                good.setPrice(Double.valueOf(obj.optString("NowPrice")));
                                good.setOriPrice(Double.valueOf(obj.optString("OldPrice")));
                                good.setGoodsTitle(obj.optString("Name"));
                                good.setDescribe(obj.optString("PicUrl"));
                                good.setInfoCategory(obj.optString("ProUrl"));
                                GoodsList.add(good);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The goods section shows only when at least one item parsed and the build is
                    // not NJactivity; otherwise both the grid and its section are hidden.
                    if (GoodsList.size() > 0 && !CommonUtils.pageNameBl(
                            HomePageActivity.this, "com.lanvezo.NJactivity")) {
                        HomeGoodsAdapter GoodsAdapter = new HomeGoodsAdapter(
                                DisplayUtil.DisplayWidth,
                                HomePageActivity.this,
                                GoodsList);
                        mGoodGridView.setAdapter(GoodsAdapter);
                        mGoodGridView.setVisibility(View.VISIBLE);
                        lyGoods.setVisibility(View.VISIBLE);
                    } else {
                        mGoodGridView.setVisibility(View.GONE);
                        lyGoods.setVisibility(View.GONE);
                    }
                    break;
                // Function configuration reply from getFunctionConfigs, handed whole to
                // SQTUtil.parseServiceTypeInfo with the application context.
                case Msg_Get_Service_Info:
                    SQTUtil.parseServiceTypeInfo(
                            getApplicationContext(),
                            msg.obj.toString());
                    break;
                // One step of the endless news scroll: scroll to index over 500 ms, advance it,
                // and schedule the next step ScrollTime later. The loop stops only when pending
                // steps are removed, as startNewsScrollTask and onDestroy do.
                case Msg_Scroll_News_To_Next:
                    lvNews.smoothScrollToPositionFromTop(index, 0, 500);
                    index++;
                    handler.sendEmptyMessageDelayed(Msg_Scroll_News_To_Next, ScrollTime);
                    break;
                // Article reply for a clicked banner; parseHomeInfo opens it using the id saved at
                // click time.
                case Msg_Get_Ad_Link_Content:
                    parseHomeInfo(msg.obj.toString());
                    break;


                // Location community result (code 105). When this screen owns location results it
                // is parsed here; otherwise the raw string goes out as a "request_community_info"
                // broadcast for the waiting screen.
                case 105:
                    if (isLocationInfoUseInMainActivity) {
                        parseCommunityListInfo("" + msg.obj);
                    } else {
                        Intent intent = new Intent("request_community_info");
                        intent.putExtra("communityInfo", "" + msg.obj);
                        sendBroadcast(intent);
                    }
                    break;
                // Failure message (code 107) whose text is in msg.obj; getValue posts it when a
                // banner request fails. When another screen owns location results it also gets a
                // "request_community_info_failed" broadcast.
                case 107:
                    ToastUtil.toastShort(HomePageActivity.this, "" + msg.obj);
                    if (!isLocationInfoUseInMainActivity) {
                        sendBroadcast(new Intent("request_community_info_failed"));
                    }
                    break;
                // Code 1010 opens the video call screen with the door id, back flag and
                // description from StaticBean, building the same intent as the push path in
                // setUpViewAndData.
                case 1010:
                    Intent vintent = new Intent(HomePageActivity.this, VideoActivity.class);
                    vintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vintent.putExtra("destId", StaticBean.VideodoorId);
                    vintent.putExtra("isback", StaticBean.VideoisBack);
                    vintent.putExtra("description", StaticBean.Videodescription);
                    // The call is marked audio-only whenever StaticBean.SignalingServer is
                    // non-empty.
                    if (!TextUtils.isEmpty(StaticBean.SignalingServer))
                        vintent.putExtra("isJustAudio", true);
                    else
                        vintent.putExtra("isJustAudio", false);
                    startActivity(vintent);
                    break;
            }
            ;
            super.handleMessage(msg);
        }
    };
    private List<String> forbidUrls;
    /**
     * Shop entries from the last successful shop reply; the web grid click handler indexes into
     * this list by grid position.
     */
    private List<EShopItem> EShopList;

    /**
     * Only delegates to the base class; the screen is built in setUpViewAndData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen and starts loading. Views must exist before any request because the
     * handler writes into them. The receiver, location client, update check, goods and
     * configuration calls share one try block, so an exception there skips the remaining steps of
     * that block but not the location, push and agreement checks below.
     */
    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_activity_homepage_standard);
        try {
            initView();
            // Top banners are requested first; their reply comes back as message 10.
            getUrlData(Ad_Pic_Type_Top);//顶部广告
            // The receiver handles the nine actions added below and is unregistered in onDestroy.
            mReceiver = new MyBroadCast();
            IntentFilter filter = new IntentFilter("finishbind");
            filter.addAction("finishchange");
            filter.addAction("change_default_community");
            filter.addAction("exit_login");
            filter.addAction("property_company_id_changed");
            filter.addAction("login_success");
            filter.addAction("service_type_changed");
            filter.addAction("hujiaowuye");
            filter.addAction("PERMISSION_GRANTED");
            // Registered before any reload can be triggered, since bind, login and community
            // events reach this screen through it.
            registerReceiver(mReceiver, filter);
            setlistener();
            // The location client is created and its listener registered here, before any
            // startToLocate call needs it.
            mLocationClient = new LocationClient(getApplicationContext());
            mLocationClient.registerLocationListener(myListener);
            // Update check, goods and function configuration all run in the background and report
            // through the update manager or the handler.
            hasNewVersion();//检查更新
            getGoods();
            getFunctionConfigs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Location is started only when no default community has a name yet or StaticBean.IsWeex
        // is set; the NJactivity build passes true to startToLocate and other builds pass false.
        String defaultCommunity = CommonUtils.getDefaultCommunity(this).getName();//切换或绑定过小区
        if (TextUtils.isEmpty(defaultCommunity) || StaticBean.IsWeex) {//没选小区
            if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")) {
                startToLocate(true);//定位---新
            } else {
                startToLocate(false);//定位---新
            }
        }
        // A pending video push is consumed once: the flag is cleared, and VideoisBack starts true
        // and turns false only if the push time is less than 60 seconds before now.
        if (StaticBean.CSPush) {
            StaticBean.CSPush = false;
            StaticBean.VideoisBack = true;
            //判断推送时间是否大于60s
            if (!TextUtils.isEmpty(StaticBean.VideoPushTime) && TimeUtils.getBetweenTimeSS(StaticBean.VideoPushTime, TimeUtils.getTimeNow()) < 60) {
                StaticBean.VideoisBack = false;
            }
            // The call screen opens only for such a recent push with the door id, description, ICE
            // server, user name and password all present.
            if (!StaticBean.VideoisBack && !StaticBean.VideodoorId.equals("")
                    && !StaticBean.Videodescription.equals("") && !TextUtils.isEmpty(StaticBean.SignalingIce)
                    && !TextUtils.isEmpty(StaticBean.SignalingUserName) && !TextUtils.isEmpty(StaticBean.SignalingPassword)) {
                // Pauses the main thread for 500 ms before the call screen is started.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Same extras as message 1010: door id, back flag, description, and isJustAudio
                // true whenever a signaling server is set.
                Intent vintent = new Intent(this, VideoActivity.class);
                vintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                vintent.putExtra("destId", StaticBean.VideodoorId);
                vintent.putExtra("isback", StaticBean.VideoisBack);
                vintent.putExtra("description", StaticBean.Videodescription);
                if (!TextUtils.isEmpty(StaticBean.SignalingServer))
                    vintent.putExtra("isJustAudio", true);
                else
                    vintent.putExtra("isJustAudio", false);
                startActivity(vintent);
            }
        }
        // Agreement check for the FXactivity, NJactivity and LMactivity builds. A stored version
        // of "0", which is also the default when nothing is saved, means never accepted, so
        // version 1.0.0 is shown at once; otherwise the server is asked whether a newer version
        // exists.
        if (CommonUtils.pageNameBl(this, "com.lanvezo.FXactivity") || CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity") || CommonUtils.pageNameBl(this, "com.lanvezo.LMactivity")) {
            if ("0".equals(SharedUtil.getAgreementVersion(this, "0"))) {
                ShowAgreement("1.0.0");
            } else {
                GetExplainConfigure();
            }
        }
    }

    /**
     * Notices are reloaded on every resume, so news posted while another screen was in front
     * appears on return.
     */
    @Override
    protected void onResume() {
        // The notice reply arrives later as Msg_Get_Notice, which resizes the list and restarts
        // the scroll loop.
        getDatas(DataType_Notice);
        super.onResume();
    }

    /**
     * Restarts the scroll loop from the top. Pending steps are removed first so only one chain of
     * scroll messages is queued, then the first step is sent at once.
     */
    private void startNewsScrollTask() {
        index = 0;
        lvNews.setSelection(index);
        handler.removeMessages(Msg_Scroll_News_To_Next);
        handler.sendEmptyMessage(Msg_Scroll_News_To_Next);
    }

    /**
     * The article id comes from the adNewsId field set by the banner click, not from the response.
     * A non-numeric id throws NumberFormatException, which this catch also handles.
     */
    private void parseHomeInfo(String obj) {
        // An empty reply is ignored, so no article screen opens and the progress dialog has
        // already been closed by the handler.
        if (!TextUtils.isEmpty(obj)) {
            try {
                JSONObject obj1 = new JSONObject(obj);
                HomeBean info = new HomeBean();
                info.setContentID(Integer.parseInt(adNewsId));//内容ID
                info.setHtitle(obj1.optString("Title"));//标题
                info.setHinfo(obj1.optString("Content"));//内容
                info.setHdate(obj1.optString("Date"));//日期
                info.setHitCount(obj1.optString("HitCount"));//浏览次数
                info.setBriefbontent(obj1.optString("BriefContent"));//新闻简述
                info.setHimg(obj1.optString("PicUrl"));//对应的图片
                info.sethIsActivity(obj1.optBoolean("IsActivity"));//是否活动
                info.sethSignupStartTime(obj1.optString("ActivityBeginTime"));//活动报名开始时间
                info.sethSignupEndTime(obj1.optString("ActivityEndTime"));//活动报名结束时间
                info.sethCategoryName(obj1.optString("CategoryName"));//分类名称
                Intent intent = new Intent(getApplicationContext(), Home_Info_Show.class);
                intent.putExtra("HomeBean", info);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the full article for a banner's news id. The user id is 0 when nobody is logged in.
     * The reply is posted as message 13 and opened by parseHomeInfo, which reads the id kept in
     * adNewsId.
     */
    private void getNewsInfoById(String option) {
        // Without a network only a toast is shown and no progress dialog is started.
        if (CommonUtils.isNetworkAvailable(this)) {
            startProgressDialog("正在努力加载...");
            nameSpace = "http://tempuri.org/";
            methodName = "GetNewsInfo";
            JSONObject jsonObject = new JSONObject();
            int userID = 0;//未登录
            try {
                if (!TextUtils.isEmpty(StaticBean.USERID)) {
                    userID = Integer.parseInt(StaticBean.USERID);
                }
                jsonObject.put("UserId", userID);
                jsonObject.put("NewsId", option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The worker thread receives this body string; the namespace and method name it passes
            // are read from the shared fields when the thread runs.
            final String strEntity = new String(jsonObject.toString());
            new Thread(new Runnable() {
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, Msg_Get_Ad_Link_Content, handler);
                }
            }).start();
        } else {
            ToastUtil.toastShort(this, "没有连接网络");
        }
    }

    /**
     * Loads recommended goods for the default community; the reply comes back as message 15.
     * Failures while building the body are only logged.
     */
    private void getGoods() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The user id is sent as the stored string when logged in and as the number 0
            // otherwise.
            if (!TextUtils.isEmpty(StaticBean.USERID)) {
                jsonObject.put("userid", StaticBean.USERID);
            } else {
                jsonObject.put("userid", 0);
            }
            jsonObject.put("CommunityID", CommonUtils.getDefaultCommunityId(this));
            // The namespace and method name are assigned inside the worker thread just before the
            // call that uses them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nameSpace = "http://tempuri.org/";
                    methodName = "GetIndexRecommendProductList";
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, jsonObject.toString(), Msg_Get_Goods, handler);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the function configuration for the default community and user; the reply arrives as
     * message 12 and is parsed by SQTUtil.
     */
    private void getFunctionConfigs() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(StaticBean.USERID)) {
                jsonObject.put("userid", StaticBean.USERID);
            } else {
                jsonObject.put("userid", 0);
            }
            IdNameBean community = CommonUtils.getDefaultCommunity(this);
            community.getId();
            community.getName();
            jsonObject.put("CommunityID", CommonUtils.getDefaultCommunityId(this));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nameSpace = "http://tempuri.org/";
                    methodName = "GetFunctionConfigs";
                    // The literal 12 is the Msg_Get_Service_Info code, so the reply lands in the
                    // configuration case of the handler.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, jsonObject.toString(), 12, handler);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is refreshed on every start so a community chosen on another screen shows here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshTitle();
    }

    /**
     * Title precedence: the default community's name, then StaticBean.TITLE, then the app name
     * resource.
     */
    private void refreshTitle() {
        IdNameBean community = CommonUtils
                .getDefaultCommunity(this);
        if (community != null && !community.getName().equals("")) {
            tvCommunityChange
                    .setText(community.getName());
        } else if (!TextUtils.isEmpty(StaticBean.TITLE)) {
            tvCommunityChange.setText(StaticBean.TITLE);
        } else {
            tvCommunityChange.setText(R.string.app_name_standard);
        }
    }

    /**
     * Rebuilds the quick-access grid from the comma-separated codes saved in shared preferences.
     * Each known two-digit code maps to one drawable id, which the grid click handler later
     * switches on; unknown codes are skipped. The grid is hidden when no code matches or nothing
     * is saved.
     */
    private void initQuickAccess() {
        try {
            // Cleared first so repeated calls from the service_type_changed broadcast do not
            // duplicate items.
            imgsShow.clear();
            //获取本地保存的快捷菜单
            String quickAccess = SharedUtil.getSharedQuickMenu(getApplicationContext(), null);
            if (!TextUtils.isEmpty(quickAccess)) {
                // Codes are read in their saved order, which becomes the grid order.
                String[] quickAccessArr = quickAccess.split(",");
                int j;
                for (int i = 0; i < quickAccessArr.length; i++) {
                    j = i;
                    // j is i clamped to the current list size, so skipped codes never give an
                    // insert index past the end. Example: "20,99,01" adds kaimen at 0, skips 99,
                    // then clamps j from 2 to 1 and adds feiyongchajiao at 1.
                    if (j >= imgsShow.size())
                        j = imgsShow.size();
                    if ("20".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.kaimen);
                    } else if ("04".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.jiaotingchefei);
                    } else if ("01".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.feiyongchajiao);
                    } else if ("02".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.yujiaowuyefei);
                    } else if ("07".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.zaixianbaoxiu);
                    } else if ("08".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.tousu);
                    } else if ("21".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.shequzixun);
                    } else if ("10".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.bianmindianhua);
                    } else if ("05".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.yuekaxufei);
                    } else if ("06".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.suoche);
                    } else if ("16".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.wodeyueka);
                    } else if ("17".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.wodecheliang);
                    } else if ("09".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.biaoyang);
                    } else if ("22".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.wuyedianhua);
                    } else if ("23".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.zhoubian);
                    } else if ("24".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.wode);
                    } else if ("15".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.jiaofeidingdan);
                    } else if ("14".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.fuwudingdan);
                    } else if ("27".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.fangketongxing);
                    } else if ("28".equals(quickAccessArr[i])) {
                        imgsShow.add(j, R.drawable.shouquanguanli);
                    } else if ("30".equals(quickAccessArr[i])) {//跳蚤市场
                        imgsShow.add(j, R.drawable.tiaozaoshichang);
                    } else if ("31".equals(quickAccessArr[i])) {//房屋租售
                        imgsShow.add(j, R.drawable.fangwuzushou);
                    } else if ("33".equals(quickAccessArr[i])) {//在售楼盘
                        imgsShow.add(j, R.drawable.zaishouloupan);
                    } else if ("34".equals(quickAccessArr[i])) {//快递查询
                        imgsShow.add(j, R.drawable.kuaidichaxun);
                    } else if ("35".equals(quickAccessArr[i])) {//周边商家
                        imgsShow.add(j, R.drawable.zhoubianshangjia);
                    } else if ("36".equals(quickAccessArr[i])) {//在售项目
                        imgsShow.add(j, R.drawable.zaishouxiangmu);
                    }else if ("37".equals(quickAccessArr[i])) {//问卷调查
                        imgsShow.add(j, R.drawable.wenjuandiaocha);
                    }else if ("38".equals(quickAccessArr[i])) {//管家沟通
                        imgsShow.add(j, R.drawable.guanjiagoutong);
                    }
                }
            }
            // A new adapter is built on each run so the grid reflects the latest list.
            if (imgsShow.size() > 0) {
                polyAdapter = new PolyItemAdapter(DisplayUtil.DisplayWidth, this, imgsShow);
                mGridView.setAdapter(polyAdapter);
                mGridView.setVisibility(View.VISIBLE);
            } else {
                mGridView.setVisibility(View.GONE);
            }

            float newsContentHeight = DisplayUtil.DisplayHeight - DisplayUtil.getStatusBarHeight(this)
                    - DisplayUtil.DisplayWidth * 9 / 16
                    - 163 * DisplayUtil.DisplayDensity;

            if (imgsShow.size() > 4) {
                newsContentHeight -= (DisplayUtil.DisplayWidth * 2 / 4);
            } else {
                newsContentHeight -= (DisplayUtil.DisplayWidth * 1 / 4);
            }
            int size = (int) (newsContentHeight / OneNewH);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the property phone for the default community through invokeWebService with
     * DataType_Phone; a successful reply sets propertyPhone and posts Msg_Get_Phone, which opens
     * the call dialog.
     */
    private void getPhoneInfo(int dataType) {
        if (CommonUtils.isNetworkAvailable(this)) {
            startProgressDialog("正在获取物业电话...");
            nameSpace = "http://tempuri.org/";
            methodName = "GetPhoneByUserID";
            JSONObject jsonObject = new JSONObject();
            int userid = 0;//未登录
            if (!TextUtils.isEmpty(StaticBean.USERID)) {
                // The user id is 0 when nobody is logged in; otherwise the stored string is
                // converted with Integer.valueOf.
                userid = Integer.valueOf(StaticBean.USERID);
            }
            try {
                jsonObject.put("UserId", userid);
                jsonObject.put("CommunityID", CommonUtils.getDefaultCommunityId(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String strEntity = new String(jsonObject.toString());
            // The progress dialog started above closes when the handler receives its next message.
            invokeWebService(StaticBean.URL, nameSpace, methodName, strEntity, dataType);
        } else {
            ToastUtil.toastShort(this, "没有连接网络");
        }
    }

    /**
     * Loads news notices for the client community and posts them as Msg_Get_Notice through
     * parseInfo.
     */
    private void getDatas(int dataType) {
        if (CommonUtils.isNetworkAvailable(this)) {
            nameSpace = "http://tempuri.org/";
            methodName = "GetNewsList";
            // The NJactivity build calls GetNewsListByNajin instead of GetNewsList, with the same
            // body.
            if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity"))
                methodName = "GetNewsListByNajin";
            int userid = 0;//未登录
            if (!TextUtils.isEmpty(StaticBean.USERID)) {
                userid = Integer.valueOf(StaticBean.USERID);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserID", userid);
                jsonObject.put("typeName", 0);
                jsonObject.put("pageNumber", 0);
                // The community id comes from getClientCodeCommunityInfo, unlike the goods and
                // configuration requests, which use the default community id.
                jsonObject.put("communityID", CommonUtils.getClientCodeCommunityInfo(this).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String se = new String(jsonObject.toString());
            LogUtil.e("-----getDatas-----param=" + se);
            // The data type decides how parseInfo reads the reply; DataType_Notice parses a news
            // list.
            invokeWebService(StaticBean.URL, nameSpace, methodName, se, dataType);
        } else {
            ToastUtil.toastShort(this, "没有连接网络");
        }

    }

    /**
     * Runs a web-service call on a new thread and hands the reply to parseInfo only when its
     * IsSuccess field is the string "true". A null reply, a reply that is not JSON or any other
     * flag value posts no message, so the screen keeps its previous data.
     */
    private void invokeWebService(final String uRL, final String nameSpace,
                                  final String methodName, final String se, final int num) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String valcity = WebServiceUtil.CallWebService(uRL, nameSpace,
                            methodName, se);
                    if (valcity != null) {
                        try {
                            JSONObject jsons = new JSONObject(valcity);
                            String success = jsons.optString("IsSuccess");
                            if (success.equals("true")) {
                                parseInfo(valcity, num);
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
     * Runs on the worker thread. Each branch stores its result in a field before posting, so the
     * handler finds newsList or propertyPhone already set when its message runs.
     */
    private void parseInfo(String valcity, int dataType) {
        switch (dataType) {
            // HomeUtils.parseNewsList builds the list; a JSONException skips the message, leaving
            // the old list on screen.
            case DataType_Notice:
                try {
                    newsList = HomeUtils.parseNewsList(valcity);
                    handler.sendEmptyMessage(Msg_Get_Notice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The phone branch reads PhoneNum from the same reply that passed the success check.
            case DataType_Phone:
                try {
                    JSONObject jsons = new JSONObject(valcity);
                    // optString gives an empty string when PhoneNum is absent, which the handler
                    // turns into the no-phone toast.
                    propertyPhone = jsons.optString("PhoneNum");
                    handler.obtainMessage(Msg_Get_Phone).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Fills middleAdInfos from the "List" array. The list is cleared only after the root and array
     * parse, so invalid JSON keeps the previous entries.
     */
    private void parseMiddleAdPicInfo(String obj) {
        if (obj != null) {
            try {
                JSONObject rootObject = new JSONObject(obj);
                JSONArray array = rootObject.getJSONArray("List");
                middleAdInfos.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ADInfo info = new ADInfo();
                    info.setUrl(item.optString("PicUrl"));//首页幻灯片轮播图
                    // The content text gets a suffix with the item index, so entries with the same
                    // Content still differ.
                    info.setContent(item.optString("Content") + "图片-->" + i);//图片内容
                    info.setLinkUrl(item.optString("LinkUrl"));//外链的网址
                    middleAdInfos.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始定位
     */
    protected void startToLocate() {// 开启定位
        // Starting the client and setting the flag to true makes a later message 105 get parsed on
        // this screen instead of being rebroadcast.
        mLocationClient.start();
        isLocationInfoUseInMainActivity = true;
    }

    /**
     * Raw string of the last parsed location result, passed to the community chooser as the
     * "communityInfo" extra; null until a location result has been parsed here.
     */
    private String communityInfo;

    /**
     * Parses a location result. The located community id is also saved in
     * StaticBean.LocationCommunityID. When this screen owns the result, a named community opens
     * the switch dialog and an empty name opens a notice offering manual selection.
     */
    private void parseCommunityListInfo(String str) {
        if (str != null) {
            try {
                JSONObject rootObject = new JSONObject(str);
                IdNameBean locationCommunity = new IdNameBean();
                locationCommunity.setId(rootObject.optInt("LocationCommunityID"));
                locationCommunity.setName(rootObject.optString("LocationCommunityName"));
                // Saved globally even when the name is empty, so other screens can read the last
                // located id.
                StaticBean.LocationCommunityID = rootObject.optInt("LocationCommunityID");
                // Kept even if the dialogs below are not shown, so a later manual chooser launch
                // still receives it.
                communityInfo = str;
                if (isLocationInfoUseInMainActivity) {
                    if (!TextUtils.isEmpty(locationCommunity.getName())) {
                        showLocationCommunityDialog(this, locationCommunity);
                    } else {
                        // The notice is shown only if it is not already on screen; its confirm
                        // button opens the chooser and then closes the notice.
                        if (!CommonUtils.InfoNoticeDialog.isShowing()) {
                            CommonUtils.showInfoNoticeDialog(this, "快速定位小区失败，您可前往手动选择当前小区", "前往");
                            CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    turnToSelectCommunity();
                                    CommonUtils.dismissInfoNoticeDialog();
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears any back-target marker, and in the NJactivity build reloads the shop entries on each
     * restart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Both branches clear the marker; a value other than the two constants is left as it is.
        if (Back_HomePage.equals(backToWhichPage)) {
            backToWhichPage = "";
        } else if (Back_Shopping.equals(backToWhichPage)) {
            backToWhichPage = "";
        }
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")) {
            initLiveService();
        }
    }

    /**
     * Asks the server for the current agreement version, sending the stored one. A non-empty
     * version that differs from the stored value opens the agreement dialog; request errors are
     * ignored.
     */
    private void GetExplainConfigure() {
        nameSpace = "http://tempuri.org/";
        methodName = "GetExplainConfigure";
        JSONObject jsonObject = new JSONObject();
        try {
            // The default "0" is sent when no version has been accepted yet.
            jsonObject.put("Version", SharedUtil.getAgreementVersion(this, "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through RequestManager, so the reply comes back to the callback below rather than
        // to the handler.
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, jsonObject.toString());
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onResponse(Object result) {
                try {
                    JSONObject jo = new JSONObject(result.toString());
                    String Version = jo.optString("Version");
                    // An empty server version never opens the dialog, even if the stored one is
                    // still "0".
                    if (!TextUtils.isEmpty(Version) && !Version.equals(SharedUtil.getAgreementVersion(HomePageActivity.this, "0")))
                        ShowAgreement(Version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestException ex) {
            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    /**
     * Shows the user agreement dialog. Its two links open the agreement screen with Type 1 or 2,
     * and confirming saves Version, so later version checks only show the dialog again for a
     * different version.
     */
    private void ShowAgreement(final String Version) {
        try {
            // Any open notice dialog is closed first; the link and confirm views are read from
            // CommonUtils only after showYSXYDialog, so the listeners are attached after that
            // call.
            CommonUtils.dismissInfoNoticeDialog();
            CommonUtils.showYSXYDialog(this, getString(R.string.app_name));
            CommonUtils.tvYHXY.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webview = new Intent(HomePageActivity.this, Agreement.class);
                    webview.putExtra("Type", 1);
                    startActivity(webview);
                }
            });
            CommonUtils.tvYSZC.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent webview = new Intent(HomePageActivity.this, Agreement.class);
                    webview.putExtra("Type", 2);
                    startActivity(webview);
                }
            });
            CommonUtils.tvConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the confirm button stores the version; closing the dialog any other way
                    // leaves the old value, so the check runs again next time.
                    SharedUtil.setAgreementVersion(HomePageActivity.this, Version);
                    CommonUtils.dismissInfoNoticeDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the shop entries for the client community with module id 11. The reply is parsed by
     * parseData; a request error hides the shop grid and shows a network toast.
     */
    private void initLiveService() {
        if (CommonUtils.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("CommunityId", CommonUtils.getClientCodeCommunityId(this));
                jsonObject.put("FuncModuleId", 11);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent through RequestManager, so the reply reaches the callback below, not the
            // handler.
            WebServiceRequest request = new WebServiceRequest(StaticBean.URL, "http://tempuri.org/", "GetEShopHomeUrl", jsonObject.toString());
            request.setCallback(new WebServiceStringCallback() {

                @Override
                public void onResponse(Object result) {
                    parseData(result.toString());
                }

                @Override
                public void onError(RequestException ex) {
                    mWebGridView.setVisibility(View.GONE);
                    ToastUtil.toastShort(getApplicationContext(), "网络异常，请稍后再试");
                }
            });
            RequestManager.getInstance().performRequest(request);
        } else {
            ToastUtil.toastShort(this, "没有连接网络");
        }
    }

    /**
     * Converts the shop reply with Gson. The shop grid is shown only for a successful reply with
     * at least one entry; an unsuccessful or empty reply hides it, and an exception leaves it as
     * it was.
     */
    private void parseData(String data) {
        if (data != null) {
            try {
                Gson gson = new Gson();
                Log.e("gpj", data);
                EShopItems eShopItems = gson.fromJson(data, EShopItems.class);
                boolean suc = eShopItems.getSuccess();
                if (suc) {
                    EShopList = eShopItems.getList();
                    forbidUrls = eShopItems.getForbidUrls();
                    // A null or empty list hides the grid even though the reply reported success.
                    if (EShopList != null && EShopList.size() > 0) {
                        LifewebAdapter adapter = new LifewebAdapter(DisplayUtil.DisplayWidth, this, EShopList);
                        mWebGridView.setAdapter(adapter);
                        mWebGridView.setVisibility(View.VISIBLE);
                    } else {
                        mWebGridView.setVisibility(View.GONE);
                    }
                } else {
                    mWebGridView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the middle banner, sized to 3/16 of the screen width, e.g. 202 px on a 1080 px screen.
     */
    @SuppressLint("NewApi")
    private void setMiddleCycleImage() {
        middleCycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content_middle);
        middleCycleViewPager.getView().getLayoutParams().height = DisplayUtil.DisplayWidth * 3 / 16;
        middleViews.clear();
        // With two or more ads the view list wraps around: the last ad, every ad, then the first
        // ad, so ads A, B, C give views C, A, B, C, A. Looping is turned on only in this case.
        if (middleAdInfos.size() > 1) {
            layFragmentPicMiddle.setVisibility(View.VISIBLE);
            middleViews.add(ImageViewFactory.getImageView(this, middleAdInfos.get(middleAdInfos.size() - 1).getUrl()));
            for (int i = 0; i < middleAdInfos.size(); i++) {
                middleViews.add(ImageViewFactory.getImageView(this, middleAdInfos.get(i).getUrl()));
            }
            middleViews.add(ImageViewFactory.getImageView(this, middleAdInfos.get(0).getUrl()));
            middleCycleViewPager.setCycle(true);
            middleCycleViewPager.setData(middleViews, middleAdInfos, mAdCycleViewListener);
        } else if (middleAdInfos.size() == 1) {
            layFragmentPicMiddle.setVisibility(View.VISIBLE);
            middleViews.add(ImageViewFactory.getImageView(this, middleAdInfos.get(0).getUrl()));
            middleCycleViewPager.setCycle(false);
            middleCycleViewPager.setData(middleViews, middleAdInfos, mAdCycleViewListener);
        } else {
            layFragmentPicMiddle.setVisibility(View.GONE);
            middleViews.add(ImageViewFactory.getImageView(this, null));
            middleCycleViewPager.setCycle(false);
            middleAdInfos.add(new ADInfo());
            middleCycleViewPager.setData(middleViews, middleAdInfos, mAdCycleViewListener);
        }

        // Auto-play runs only when there are at least two real ads.
        if (middleAdInfos.size() > 1) {
            middleCycleViewPager.setWheel(true);
        } else {
            middleCycleViewPager.setWheel(false);
        }
        // Auto-play interval of 2000 ms.
        middleCycleViewPager.setTime(2000);
    }

    /**
     * Same scheme for the top banner at the 16:9 height in imageheight, e.g. 607 px on a 1080 px
     * wide screen; unlike the middle banner its container is never hidden.
     */
    @SuppressLint("NewApi")
    private void setCycleImage() {
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        cycleViewPager.getView().getLayoutParams().height = imageheight;
        views.clear();
        // Two or more ads get the wrapped list of n+2 views with looping; for ads A and B the
        // views are B, A, B, A.
        if (adInfos.size() > 1) {
            views.add(ImageViewFactory.getImageView(this, adInfos.get(adInfos.size() - 1).getUrl()));
            for (int i = 0; i < adInfos.size(); i++) {
                views.add(ImageViewFactory.getImageView(this, adInfos.get(i).getUrl()));
            }
            views.add(ImageViewFactory.getImageView(this, adInfos.get(0).getUrl()));
            cycleViewPager.setCycle(true);
            cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
        } else if (adInfos.size() == 1) {
            views.add(ImageViewFactory.getImageView(this, adInfos.get(0).getUrl()));
            cycleViewPager.setCycle(false);
            cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
        } else {
            // With no ads one placeholder page backed by an empty ADInfo is shown, which also
            // keeps auto-play off below.
            views.add(ImageViewFactory.getImageView(this, null));
            cycleViewPager.setCycle(false);
            adInfos.add(new ADInfo());
            cycleViewPager.setData(views, adInfos, mAdCycleViewListener);
        }

        if (adInfos.size() > 1) {
            cycleViewPager.setWheel(true);
        } else {
            cycleViewPager.setWheel(false);
        }
        cycleViewPager.setTime(2000);
    }

    /**
     * News id of the banner last clicked. The banner listener sets it and parseHomeInfo reads it
     * when the article reply arrives, so it must be set before getNewsInfoById is called.
     */
    private String adNewsId;

    /**
     * Fills adInfos from the "List" array. The list is cleared only after the root and array
     * parse, so invalid JSON keeps the old banners.
     */
    protected void parseUrl(String str) {
        if (str != null) {
            try {
                JSONObject rootObject = new JSONObject(str);
                JSONArray array = rootObject.getJSONArray("List");
                adInfos.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    ADInfo info = new ADInfo();
                    info.setUrl(item.optString("PicUrl"));//首页幻灯片轮播图
                    // LinkContentID is kept as the content field; the click listener treats "0" as
                    // an external link and any other value as a news id.
                    info.setContent(item.optString("LinkContentID"));//新闻文章Id
                    info.setLinkUrl(item.optString("LinkUrl"));//外链的网址
                    adInfos.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollChanged(ViewPagerScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        if (y > 0) {
            if (y > 0 && y <= imageheight) {
                float scale = (float) y / imageheight;
                float alpha = (255 * scale);
            }

        }

    }

    /**
     * Connects the dial button to the property phone flow.
     */
    private void setlistener() {
        ibBoHao
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callPropertyPhoneNum();
                    }
                });
    }

    /**
     * Starts the property phone lookup. The NJactivity build skips the login check; other builds
     * open the registration dialog for a logged-out user.
     */
    private void callPropertyPhoneNum() {
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")) {
            getPhoneInfo(DataType_Phone);
        } else {
            if (CommonUtils.isLogin()) {
                getPhoneInfo(DataType_Phone);
            } else {
                intent = new Intent(getApplicationContext(), RegisterDialog.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Finds and configures all views and their click listeners; it must run before any request
     * because the handler and receiver write into these fields.
     */
    private void initView() {
        scrollview = (ViewPagerScrollView) findViewById(R.id.scrollview);
        scrollview.setScrollViewListener(this);
        Topview = findViewById(R.id.Topview);
        // The spacer takes the status bar height and the top menu is pushed down by the same
        // amount, so the menu sits below the status bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Topview.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight(this);
        Topview.setLayoutParams(params);
        layTopMenu = findViewById(R.id.layTopMenu);
        rl_title = findViewById(R.id.rl_title);
        rl_title.setBackgroundResource(R.color.app_theme_color);
        Topview.setBackgroundResource(R.color.app_theme_color);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layTopMenu
                .getLayoutParams();
        lp.setMargins(0, BarUtils.getStatusBarHeight(this), 0, 0);
        layTopMenu.setLayoutParams(lp);
        lvNews = (CannotScrollListView) findViewById(R.id.lvNews);
        // Positions are taken modulo the list size, so a position past the end of newsList maps
        // back onto an entry.
        lvNews.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(HomePageActivity.this, Home_Info_Show.class);
                intent.putExtra("HomeBean", (Serializable) newsList.get(position % newsList.size()));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        layFragmentPicMiddle = findViewById(R.id.layFragmentPicMiddle);
        lyGoods = (LinearLayout) findViewById(R.id.lyGoods);
        lyNews = (LinearLayout) findViewById(R.id.lyNews);
        lyNews.setVisibility(View.VISIBLE);
        tvToGoods = (TextView) findViewById(R.id.tvToGoods);
        tvToGoods.setOnClickListener(this);
        tvToNews = (TextView) findViewById(R.id.tvToNews);
        tvToNews.setOnClickListener(this);
        tvNews = (TextView) findViewById(R.id.tvNews);
        tvCommunityChange = (TextView) findViewById(R.id.tvTitle);
        // The NJactivity build uses a different title view; the listener and drawables below are
        // then attached to that one.
        if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
            tvCommunityChange = (TextView) findViewById(R.id.tvNJTitle);
        }
        tvCommunityChange.setVisibility(View.VISIBLE);
        tvCommunityChange.setOnClickListener(this);
        //添加点击下拉箭头可以做选择小区
        Drawable drawableleft = getResources().getDrawable(
                R.drawable.top_location);
        // setCompoundDrawables uses each drawable's bounds, so they are set to its minimum size
        // first.
        drawableleft.setBounds(0, 0, drawableleft.getMinimumWidth(),
                drawableleft.getMinimumHeight());

        Drawable drawableright = getResources().getDrawable(
                R.drawable.jz_xiala_home_page_selector);
        drawableright.setBounds(0, 0, drawableright.getMinimumWidth(),
                drawableright.getMinimumHeight());

        tvCommunityChange.setCompoundDrawables(drawableleft, null,
                drawableright, null);
        // The NJactivity build also renames the news header and shows a name view with a logo on
        // its right.
        if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
            tvNews.setText("通知资讯");
            tvNJName = (TextView) findViewById(R.id.tvNjName);
            tvNJName.setVisibility(View.VISIBLE);
            Drawable draright = getResources().getDrawable(R.drawable.polylogo_standard);
            draright.setBounds(0, 0, draright.getMinimumWidth(), draright.getMinimumHeight());
            tvNJName.setCompoundDrawables(null, null, draright, null);
        }
        // The scan button is shown only in the build whose package-name check targets the plain
        // activity package.
        if (CommonUtils.pageNameBl(
                getApplicationContext(), "com.lanvezo.activity")) {
            btnScan = (ImageButton) findViewById(R.id.top_img_menu);
            btnScan.setVisibility(View.VISIBLE);
            btnScan.setImageResource(R.drawable.ic_saomiao_default);
            btnScan.setBackgroundResource(R.drawable.btn_back_bg);
            btnScan.setOnClickListener(this);
        }
        ibBoHao = (ImageButton) findViewById(R.id.top_img_back);
        ibBoHao.setVisibility(View.GONE);
        ibBoHao.setImageResource(R.drawable.jz_bohao_homepage_selector);
        mGoodGridView = (MyGridView) findViewById(R.id.mGoodGridView);
        // Goods with id 0 have no detail page and only show a toast; others open Buy with loadType
        // "goods_pro" and the product id.
        mGoodGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (GoodsList.get(position).getGoodsId() != 0) {
                    intent = new Intent(getApplicationContext(),
                            Buy.class);
                    intent.putExtra("loadType", "goods_pro");
                    String s = getString(R.string.baseurl)
                            + "p/" + GoodsList.get(position).getGoodsId()
                            + ".html?fromindex=1";
                    intent.putExtra("ProductID", GoodsList.get(position).getGoodsId());
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "本商品暂无详情", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mWebGridView = (MyGridView) findViewById(R.id.mWebGridView);
        // Shop entries whose URL contains one of five custom-scheme markers open the matching
        // native screen, or the registration dialog when logged out. Any other non-empty URL opens
        // in Buy with the entry name as title, and an empty URL shows an error toast.
        mWebGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EShopItem eShopItem = EShopList.get(position);
                String eShopName = eShopItem.getEShopName();
                String eShopUrl = eShopItem.getEShopHomeUrl();
                eShopItem.getIsAllowOtherPay();
                if (!TextUtils.isEmpty(eShopUrl)) {
                    if (eShopUrl.contains("jeezcn://wybx")) {
                        if (CommonUtils.isLogin()) {
                            intent = new Intent(getApplicationContext(), Repairs.class);
                        } else {
                            intent = new Intent(getApplicationContext(), RegisterDialog.class);
                        }
                        startActivity(intent);
                    } else if (eShopUrl.contains("jeezcn://qfjl")) {
                        if (CommonUtils.isLogin()) {
                            intent = new Intent(getApplicationContext(), Arrearage_Quiry.class);
                        } else {
                            intent = new Intent(getApplicationContext(), RegisterDialog.class);
                        }
                        startActivity(intent);
                    } else if (eShopUrl.contains("jeezcn://yjwyf")) {
                        if (CommonUtils.isLogin()) {
                            intent = new Intent(getApplicationContext(), PrepayPropertyFeeActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), RegisterDialog.class);
                        }
                        startActivity(intent);
                    } else if (eShopUrl.contains("jeezcn://jtcf")) {
                        if (CommonUtils.isLogin()) {
                            intent = new Intent(getApplicationContext(), PayParkFeeActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), RegisterDialog.class);
                        }
                        startActivity(intent);
                    } else if (eShopUrl.contains("jeezcn://ykxf")) {
                        if (CommonUtils.isLogin()) {
                            intent = new Intent(getApplicationContext(), MonthCardRechargeActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), RegisterDialog.class);
                        }
                        startActivity(intent);
                    } else {
                        // This local intent shadows the field, so the field keeps its previous
                        // value.
                        Intent intent = new Intent(getApplicationContext(), Buy.class);
                        intent.putExtra("loadType", "");
                        intent.putExtra("Tital", eShopName);
                        intent.putExtra("Url", eShopUrl);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.toastShort(getApplicationContext(), "网址有误");
                }
            }
        });
        // Quick-access clicks: the cell's tag is parsed as a drawable id chosen in initQuickAccess
        // and mapped to a screen. A cell without a tag does nothing, and an id with no case falls
        // to the empty default.
        mGridView = (MyGridView) findViewById(R.id.mGridView);
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object obj = view.getTag();
                if (obj != null) {
                    // Integer.valueOf on the tag text means the tag must hold the drawable id as a
                    // number.
                    int imgId = Integer.valueOf(obj.toString());
                    switch (imgId) {
                        case R.drawable.kaimen:// 开门
                            // Door opening checks the network before the login state.
                            if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
                                ToastUtil.toastShort(getApplicationContext(), "没有连接网络");
                            } else {
                                if (CommonUtils.isLogin()) {
                                    intent = new Intent(getApplicationContext(), OpenDoorActivity.class);
                                } else {
                                    intent = new Intent(getApplicationContext(), RegisterDialog.class);
                                }
                                startActivity(intent);
                            }
                            break;
                        // News, on-sale buildings and selling projects open without login; every
                        // other screen-opening item needs login and falls back to the registration
                        // dialog.
                        case R.drawable.shequzixun:// 社区资讯
                            intent = new Intent(getApplicationContext(),
                                    Home.class);
                            startActivity(intent);
                            break;
                        case R.drawable.feiyongchajiao:// 费用查交
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        Arrearage_Quiry.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.yujiaowuyefei:// 预交物业费
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        PrepayPropertyFeeActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.zaixianbaoxiu:// 在线报修
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        com.mitevia.jzsq.activity.Repairs.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.tousu:// 投诉
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        Complaint.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.bianmindianhua:// 便民电话
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        ConvenientPhoneActivity.class);
                                intent.putExtra("FormWhichAcivity", "ConvenientPhone");
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.yuekaxufei:// 月卡续费
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        MonthCardRechargeActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.suoche:// 锁车
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        LockUnlockCarActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.wodeyueka:// 我的月卡
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        MyMonthCardActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.wodecheliang:// 我的车辆
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        MyCarManageActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.biaoyang:// 表扬
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        PraiseActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.jiaotingchefei:// 停车缴费
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        PayParkFeeActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.jiaofeidingdan:// 缴费订单
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        PaymentBillActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.fuwudingdan:// 服务订单
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        Apply_Complaint.class);
                                intent.putExtra("type", "服务申请单");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        // Sends a "tab_wode" broadcast instead of starting a screen.
                        case R.drawable.wode:// 我的
                            sendBroadcast(new Intent("tab_wode"));
                            break;
                        // Shares the login and build rules of the dial button through
                        // callPropertyPhoneNum.
                        case R.drawable.wuyedianhua:// 物业电话
                            callPropertyPhoneNum();
                            break;
                        case R.drawable.zhoubian:// 周边
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        PoiSearchActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.kuaidichaxun:// 快递查询
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        DeliverListActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.fangketongxing:// 访客通行
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        VisitorPassActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.shouquanguanli:// 授权管理
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        AuthorManagerActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.zhoubianshangjia:// 周边商家
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        Buy.class);
                                intent.putExtra("loadType", "around_seller");
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.tiaozaoshichang:// 跳蚤市场
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        FleaMarketActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.fangwuzushou:// 房屋租售
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        HouseRentAndSellActivity1.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        // Opens the same news screen as 社区资讯, with the extra "type" set to
                        // "sk_zslp".
                        case R.drawable.zaishouloupan:// 在售楼盘
                            intent = new Intent(getApplicationContext(),
                                    Home.class);
                            intent.putExtra("type", "sk_zslp");
                            startActivity(intent);
                            break;
                        case R.drawable.wenjuandiaocha:// 问卷调查
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        QuestionnaireListActivity.class);
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.guanjiagoutong:// 管家沟通
                            if (CommonUtils.isLogin()) {
                                intent = new Intent(getApplicationContext(),
                                        LoadUrl.class);
                                intent.putExtra("Tital", "管家沟通");
                            } else {
                                intent = new Intent(getApplicationContext(),
                                        RegisterDialog.class);
                            }
                            startActivity(intent);
                            break;
                        case R.drawable.zaishouxiangmu:// 在售项目
                            intent = new Intent(getApplicationContext(),
                                    SellingProjectActivity.class);
                            startActivity(intent);
                            break;
                        default:
                    }
                }
            }
        });
        mMarqueView = (MarqueeView) findViewById(R.id.mMarqueView);
        mMarqueView.setOnClickListener(this);
    }

    /**
     * Requests banner pictures of the given type for the client community through getValue; the
     * user id is 0 when logged out.
     */
    private void getUrlData(int TypeID) {
        nameSpace = "http://tempuri.org/";
        methodName = "GetNewsPicsByTypeID";
        int userid = 0;//未登录
        if (!TextUtils.isEmpty(StaticBean.USERID)) {
            userid = Integer.valueOf(StaticBean.USERID);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("communityID", CommonUtils.getClientCodeCommunityId(this));
            jsonObject.put("TypeID", TypeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String se = new String(jsonObject.toString());
        // The type is passed on so getValue can tell which banner the reply belongs to.
        getValue(StaticBean.URL, nameSpace, methodName, se, TypeID);
    }

    /**
     * Calls the web service on a new thread. A null or empty reply, or an IsSuccess other than
     * "true", posts message 107 with a failure text; a success is posted as message 10 only when
     * num is the top banner type; a reply that is not JSON is only logged.
     */
    public void getValue(final String urls, final String nameSpaces,
                         final String methodNames, final String paramss, final int num) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
                    if (valcity == null || valcity.equals("")) {
                        handler.obtainMessage(107, "获取广告失败").sendToTarget();

                    } else {
                        try {
                            JSONObject jsons = new JSONObject(valcity);
                            String success = jsons.optString("IsSuccess");
                            String errormsg = jsons.optString("ErrorMessage");
                            if (success.equals("true")) {
                                // Successful replies for any other type post nothing.
                                if (num == Ad_Pic_Type_Top) {
                                    handler.obtainMessage(Msg_Get_Picture_Url_Success, valcity).sendToTarget();
                                }
                            } else {
                                handler.obtainMessage(107, "获取广告失败").sendToTarget();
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
     * Stops the scroll loop and unregisters the receiver before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(Msg_Scroll_News_To_Next);
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Handles the views that registered this activity as their click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The news link and the marquee both open the news screen.
            case R.id.tvToNews:
            case R.id.mMarqueView:
                // 通知资讯
                intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                break;
            // Opens Buy with loadType "home_index".
            case R.id.tvToGoods:
                // 今日团购
                intent = new Intent(getApplicationContext(), Buy.class);
                intent.putExtra("loadType", "home_index");
                startActivity(intent);
                break;
            // Scanning needs login and the camera permission. Without the permission an
            // ACCESS_CAMERA broadcast is sent and the scanner is not opened; where
            // checkSelfPermission does not exist the NoSuchMethodError is caught and the scanner
            // opens directly.
            case R.id.top_img_menu:// 扫描二维码
                if (CommonUtils.isLogin()) {
                    //主动获取权限
                    try {
                        int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.CAMERA);
                        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                            sendBroadcast(new Intent("ACCESS_CAMERA"));
                            break;
                        }
                    } catch (Exception | NoSuchMethodError e) {
                        e.printStackTrace();
                    }
                    intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Intent intent = new Intent(this, RegisterDialog.class);
                    startActivity(intent);
                }
                break;
            // Either title view opens the community chooser for a logged-in user, otherwise the
            // registration dialog.
            case R.id.tvTitle:// 选取小区
            case R.id.tvNJTitle:// 选取小区
                if (CommonUtils.isLogin()) {
                    turnToSelectCommunity();
                } else {
                    intent = new Intent(this, RegisterDialog.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens the community chooser with the last location result and locType; the result returns
     * under RequestCode_Change_Community.
     */
    @Override
    public void turnToSelectCommunity() {
        Intent intent = new Intent(this, CommunityChangeActivity.class);
        intent.putExtra("communityInfo", communityInfo);
        intent.putExtra("locType", locType);
        startActivityForResult(intent, RequestCode_Change_Community);
    }

    /**
     * Results are read only while logged in. Request code 1 with result 1 sets the title from the
     * "community" extra; the scanner code with result code 0 hands the "bar_code" text to
     * getOpenDoorResult only if it contains ScanSelOpenDoor, else a toast says the code type is
     * unsupported.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CommonUtils.isLogin()) {
            if (requestCode == 1) {
                if (resultCode == 1) {
                    StaticBean.TITLE = data.getStringExtra("community");
                    tvCommunityChange.setText(StaticBean.TITLE);
                }
            } else if (requestCode == REQUEST_CODE) {
                if (resultCode == 0) {
                    if (data != null) {
                        Bundle b = data.getExtras();
                        if (b != null) {
                            String str = b.getString("bar_code");
                            if (str.contains("ScanSelOpenDoor")) {
                                getOpenDoorResult(str);
                            } else {
                                ToastUtil.toastShort(this, "暂不支持此类型二维码");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 扫码开门结果
     */
    private void getOpenDoorResult(String str) {
        // Pulls DoorNumber, IPAddr, Port and CodeTime from the scanned text. It splits on "&",
        // picks the key by substring match in that order and takes everything after the first "=",
        // so "x&DoorNumber=12&Port=80" gives DoorNumber 12 and Port 80. All four must be
        // non-empty, or a parameter-error toast is shown.
        String DoorNumber = "", IPAddr = "", Port = "", CodeTime = "";
        String[] paramsArr = str.split("&");
        if (paramsArr != null && paramsArr.length > 0) {
            for (int i = 0; i < paramsArr.length; i++) {
                String curParam = paramsArr[i];
                // A segment containing several key names is assigned only to the first one matched
                // in this order.
                if (curParam.contains("DoorNumber")) {
                    // Without "=" indexOf returns -1, so the whole segment becomes the value.
                    DoorNumber = curParam.substring(curParam.indexOf("=") + 1);
                } else if (curParam.contains("IPAddr")) {
                    IPAddr = curParam.substring(curParam.indexOf("=") + 1);
                } else if (curParam.contains("Port")) {
                    Port = curParam.substring(curParam.indexOf("=") + 1);
                } else if (curParam.contains("CodeTime")) {
                    CodeTime = curParam.substring(curParam.indexOf("=") + 1);
                }
            }
        }
        // The door request is sent only when all four values are present, with the user id and
        // people type from StaticBean.
        if (!TextUtils.isEmpty(DoorNumber) && !TextUtils.isEmpty(IPAddr)
                && !TextUtils.isEmpty(Port) && !TextUtils.isEmpty(CodeTime)) {
            nameSpace = "http://tempuri.org/";
            methodName = "ScanOpenDoor";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserID", StaticBean.USERID);
                jsonObject.put("PeopleType", StaticBean.PEOPLE_TYPE);
                jsonObject.put("DoorNumber", DoorNumber);
                jsonObject.put("IPAddress", IPAddr);
                jsonObject.put("Port", Port);
                jsonObject.put("CodeTime", CodeTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, jsonObject.toString());
            // Either reply opens the result screen: result code 1 on success, otherwise 0 with the
            // server's error message when one is given.
            request.setCallback(new WebServiceJsonCallback<BaseBean>() {

                @Override
                public void onResponse(BaseBean result) {
                    Intent intent = new Intent(HomePageActivity.this, ScanCodeResultActivity.class);
                    if (result.isSuccess()) {
                        intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_CODE, 1);
                    } else {
                        intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_CODE, 0);
                        if (!TextUtils.isEmpty(result.getErrorMessage())) {
                            intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_MSG, result.getErrorMessage());
                        }
                    }
                    startActivity(intent);
                }

                @Override
                public void onError(RequestException ex) {
                    // A transport error opens the result screen with code 0 and no message.
                    Intent intent = new Intent(HomePageActivity.this, ScanCodeResultActivity.class);
                    intent.putExtra(ScanCodeResultActivity.INTENT_KEY_RESULT_CODE, 0);
                    startActivity(intent);
                }
            });
            RequestManager.getInstance().performRequest(request);
        } else {
            ToastUtil.toastShort(this, "参数错误");
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long preTime = 0;

    /**
     * Back is consumed here. A first press, or one more than 2000 ms after the last hint, shows
     * the hint and records the time; a second press within 2000 ms moves the user to the launcher
     * home screen without finishing this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - preTime) > 2000) {
                ToastUtil.toastShort(getApplicationContext(), "再点一次退出");
                preTime = System.currentTimeMillis();
            } else {
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setIntent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers the located community. The button labelled 切换 is tvCancel: it saves the community as
     * default, reloads the top banners, sets the title and reloads the common menu, closing the
     * dialog only when that load completes.
     */
    @Override
    public void showLocationCommunityDialog(Context context, final IdNameBean community) {
        // The message names the located community and asks whether to switch to it.
        String locationMessage = "为您定位到小区：" + community.getName() + "，\n是否切换到该小区？";
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.jz_dialog_info_notice, null);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
        tvMessage.setText(locationMessage);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tvConfirm);
        tvCancel.setText("切换");
        tvConfirm.setText("重新选择");
        // The dialog is built from the inflated layout each time, so each call shows a new dialog.
        final AlertDialog infoNoticeDialog = new AlertDialog.Builder(context).setView(dialogView).create();
        infoNoticeDialog.show();
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saved before the banner reload so the reload's request uses the new
                    // community.
                    CommonUtils.setDefaultCommunityInfo(context, community);
                    getUrlData(Ad_Pic_Type_Top);//顶部广告
                    tvCommunityChange.setText(community.getName());
                    CommonUtils.getCommonMenu(HomePageActivity.this, new CommonUtils.OnMenuLoadCompletedListener() {
                        @Override
                        public void onMenuLoadCompleted() {
                            infoNoticeDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 重新选择 opens the chooser; it casts context to HomePageActivity, so context must be this
        // activity.
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomePageActivity) context).turnToSelectCommunity();
                infoNoticeDialog.dismiss();
            }
        });
    }

    //业主拔打客服电话
    public void showPhoneSelectDialog(final Activity activity) {
        // Bottom sheet for calling the property office, full width and pushed to the bottom by
        // setting its y offset to the display height.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(activity).inflate(R.layout.jz_dialog_property_mobile, null);
        final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置window属性
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();

        Button btn_mobilephone = (Button) view.findViewById(R.id.btn_mobilephone);
        // The header shows the default community's name or StaticBean.TITLE; with neither it keeps
        // the layout's text.
        IdNameBean community = CommonUtils.getDefaultCommunity(this);
        if (community != null && !community.getName().equals("")) {
            btn_mobilephone.setText(community
                    .getName() + "物业在您身边");
        } else if (!TextUtils.isEmpty(StaticBean.TITLE)) {
            btn_mobilephone.setText(StaticBean.TITLE + "物业在您身边");
        }
        // The header is a non-clickable button styled as grey text.
        btn_mobilephone.setClickable(false);
        btn_mobilephone.setTextColor(activity.getResources().getColor(R.color.color666));
        btn_mobilephone.setVisibility(View.VISIBLE);
        btn_mobilephone.setTextSize(15);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text2.setVisibility(View.VISIBLE);

        Button btn_phone = (Button) view.findViewById(R.id.btn_phone);
        btn_phone.setVisibility(View.VISIBLE);
        // The call button text shows propertyPhone, which must already be set by the phone reply;
        // the NJactivity build only changes the button text.
        btn_phone.setText("拔打物业电话: " + propertyPhone);

        if (CommonUtils.pageNameBl(this, "com.lanvezo.NJactivity")) {
            btn_phone.setText("拔打招商电话: " + propertyPhone);
        }

        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setVisibility(View.VISIBLE);
        Button btn_message = (Button) view.findViewById(R.id.btn_message);
        btn_message.setText("拔打物业电话: " + propertyPhone);
        // The second button is hidden; its listener only closes the dialog.
        btn_message.setVisibility(View.GONE);

        TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        // 设置监听
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//取消按钮
                dialog.dismiss();
            }
        });

        // Dials the stored number through CommonUtils and then closes the sheet.
        btn_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//物业电话
                CommonUtils.turnToCallPhone(HomePageActivity.this, propertyPhone);
                dialog.dismiss();
            }
        });

        btn_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Receiver for the actions registered in setUpViewAndData; each action triggers a set of
     * reloads, and any exception is only logged.
     */
    private class MyBroadCast extends BroadcastReceiver {
        @SuppressLint("InvalidWakeLockTag")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Binding or changing a room reloads the top banners, notices and goods.
                if ("finishbind".equals(intent.getAction())
                        || "finishchange".equals(intent.getAction())) {
                    // 绑定房间刷新顶部广告
                    getUrlData(Ad_Pic_Type_Top);//顶部广告轮播图
                    //通知资讯
                    getDatas(DataType_Notice);
                    //今日团购
                    getGoods();
                } else if ("change_default_community".equals(intent.getAction())) {
                    // A default-community change reloads banners, notices and goods, plus the
                    // function configuration.
                    getUrlData(Ad_Pic_Type_Top);//顶部广告轮播图
                    getDatas(DataType_Notice);//通知资讯
                    getGoods();//今日团购
                    getFunctionConfigs();
                } else if ("exit_login".equals(intent.getAction())) {
                    // Logging out reloads the same four sets as a community change.
                    getUrlData(Ad_Pic_Type_Top);//顶部广告轮播图
                    getDatas(DataType_Notice);
                    getGoods();//今日团购
                    getFunctionConfigs();
                } else if ("property_company_id_changed".equals(intent.getAction())) {
                    // A property-company change or a login only reloads the function
                    // configuration.
                    getFunctionConfigs();
                } else if ("login_success".equals(intent.getAction())) {
                    getFunctionConfigs();
                } else if ("service_type_changed".equals(intent.getAction())) {
                    // A service-type change rebuilds the quick-access grid from the saved codes.
                    initQuickAccess();//初始化业主快捷通道
                } else if ("hujiaowuye".equals(intent.getAction())) {
                    // Starts the same phone flow as the dial button.
                    callPropertyPhoneNum();
                } else if ("PERMISSION_GRANTED".equals(intent.getAction())) {
                    // A granted permission reloads the goods list.
                    getGoods();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 首页轮播条目的监听
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        // Banner click. The entry's content is saved in adNewsId before anything else so the
        // article reply can be matched to it.
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            adNewsId = info.getContent();
            // "0" marks an external link, opened in LoadUrl only when it starts with "http";
            // otherwise a no-link toast is shown, except in the NJactivity build.
            if ("0".equals(adNewsId)) {
                if (!TextUtils.isEmpty(info.getLinkUrl()) && info.getLinkUrl().startsWith("http")) {
                    Intent intent = new Intent(getApplicationContext(), LoadUrl.class);
                    intent.putExtra("Tital", "详情");
                    intent.putExtra("Url", info.getLinkUrl());
                    startActivity(intent);
                } else {
                    if (!CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity"))
                        ToastUtil.toastShort(getApplicationContext(), "抱歉，没有广告链接");
                }
            } else {
                // Any other value is treated as a news id and fetched; parseHomeInfo opens the
                // article when the reply arrives.
                getNewsInfoById(adNewsId);
            }
        }
    };
}
