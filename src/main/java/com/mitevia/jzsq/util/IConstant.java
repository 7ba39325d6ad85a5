/*
 * Shared integer codes and string keys: Handler message codes, broadcast action names, extras
 * keys, user-visible texts, request codes and small enumerations such as lock, pay, research and
 * evaluation types. Classes that implement or reference the interface compare against these
 * values, so changing one changes every sender and receiver that uses it.
 */
package com.mitevia.jzsq.util;

public interface IConstant {
	// 主线程发出的消息
	int Msg_Close_Progress_Dialog = 0x6d;
	/**
	 * Message codes here run from 0x63 to 0x71 and must stay distinct from each other inside any
	 * one Handler that switches on them.
	 */
	int Msg_Get_Order_Info_Success = 0x6e;
	int Msg_Get_BOCZFB_Order_Info_Success = 0x70;
	int Msg_Get_BOCWX_Order_Info_Success = 0x71;
	int Msg_Submit_Alipay = 0x6f;
	int Msg_Connection_Timeout = 0x6c;
	int Msg_Server_Error = 0x6b;
	int Msg_Request_Info_Success = 0x69;
	int Msg_Update_RoomList_Info = 0x6a;
	int Msg_Not_Bind_Client_Code = 0x67;
	int Msg_Refresh_Signup_Remain_Time = 0x66;
	
	
	int Msg_Post = 0x63;
	
	// 上传图片相关
	int Msg_Submit_Success = 0x64;
	int Pic_Quality_Thumbnail = 0x3c;
	
	/**
	 * Broadcast action names are matched by exact string, so a receiver only fires for the same
	 * literal.
	 */
	String Receiver_Change_Default_Community = "change_default_community"; 

	
	String Receiver_Property_Company_Id_Changed = "property_company_id_changed"; 
	String Receiver_Finish_Bind_Client_Code = "finishbind"; 
	String Receiver_Request_Community_Info = "request_community_info"; 
	String Receiver_Service_Type_Changed = "service_type_changed"; 
	
	// 切换Tab
	String Receiver_TabCode_Change = "tabCode_change"; 
	
	// 请求fragment后台刷新相关
	String Receiver_Request_Community_Info_Failed = "request_community_info_failed"; 
	
	
	// 支付结果
	String Receiver_Pay_Success = "pay_success"; 
	String Receiver_Pay_Fail = "pay_fail";
	String Receiver_Pay_Cancel = "pay_cancel";
	
	// 查询点击条转
	String Receiver_Switch_Tab_WoDe = "tab_wode";
	String Receiver_Switch_Tab_ZhouBian = "tab_zhoubian";
	
	// 登录成功后的查询业委会信息的Receiver
	String Receiver_Get_Owner_Info_Success = "get_owner_info_success"; 
	

	// 登录成功login
	String Receiver_Login_Success = "login_success"; 
	/**
	 * Receiver_WX_Login and Receiver_Exit_Login both hold "exit_login", so a broadcast sent under
	 * either name reaches receivers registered for the other.
	 */
	String Receiver_WX_Login = "exit_login";
	String Receiver_Login_Not_Bind_Client_Code = "login_not_bind_client_code"; 
	String Receiver_Not_Bind_Client_Code = "receiver_not_bind_client_code"; 
	String Receiver_Exit_Login = "exit_login"; 
	String Receiver_Change_Ad_Picture = "change_ad_picture"; 
	String Receiver_Finish_Change_Client_Code = "finishchange"; 
	//接警系统
	String Receiver_HuJiaoWuYe = "hujiaowuye"; 
	String Receiver_LOCATION = "ACCESS_LOCATION";

	String Receiver_CAMERA = "ACCESS_CAMERA";
	String Receiver_PERMISSION_GRANTED = "PERMISSION_GRANTED";
	String Receiver_Finish_GetMo_Client_Code = "getmo_client_code"; 
	
	/**
	 * Text shown to the user, used as a prefix that callers complete with the missing item.
	 */
	String String_Current_ClientCode_Has_No = "抱歉，当前客户号没有";
	
	String String_Service_Protocol = "service_protocol"; 
	String String_Responsible_Article = "responsible_artical"; // 责任条转
	
	String String_Around_Seller = "around_seller"; 
	String String_EShop_H5 = "eshop_h5"; 
	String String_Ad_Group_Shop = "ad_group_shop"; 
	String String_Group_Shop = "group_shop"; 
	String String_Discount = "discount"; 
	String String_Home_Index = "home_index"; 
	String String_Load_Type = "loadType"; 
	String String_Network_Communicate_Error = "网络通信错误";
	/**
	 * InformUtil shows the same text as a literal when no network is available.
	 */
	String String_Not_Connect_Network = "没有连接网络"; // 没有网络
	
	
	String String_Goods_Category="goods_category";
	String String_Goods_Order="goods_order";
	String String_Goods_Address="goods_address";
	String String_Goods_Pro="goods_pro";
	String String_Goods_Jifen="goods_jifen";
	// 银联支付
	String Union_Pay_Mode = "00";
	
	
	/**
	 * Research question types numbered 1 to 3.
	 */
	int ResearchTypeId_Category = 1;
	int ResearchTypeId_Score = 2;
	int ResearchTypeId_ShortAnswer = 3;

	/**
	 * Codes 0xc9 and 0xca sit above the message codes listed earlier, so they cannot collide with
	 * them.
	 */
	int Web_Submit_Data = 0xc9;
	int Web_Request_Info = 0xca;
	
	
	// RequestCode
	int RequestCode_Goods_Search_Condition = 0x12e;
	/**
	 * Request codes run from 0x12d to 0x133, with RequestCode_KFTPay set apart at 0xBB9.
	 */
	int RequestCode_Signup_Number = 0x12d;
	int RequestCode_Edit_Deal = 0x12f;
	/**
	 * InterfaceContants defines RequestCode_Service_Evaluate as 0x12f, which here is
	 * RequestCode_Edit_Deal, so the two interfaces give different values for the same name.
	 */
	int RequestCode_Service_Evaluate = 0x131;
	int RequestCode_GoToPay = 0x130;
	int RequestCode_KFTPay = 0xBB9;
	int RequestCode_Rebind_MobileNumber = 0x132;
	int RequestCode_Lock_Unlock_Car = 0x133;
	
	//进入锁车或者开锁的常量保存
	String intend_cmd = "intend_cmd";
	String cmd_start_ble = "cmd_start_ble";
	/**
	 * Command values: 0 locks and 1 unlocks.
	 */
	int LockOrUnlockCar_Lock = 0;
	int LockOrUnlockCar_Unlock = 1;
	
	// PayType
	int PayType_CarNum = 1;
	int PayType_TemporaryCard = 2;
	

	// 从什么界面调用的评价，Key和Value
	String EvaluateOption = "evaluate_option";
	String EvaluateType = "EvaluateType";
	/**
	 * Same values as in InterfaceContants, so the evaluation type from either interface compares
	 * equal.
	 */
	int EvaluateType_Compaint = 0x191;
	int EvaluateType_Service_Apply = 0x192;
	
	String From_Which_Activity = "FormWhichAcivity";
	String Is_Form_MyAcivitySignupActivity = "isFromMySignupActivity";

}
