/*
 * Describes one bottom menu entry: its type, display mode, whether it uses the message feature,
 * and its menu code. It has plain accessors and a toString for logs.
 */
package com.mitevia.jzsq.bean;

public class BottomMenuBean {
	/**
	 * MenuUseNews is an int flag, so it reads 0 until set.
	 */
	private int MenuUseNews;//底部菜单是否使用消息功能
	private int MenuType;//底部菜单类型   1首页 2门禁管理 3我的资产 4我
	private int MenuMode;//底部菜单模式  1 图标加文字  2, 仅图标 3 仅文字
	private String MenuCodes;//菜单代码  H500 门禁        D447              E116 我的
	
	public int getMenuUseNews() {
		return MenuUseNews;
	}
	public void setMenuUseNews(int menuUseNews) {
		MenuUseNews = menuUseNews;
	}
	public void setMenuType(int MenuType) {
	   this.MenuType = MenuType;
	}
	public int getMenuType() {
	      return MenuType;
	}
	
	public void setMenuMode(int MenuMode) {
	   this.MenuMode = MenuMode;
	}
	public int getMenuMode() {
	      return MenuMode;
	}
	
	public void setMenuCodes(String MenuCodes) {
	   this.MenuCodes = MenuCodes;
	}
	public String getMenuCodes() {
	      return MenuCodes;
	}
	
	@Override
	public String toString() {
		return "BottomMenuBean [MenuType=" + MenuType + ", MenuMode="
				+ MenuMode + ", MenuUseNews=" + MenuUseNews + ", MenuCodes="
				+ MenuCodes + "]";
	}
	
}
