/*
 * Holds process-wide mutable state as public static fields. A few are constants: the request
 * endpoint, the trade command and the device OS release. The rest are login, user, payment, push,
 * video-call, Bluetooth, menu and location values that any class can read or overwrite directly.
 * Nothing here persists, synchronizes or validates them, and values last only while the class
 * stays loaded. Collections and bean instances are created once at class load, except
 * DoorMacInfoList, which starts null.
 */
package com.mitevia.jzsq.bean;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StaticBean{
	/**
	 * Because this is a compile-time String constant, classes compiled against it keep the value
	 * inlined until they are recompiled.
	 */
	public static final String SERVER_URL="http://203.0.113.76/splugin/interface";
	public static final String TRADE_COMMAND = "1001";
	/**
	 * Unlike the two constants above, this value is set at class initialization from the running
	 * device's Android release, so it is not inlined into callers.
	 */
	public static final String VERSION = Build.VERSION.RELEASE;
	public static boolean isBluetoothServiceRegistered = false;
	
	public static boolean WhatCode=false;
	public static boolean Change=false;
	public static boolean BindCcode=false;
	public static String USERID="";
	public static String USERNAME="";
	public static String USERNECHEN="";
	public static String USERPHONE="";
	public static String HeadPortrait="";
	public static String NAME="";
	public static String PHONE="";
	public static String E="";
	public static String DDATE="";
	public static String TITLE="";
	public static String PEOPLE_TYPE="";
	public static int NUM=0;
	
	public static long onClickPreTime=0;
	public static long MixonClickPreTime=2000;
	public static int UPDATE=0;
	public static String UPDATEURL="";
	public static String EKey="";
	public static String ClientCode="";
	
	
	public static boolean LOGINBOO=false;//判断登录
	public static String MSG="";
	public static boolean ZfbPay=false;
	
	public static boolean NotNetLogin=false;
	public static boolean ParkPayIsOK=false;
	
	public static String PushUrl="";//通过第三方推送打开的消息API地址
	public static String ToApp="";//通过第三方推送打开的消息跳转类型
	public static String PushUserId="";//人员判断标志
	public static String ChannelId="";//百度推送ID
	public static String UMChannelId="";//友盟推送ID
	
	public static boolean Classify=false;//判断主页“发现”等选项卡是否需要刷新
	public static boolean Cart=false;//判断主页“购物车”选项卡是否需要刷新
	public static boolean SelfCenter=false;//判断主页“个人中心”选项卡是否需要刷新
	public static boolean PayResult=false;//支付是否成功
	public static boolean First=false;//第一次更新其他需要变化
	public static boolean FINISH=false;//第一次后释放资源
	public static boolean IsCompanyMember=false;
	public static boolean PayOK=false;
	public static boolean PayFAIL=false;
	public static boolean PayCANCEL=false;
	public static boolean RESUME=false;
	public static boolean IsShowInpDate=true;//是否显示进驻日期
	public static boolean RETURNS=false;
	public static boolean UP=false;
	public static boolean BUYLOGIN=false;
	public static boolean LOGINUP=false;
	public static boolean EXIT=false;
	public static boolean PERSONALE=false;
	public static boolean NAMEMOB=false;
	public static boolean SELFCHANGE=false;//判断是否从编辑页点击了返回
	public static boolean CODECHANGE=false;//判断是阿里APP登录还是微信登录
	public static int ACTNUM=0;
	public static boolean NeedUpgrade=false;
    public static boolean IsMandatory=false;
    
    public static boolean CanMonthPay=false;
    public static boolean CanYearPay=false;
    
	public static boolean AFINISH=false;
	public static boolean IsWeex=false;
	/**
	 * The default string uses an unpadded month and day, so any parser of this field must accept
	 * single-digit parts.
	 */
	public static String DATES="1990-1-1 00:00:00";//临时保存当月时间
	
	/**
	 * Created once at class load, so replacing these references rather than mutating them changes
	 * what every later reader sees.
	 */
	public static JPushBean Pushbean=new JPushBean();
	public static List<JPushBean> HomePushbeanList=new ArrayList<>();
	public static List<JPushBean> QuestionPushbeanList=new ArrayList<>();
	
	//摇一摇钥匙相关
	public static JSONArray DoorMacInfoList=null;
	public static String SignalingServer="";//视频呼叫的开关信息
	public static String SignalingIce="";//视频呼叫的开关信息
	public static String SignalingUserName="";//视频呼叫的开关信息
	public static String SignalingPassword="";//视频呼叫的开关信息
	public static String VideodoorId="";//视频推送的信息
	public static String Videodescription="";//视频推送的信息
	public static String VideoPushTime="";//视频推送的信息
	public static boolean VideoisBack=false;//触发视频返回键
	/**
	 * Has no initializer, so it is null until assigned, unlike the String fields above that start
	 * empty.
	 */
	public static String AppTitle;
	public static boolean CSPush=false;//key切换时判断是否可以执行核心服务方法
	
	
	/**
	 * These are created once and shared by reference, so clearing or refilling one affects every
	 * holder.
	 */
	public static List<BleInfoBean> bleInfoList=new ArrayList<BleInfoBean>();//蓝牙扫描
	public static BleInfoBean bleInfo=new BleInfoBean();//连接的蓝牙信息
	public static List<MacByNameBean> bleBleMACNA=new ArrayList<MacByNameBean>();//根据MAC查名字
	/**
	 * Starts at 0, which is none of the listed codes, so it matches no mode until assigned.
	 */
	public static int SwitchMode=0;//开关配置，1代表蓝牙，2WiFi,3实名系统
	public static int CenterLocation=6;
	public static int ConnectMode=0;
	public static String SearchTag="";
	
	public static List<BottomMenuBean> menuList=new ArrayList<BottomMenuBean>();
	
	public static String MyMenuCodes="";
	
    public static int IsShowCommunityName=0;
    /**
     * This is the default selected menu key. The menu modes below start at 1, except menu6Mode,
     * which starts at 0.
     */
    public static String checkedMenu="TAB_ONE";
    public static int menu1Mode=1;
    public static int menu2Mode=1;
    public static int menu3Mode=1;
    public static int menu4Mode=1;
    public static int menu5Mode=1;
    public static int menu6Mode=0;
    
    public static boolean OneDoorOpen=false;
    public static String URL="";
    public static ApplyBean applyBean=new ApplyBean();
    public static String baseurl1="";
    /**
     * Declared as ArrayList rather than List, so readers may use ArrayList-only methods; each list
     * starts empty.
     */
    public static ArrayList<RoomBean> listroom=new ArrayList<RoomBean>();
    public static ArrayList<RoomBean> listrooms=new ArrayList<RoomBean>();
    public static ArrayList<ComplaintBean> listcomp=new ArrayList<ComplaintBean>();
    public static ArrayList<ParkBean> listno=new ArrayList<ParkBean>();
    public static ArrayList<ParkBean> listtime=new ArrayList<ParkBean>();
    /**
     * Stays 0 until a community id is stored.
     */
    public static int LocationCommunityID=0;
}
