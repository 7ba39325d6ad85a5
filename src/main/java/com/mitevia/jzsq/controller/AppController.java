/*
 * Configures the app per build and per package. Static helpers choose the service URL, main layout
 * and bar colors from the running package name, load the menu configuration, and turn a menu code
 * into a screen. initCommonMenuList posts the user and community ids to the GetCommonMenu web
 * method, and its callback copies the returned AppConfigBean into the static fields of StaticBean.
 * When the common version fails to get a menu, parseDefaultConfig fills the same fields from a
 * bundled JSON string. turn2AppointPageByTag reads StaticBean state before it opens a screen, and
 * the instance fields with CommonMenusBean form a plain getter/setter data shape.
 */
package com.mitevia.jzsq.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.AuthorManagerActivity;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.Complaint;
import com.mitevia.jzsq.activity.ConvenientPhoneActivity;
import com.mitevia.jzsq.activity.DeliverQueryActivity;
import com.mitevia.jzsq.activity.FleaMarketActivity;
import com.mitevia.jzsq.activity.Home;
import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.activity.PoiSearchActivity;
import com.mitevia.jzsq.activity.PraiseActivity;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.activity.SatisfactionResearchActivityOne;
import com.mitevia.jzsq.activity.VisitorPassActivity;
import com.mitevia.jzsq.activity.houserentandsell.HouseRentAndSellActivity1;
import com.mitevia.jzsq.activity.opendoor.OpenDoorActivity;
import com.mitevia.jzsq.activity.park.LockUnlockCarActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.bean.AppConfigBean;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.even.InitMenuSuccessEvent;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.BuildConfig;
import com.lanvezo.activity.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppController {
    
    /**
     * Selects the test server in getUrl and getBaseUrl; only a debug build has it.
     */
    private static boolean isTest = BuildConfig.DEBUG;
    
    /**
     * These instance fields are reached only through the accessors below; the static methods read
     * AppConfigBean and write StaticBean, and never touch them.
     */
    private int SwitchMode;
    private int CenterLocation;
    private int ConnectMode;
    private String SearchTag;
    private String AppTitle;
    private int IsShowCommunityName;
    private boolean IsSuccess;
    /**
     * Typed as Object, so it holds whatever value a caller or deserializer sets, with no
     * conversion.
     */
    private Object ErrorMessage;
    private List<CommonMenusBean> CommonMenus;
    
    /**
     * Returns the web service endpoint. While isTest is true, every package gets the test host.
     * Otherwise only "com.lanvezo.activity" gets a URL, and any other package gets null.
     */
    public static String getUrl(Context context) {
        String Url = null;
        // In the non-test branch a null package name would throw NullPointerException at the
        // switch, because a String switch calls hashCode on its operand.
        String packageName = CommonUtils.getAppPackageName(context);
        if (isTest) {
            Url = "http://test.community.example/websrv/communitysrv.asmx";
        } else {
            switch (packageName) {
                case "com.lanvezo.activity":
                    Url = "http://www.community.example/websrv/communitysrv.asmx";
                    break;
                default:
                    break;
            }
        }
        return Url;
    }

    /**
     * Follows the same selection as getUrl: test host while isTest is true, otherwise a value only
     * for "com.lanvezo.activity", else null.
     */
    public static String getBaseUrl(Context context) {
        String baseurl = null;
        // Reads the package name through the same CommonUtils call as getUrl, so the two methods
        // always agree on which branch applies.
        String packageName = CommonUtils.getAppPackageName(context);
        if (isTest) {
            baseurl = "http://test.community.example/";
        } else {
            switch (packageName) {
                case "com.lanvezo.activity":
                    baseurl = "http://app.m.community.example/";
                    break;
                default:
                    break;
            }
        }
        return baseurl;
    }
    
    /**
     * Picks the root layout by package name; for a package not listed here it sets no content
     * view, so the activity keeps no inflated layout.
     */
    public static void setContentView(Activity activity) {
        String packageName = CommonUtils.getAppPackageName(activity);
        switch (packageName) {
            case "com.lanvezo.activity":
                activity.setContentView(R.layout.jz_activity_tabhost_common);
                break;
            case "com.mitevia.polypass":
                activity.setContentView(R.layout.jz_activity_poly_main);
                break;
            default:
                break;
        }
    }
    
    /**
     * Colors the top bar by package name; any other package leaves the background as it was.
     */
    public static void setTopColor(Context context, RelativeLayout topLayout) {
        String packageName = CommonUtils.getAppPackageName(context);
        switch (packageName) {
            case "com.lanvezo.activity":
                topLayout.setBackgroundColor(context.getResources().getColor(R.color.polyblue));
                break;
            case "com.mitevia.polypass":
                topLayout.setBackgroundColor(context.getResources().getColor(R.color.polyorange));
                break;
            default:
                break;
        }
    }
    
    /**
     * Matches setTopColor case for case, so the top and bottom bars get the same color for a given
     * package.
     */
    public static void setBottomColor(Context context, LinearLayout bottomLayout) {
        String packageName = CommonUtils.getAppPackageName(context);
        switch (packageName) {
            case "com.lanvezo.activity":
                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.polyblue));
                break;
            case "com.mitevia.polypass":
                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.polyorange));
                break;
            default:
                break;
        }
    }
    
    /**
     * Builds the request body, sends it, and lets the callback write the result into StaticBean.
     * It needs StaticBean.URL and a default community to be set first, because both are read while
     * the request is built.
     */
    public static void initCommonMenuList(final Context context) {
        String NameSpace = "http://tempuri.org/";
        String MethodName = "GetCommonMenu";
        JSONObject jsonobject = new JSONObject();
        try {
            // The user id is sent as the stored string when present and as the number 0 when
            // empty, e.g. {"userid":0,"CommunityID":...} for a guest.
            if (!TextUtils.isEmpty(StaticBean.USERID)) {
                jsonobject.put("userid", StaticBean.USERID);
            } else {
                jsonobject.put("userid", 0);
            }
            jsonobject.put("CommunityID", CommonUtils.getDefaultCommunity(context).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The web method takes the whole JSON object as one string argument, not as separate named
        // parameters.
        WebServiceRequest mRequest = new WebServiceRequest(StaticBean.URL, NameSpace, MethodName, jsonobject.toString());
        mRequest.setCallback(new WebServiceJsonCallback<AppConfigBean>() {
            
            // A success response overwrites the six scalar settings every time, but replaces the
            // menu list only when it has entries.
            @Override
            public void onResponse(AppConfigBean response) {
                // A failed response falls back to the bundled menu only in the common version;
                // otherwise it leaves StaticBean as it was.
                if (!response.isSuccess() && SharedUtil.getIsCommonVersion(context, true)) {
                    // 如果请求失败 且为通用版 则启用默认的菜单列表
                    parseDefaultConfig(context);
                } else if (response.isSuccess()) {
                    // These writes go to shared static state, so any screen that reads StaticBean
                    // sees the new values from then on.
                    StaticBean.SwitchMode = response.getSwitchMode();
                    StaticBean.CenterLocation = response.getCenterLocation();
                    StaticBean.ConnectMode = response.getConnectMode();
                    StaticBean.SearchTag = response.getSearchTag();
                    StaticBean.AppTitle = response.getAppTitle();
                    StaticBean.IsShowCommunityName = response.getIsShowCommunityName();
                    
                    List<BottomMenuBean> list = response.getCommonMenus();
                    // A null or empty menu list keeps the previous StaticBean.menuList untouched;
                    // otherwise the list is cleared and refilled in server order.
                    if (list != null && list.size() > 0) {
                        StaticBean.menuList.clear();
                        for (BottomMenuBean item : list) {
                            StaticBean.menuList.add(item);
                        }
                    }
                }
            }
            
            @Override
            public void onError(RequestException ex) {
                // On a transport error the common version falls back to the bundled menu; in any
                // other version StaticBean keeps its current values.
                if (SharedUtil.getIsCommonVersion(context, true)) {
                    // 如果请求失败 且为通用版 则启用默认的菜单列表
                    try {
                        // Wrapped in try/catch so that a parse failure in the bundled JSON is
                        // logged instead of escaping the error callback.
                        parseDefaultConfig(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Hands the request to the shared RequestManager; the method returns after this call, and
        // StaticBean changes only when a callback runs.
        RequestManager.getInstance().performRequest(mRequest);
    }
    
    /**
     * Parses the bundled default_menu string with Gson into an AppConfigBean and copies it into
     * StaticBean exactly as onResponse does. An empty resource string or a null parse result
     * leaves StaticBean unchanged.
     */
    private static void parseDefaultConfig(Context context) {
        String jsonStr = context.getResources().getString(R.string.default_menu);
        if (!TextUtils.isEmpty(jsonStr)) {
            AppConfigBean bean = new Gson().fromJson(jsonStr, AppConfigBean.class);
            if (bean != null) {
                StaticBean.SwitchMode = bean.getSwitchMode();
                StaticBean.CenterLocation = bean.getCenterLocation();
                StaticBean.ConnectMode = bean.getConnectMode();
                StaticBean.SearchTag = bean.getSearchTag();
                StaticBean.AppTitle = bean.getAppTitle();
                StaticBean.IsShowCommunityName = bean.getIsShowCommunityName();
                
                List<BottomMenuBean> list = bean.getCommonMenus();
                // As in onResponse, an absent or empty list keeps the existing menu entries.
                if (list != null && list.size() > 0) {
                    StaticBean.menuList.clear();
                    for (BottomMenuBean item : list) {
                        StaticBean.menuList.add(item);
                    }
                }
            }
        }
    }
    
    /**
     * Posts a new InitMenuSuccessEvent to the default EventBus, so only subscribers registered for
     * that event type at posting time receive it.
     */
    public static void onInitMenuSuccess(){
        EventBus.getDefault().post(new InitMenuSuccessEvent());
    }
    
    /**
     * The lint suppression covers setCompoundDrawablesRelativeWithIntrinsicBounds, which requires
     * API level 17.
     */
    @SuppressLint("NewApi")
    public static void setBottomButtonJumpStraight(Context context, RadioButton btn,String MenuCodes) {
        switch (MenuCodes) {
            // An empty code puts the menu3 icon in the top slot. Codes 3, 8, 42 and every other
            // code put their icon in the bottom slot, and other codes fall back to menu3.
            case "":
                btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, context.getResources()
                        .getDrawable(R.drawable.menu3), null, null);
                // The code is stored as the button tag so it can be read back from the view later.
                btn.setTag(MenuCodes);
                break;
            case "3":
                btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context
                        .getResources().getDrawable(R.drawable.home_jiaotingchefei));
                btn.setTag(MenuCodes);
                break;
            case "8":
                btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context
                        .getResources().getDrawable(R.drawable.home_kaimen));
                btn.setTag(MenuCodes);
                break;
            case "42":
                btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context
                        .getResources().getDrawable(R.drawable.home_hujiaowuye));
                btn.setTag(MenuCodes);
                break;
            default:
                btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, context
                        .getResources().getDrawable(R.drawable.menu3));
                btn.setTag(MenuCodes);
                break;
        }
    }

    // 按菜单编码打开对应页面；企业成员不能使用 MemberCant 中的功能
    public static void turn2AppointPageByTag(String tag,Activity activity) {
        // Company members are blocked from any code in MemberCant by a linear scan: tag "9" shows
        // the toast and returns before the switch, while tag "3" passes through.
        if (StaticBean.IsCompanyMember) {
            for (int i = 0; i < MemberCant.length; i++) {
                if (MemberCant[i].equals(tag)) {
                    ToastUtil.toastShort(activity, "您不能使用该功能，如有疑问请联系管理员");
                    return;
                }
            }
        }
        Intent intent;
        // A code with no case here does nothing. Codes 42 and 43 send broadcasts with fixed action
        // strings instead of starting an activity, and a null tag would throw NullPointerException
        // at the switch.
        switch (tag) {
            case "42":
                activity.sendBroadcast(new Intent("hujiaowuye"));
                break;
            case "1":
                intent = new Intent(activity, Arrearage_Quiry.class);
                activity.startActivity(intent);
                break;
            case "2":
                intent = new Intent(activity, PrepayPropertyFeeActivity.class);
                activity.startActivity(intent);
                break;
            case "3":
                intent = new Intent(activity, PayParkFeeActivity.class);
                activity.startActivity(intent);
                break;
            case "4":
                intent = new Intent(activity, MonthCardRechargeActivity.class);
                activity.startActivity(intent);
                break;
            case "5":
                intent = new Intent(activity, LockUnlockCarActivity.class);
                activity.startActivity(intent);
                break;
            case "6":
                // The door screen opens only when at least one BLE entry exists and EKey differs
                // from the literal checked below. EKey must be non-null here, since equals is
                // called on it.
                if (StaticBean.bleInfoList.size() == 0) {
                    Toast.makeText(activity.getApplicationContext(), "您没有开门权限，如有疑问请联系管理处", Toast.LENGTH_SHORT).show();
                } else if (StaticBean.EKey.equals("-b&-0-0-")) {
                    Toast.makeText(activity.getApplicationContext(), "缺少开门关键数据，请尝试重新登录/切换客户号获取", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(activity, OpenDoorActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case "7":
                intent = new Intent(activity, AuthorManagerActivity.class);
                activity.startActivity(intent);
                break;
            case "9":
                intent = new Intent(activity, Repairs.class);
                activity.startActivity(intent);
                break;
            case "10":
                intent = new Intent(activity, Complaint.class);
                activity.startActivity(intent);
                break;
            case "11":
                intent = new Intent(activity, PraiseActivity.class);
                activity.startActivity(intent);
                break;
            case "12":
                intent = new Intent(activity, ConvenientPhoneActivity.class);
                intent.putExtra("FormWhichAcivity", "ConvenientPhone");
                activity.startActivity(intent);
                break;
            case "13":
                intent = new Intent(activity, VisitorPassActivity.class);
                activity.startActivity(intent);
                break;
            case "14":
                intent = new Intent(activity, SatisfactionResearchActivityOne.class);
                activity.startActivity(intent);
                break;
            case "15":
                intent = new Intent(activity, DeliverQueryActivity.class);
                activity.startActivity(intent);
                break;
            case "16":
                // Resets these two StaticBean values before the flea market screen starts, so it
                // does not see values left over from an earlier visit.
                StaticBean.ACTNUM = 0;
                StaticBean.RETURNS = false;
                intent = new Intent(activity, FleaMarketActivity.class);
                activity.startActivity(intent);
                break;
            case "18":
                intent = new Intent(activity, HouseRentAndSellActivity1.class);
                activity.startActivity(intent);
                break;
            case "19":
                intent = new Intent(activity, PoiSearchActivity.class);
                activity.startActivity(intent);
                break;
            // Codes 26 and 20 to 23 all open Home; only the "type" extra differs, and it selects
            // what Home shows.
            case "26":
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "zfsw"));
                break;
            case "20":
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "xwrd"));
                break;
            case "21":
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "tzgg"));
                break;
            case "22":
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "sqhd"));
                break;
            case "23":
                activity.startActivity(new Intent(activity, Home.class).putExtra("type", "wxts"));
                break;
            // Codes 24 and 25 share the Buy screen, and the loadType extra chooses between the
            // goods category list and nearby sellers.
            case "24":
                intent = new Intent(activity, Buy.class);
                intent.putExtra("loadType", "goods_category");
                activity.startActivity(intent);
                break;
            case "25":
                intent = new Intent(activity, Buy.class);
                intent.putExtra("loadType", "around_seller");
                activity.startActivity(intent);
                break;
            case "28":
                intent = new Intent(activity, PaymentBillActivity.class);
                activity.startActivity(intent);
                break;
            case "30":
                intent = new Intent(activity, Apply_Complaint.class);
                intent.putExtra("type", "服务申请单");
                // With CLEAR_TOP, if an Apply_Complaint is already in the task, the activities
                // above it are finished and that instance comes to the front instead of a second
                // one stacking up.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            case "34":
                intent = new Intent(activity, MyMonthCardActivity.class);
                activity.startActivity(intent);
                break;
            case "35":
                intent = new Intent(activity, MyCarManageActivity.class);
                activity.startActivity(intent);
                break;
            case "43":
                activity.sendBroadcast(new Intent("tab_wode"));
                break;
        }
    }

    /**
     * Holds the codes that company members may not open. It is a static field, so it is set when
     * the class initializes, before any call to turn2AppointPageByTag.
     */
    private static String[] MemberCant = { "1","2", "7", "9", "10", "11", "13","15","16" };
    
    public int getSwitchMode() {
        return SwitchMode;
    }

    public void setSwitchMode(int SwitchMode) {
        this.SwitchMode = SwitchMode;
    }

    public int getCenterLocation() {
        return CenterLocation;
    }

    public void setCenterLocation(int CenterLocation) {
        this.CenterLocation = CenterLocation;
    }

    public int getConnectMode() {
        return ConnectMode;
    }

    public void setConnectMode(int ConnectMode) {
        this.ConnectMode = ConnectMode;
    }

    public String getSearchTag() {
        return SearchTag;
    }

    public void setSearchTag(String SearchTag) {
        this.SearchTag = SearchTag;
    }

    public String getAppTitle() {
        return AppTitle;
    }

    public void setAppTitle(String AppTitle) {
        this.AppTitle = AppTitle;
    }

    public int getIsShowCommunityName() {
        return IsShowCommunityName;
    }

    public void setIsShowCommunityName(int IsShowCommunityName) {
        this.IsShowCommunityName = IsShowCommunityName;
    }

    /**
     * The getter name doubles the "Is" prefix because the field itself is named IsSuccess.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public Object getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(Object ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public List<CommonMenusBean> getCommonMenus() {
        return CommonMenus;
    }

    public void setCommonMenus(List<CommonMenusBean> CommonMenus) {
        this.CommonMenus = CommonMenus;
    }

    /**
     * Describes a single menu entry. MenuCodes is a string of the same form as the codes compared
     * in turn2AppointPageByTag and setBottomButtonJumpStraight.
     */
    public static class CommonMenusBean {

        private int MenuType;
        private int MenuMode;
        private int MenuUseNews;
        private String MenuCodes;

        public int getMenuType() {
            return MenuType;
        }

        public void setMenuType(int MenuType) {
            this.MenuType = MenuType;
        }

        public int getMenuMode() {
            return MenuMode;
        }

        public void setMenuMode(int MenuMode) {
            this.MenuMode = MenuMode;
        }

        public int getMenuUseNews() {
            return MenuUseNews;
        }

        /**
         * The parameter name differs in case from the field, so the assignment needs no this
         * qualifier.
         */
        public void setMenuUseNews(int menuUseNews) {
            MenuUseNews = menuUseNews;
        }

        public String getMenuCodes() {
            return MenuCodes;
        }

        public void setMenuCodes(String MenuCodes) {
            this.MenuCodes = MenuCodes;
        }
    }
}
