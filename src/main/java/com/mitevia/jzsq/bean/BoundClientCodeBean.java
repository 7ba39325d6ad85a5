/*
 * Holds one bound client code with its community, property company, key and person fields, plus a
 * nested FunctionMenusBean of menu switches. The outer bean extends BaseBean and keeps its
 * FunctionMenusBean by reference. Because of that, changes made through the object that
 * getFunctionMenus returns also show in the bound bean. Every other field is read and written
 * through a plain getter and setter. FunctionMenusBean adds a toString that writes its ten values
 * as one JSON-style object string.
 */
package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

public class BoundClientCodeBean extends BaseBean
{

	/**
	 * ClientCode and ClientCodeToShow have independent setters, and nothing here keeps them in
	 * step, so changing one leaves the other as it was.
	 */
	private String ClientCode;// - string - 不带社区名称
	private String ClientCodeToShow;// - string - 带社区名称
	private int CommunityID;// - int - 社区ID
	private String CommunityName;// - string - 社区名称
	private int PropertyCompanyID;// - int - 物业公司ID
	/**
	 * Stays null until setFunctionMenus runs, so callers of getFunctionMenus must handle null.
	 */
	private FunctionMenusBean FunctionMenus; // - FunctionMenus- 菜单对象
	private String EKey;
	private String PeopleType;
	private String PeopleID;
	public String getClientCode()
	{
		return ClientCode;
	}

	public void setClientCode(String ClientCode)
	{
		this.ClientCode = ClientCode;
	}

	public String getClientCodeToShow()
	{
		return ClientCodeToShow;
	}

	public void setClientCodeToShow(String ClientCodeToShow)
	{
		this.ClientCodeToShow = ClientCodeToShow;
	}

	public int getCommunityID() {
		return CommunityID;
	}

	public void setCommunityName(int CommunityID) {
		this.CommunityID = CommunityID;
	}

	
	public String getCommunityName() {
		return CommunityName;
	}

	public void setCommunityName(String CommunityName) {
		this.CommunityName = CommunityName;
	}
	
	public int getPropertyCompanyID()
	{
		return PropertyCompanyID;
	}

	public void setPropertyCompanyID(int PropertyCompanyID)
	{
		this.PropertyCompanyID = PropertyCompanyID;
	}

	/**
	 * Returns the stored object itself, not a copy.
	 */
	public FunctionMenusBean getFunctionMenus()
	{
		return FunctionMenus;
	}

	public void setFunctionMenus(FunctionMenusBean FunctionMenus)
	{
		this.FunctionMenus = FunctionMenus;
	}

	public String getEKey()
	{
		return EKey;
	}

	public void setEKey(String EKey)
	{
		this.EKey = EKey;
	}

	public String getPeopleType()
	{
		return PeopleType;
	}

	public void setPeopleType(String peopleType)
	{
		PeopleType = peopleType;
	}

	public String getPeopleID()
	{
		return PeopleID;
	}

	public void setPeopleID(String peopleID)
	{
		PeopleID = peopleID;
	}

	/**
	 * Static nested, so it can be built without an outer BoundClientCodeBean; the outer bean only
	 * holds a reference to it.
	 */
	public static class FunctionMenusBean
	{
		/**
		 * - string - 访问钥匙是否打开, "0" 隐藏、 "1" 打开、"2" 隐藏并且入口数据为空
		 */
		private String QuickMenu;
		/**
		 * - string - 物业缴费入口项是否打开, "0" 隐藏、 "1" 打开、"2" 隐藏并且入口数据为空
		 */
		private String PropertyPaymentMenu;
		/**
		 * - string - 物业报修入口项是否打开, "0" 隐藏、 "1" 打开、"2" 隐藏并且入口数据为空
		 */
		private String PropertyServiceMenu;
		/**
		 * - string - 智慧停车入口项是否打开, "0" 隐藏、 "1" 打开、"2" 隐藏并且入口数据为空
		 */
		private String ParkServiceMenu;
		/**
		 * - string - 中心类-导航绑定URL
		 */
		private String CenterMenu;
		/**
		 * - string - 智慧导航打开或者跳转入口
		 */
		private String CenterMenuFirstDisplay;
		/**
		 * - string - 一键语音拨号打开或者跳转入口
		 */
		private String OneTouchMenu;
		/**
		 * - string - 搜索标签
		 */
		private String SearchTag;

		/**
		 * - int - "0"不显示,"1"显示，"2"显示且将入口数据置空
		 */
		private int ConnectMode;

		/**
		 * - string - “0”不显示，“1”显示，“2”显示且入口数据置空
		 */
		private String DoorMenu;

		public String getQuickMenu()
		{
			return QuickMenu;
		}

		public void setQuickMenu(String QuickMenu)
		{
			this.QuickMenu = QuickMenu;
		}

		public String getPropertyPaymentMenu()
		{
			return PropertyPaymentMenu;
		}

		public void setPropertyPaymentMenu(String PropertyPaymentMenu)
		{
			this.PropertyPaymentMenu = PropertyPaymentMenu;
		}

		public String getPropertyServiceMenu()
		{
			return PropertyServiceMenu;
		}

		public void setPropertyServiceMenu(String PropertyServiceMenu)
		{
			this.PropertyServiceMenu = PropertyServiceMenu;
		}

		public String getParkServiceMenu()
		{
			return ParkServiceMenu;
		}

		public void setParkServiceMenu(String ParkServiceMenu)
		{
			this.ParkServiceMenu = ParkServiceMenu;
		}

		public String getCenterMenu()
		{
			return CenterMenu;
		}

		public void setCenterMenu(String CenterMenu)
		{
			this.CenterMenu = CenterMenu;
		}

		public String getCenterMenuFirstDisplay()
		{
			return CenterMenuFirstDisplay;
		}

		public void setCenterMenuFirstDisplay(String CenterMenuFirstDisplay)
		{
			this.CenterMenuFirstDisplay = CenterMenuFirstDisplay;
		}

		public String getOneTouchMenu()
		{
			return OneTouchMenu;
		}

		public void setOneTouchMenu(String OneTouchMenu)
		{
			this.OneTouchMenu = OneTouchMenu;
		}

		public String getSearchTag()
		{
			return SearchTag;
		}

		public void setSearchTag(String SearchTag)
		{
			this.SearchTag = SearchTag;
		}

		/**
		 * ConnectMode is the only int among the menu values, so it reads 0 when never set, where
		 * the String menu fields read null.
		 */
		public int getConnectMode()
		{
			return ConnectMode;
		}

		public void setConnectMode(int ConnectMode)
		{
			this.ConnectMode = ConnectMode;
		}

		public String getDoorMenu()
		{
			return DoorMenu;
		}

		public void setDoorMenu(String doorMenu)
		{
			DoorMenu = doorMenu;
		}

		/**
		 * Builds the text by plain concatenation, inserting each value unchanged. A String field
		 * that was never set prints as null inside quotes; for example, an unset QuickMenu gives
		 * "QuickMenu":"null".
		 */
		@Override
		public String toString()
		{
			// ConnectMode is written without quotes because it is an int. For example, ConnectMode
			// 2 gives "ConnectMode":2, while DoorMenu "2" gives "DoorMenu":"2".
			return "{\"QuickMenu\":\"" + QuickMenu + "\",\"PropertyPaymentMenu\":\"" + PropertyPaymentMenu
					+ "\",\"PropertyServiceMenu\":\"" + PropertyServiceMenu + "\",\"ParkServiceMenu\":\""
					+ ParkServiceMenu + "\",\"CenterMenu\":\"" + CenterMenu + "\",\"CenterMenuFirstDisplay\":\""
					+ CenterMenuFirstDisplay + "\",\"OneTouchMenu\":\"" + OneTouchMenu + "\",\"SearchTag\":\""
					+ SearchTag + "\",\"ConnectMode\":" + ConnectMode + ",\"DoorMenu\":\"" + DoorMenu + "\"}";
		}
	}
}
