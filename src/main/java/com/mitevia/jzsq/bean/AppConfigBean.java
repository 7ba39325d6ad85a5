package com.mitevia.jzsq.bean;

import com.mitevia.requestmanger.bean.BaseBean;

import java.util.List;

/*"MenuType" 底部菜单类型 1首页 2门禁管理 3我资产 4我的
"MenuMode" 底部菜单模式 1图标加文字  2仅图标 3仅文字
"MenuUseNews"  底部菜单是否使用消息功能
"MenuCodes"   菜单代码  H500 门禁  D447  资产  E116  我的*/

public class AppConfigBean extends BaseBean{
	/**
	 * Field names keep the capitalised form of the server's JSON keys, so renaming one breaks
	 * field-name based mapping.
	 */
	private int SwitchMode;//APP切换门禁还是择邻  0：无任何切换   1：仅切换到择邻智能    2：仅切换到门禁
	private int CenterLocation;//APP是否显示视频监控/抓拍/报警入口;   0：不显示；   1：显示 ；   2:仅显示视频监控；    3：仅显示抓拍、报警
	private int ConnectMode;	//APP是现在MAXLINK来还是择邻设备来,	1:MAXLINK 2：择邻设备   3:平台
	/**
	 * Kept as one raw string; splitting it into tags is left to the code that reads it.
	 */
	private String SearchTag;	//关键字搜索的标签，以逗号分割，如"扫我以后 ； 扫码关门"
	private String AppTitle;	//App标题
	private int IsShowCommunityName;//是显示小区 名称
	/**
	 * Each entry is one bottom menu; the class-level note lists the MenuType, MenuMode and
	 * MenuCodes values each entry may carry.
	 */
	private List<BottomMenuBean> CommonMenus ;//所有底部菜单
	public int getSwitchMode() {
		return SwitchMode;
	}
	public void setSwitchMode(int switchMode) {
		SwitchMode = switchMode;
	}
	public int getCenterLocation() {
		return CenterLocation;
	}
	public void setCenterLocation(int centerLocation) {
		CenterLocation = centerLocation;
	}
	public int getConnectMode() {
		return ConnectMode;
	}
	public void setConnectMode(int connectMode) {
		ConnectMode = connectMode;
	}
	public String getSearchTag() {
		return SearchTag;
	}
	public void setSearchTag(String searchTag) {
		SearchTag = searchTag;
	}
	public String getAppTitle() {
		return AppTitle;
	}
	public void setAppTitle(String appTitle) {
		AppTitle = appTitle;
	}
	public int getIsShowCommunityName() {
		return IsShowCommunityName;
	}
	public void setIsShowCommunityName(int isShowCommunityName) {
		IsShowCommunityName = isShowCommunityName;
	}
	public List<BottomMenuBean> getCommonMenus() {
		return CommonMenus;
	}
	public void setCommonMenus(List<BottomMenuBean> commonMenus) {
		CommonMenus = commonMenus;
	}
	

}
