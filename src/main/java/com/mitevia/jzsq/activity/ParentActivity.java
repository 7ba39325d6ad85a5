/*
 * A base activity that hides the title bar and uses the menu key to show or hide a popup at the
 * bottom. Back closes the popup when it is shown, and otherwise finishes the activity.
 * menu_display records whether menuWindow is showing, and every path that dismisses the window
 * also resets it.
 */
package com.mitevia.jzsq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import com.lanvezo.activity.R;

public class ParentActivity extends Activity{

	private PopupWindow menuWindow;
	private LayoutInflater inflater;
	private View layout;
	
	/**
	 * True only between showing and dismissing menuWindow, so dismiss is only called on a window
	 * that has been created.
	 */
	private boolean menu_display = false;

	/**
	 * The switch has only a default branch, so a click on any view dismisses the popup and
	 * finishes the activity.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				menuWindow.dismiss();
				menu_display = false;
				finish();
				break;
			}
		}
	};

	/**
	 * Each menu press that opens the popup creates a new PopupWindow, placed at the bottom centre
	 * of the view with id main. The method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if (!menu_display) {
				// 获取LayoutInflater实例
				inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
				
				menuWindow = new PopupWindow(layout,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				menuWindow.showAtLocation((View) this.findViewById(R.id.main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menu_display = true;
			} else {
				menuWindow.dismiss();
				menu_display = false;		
			}
			
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(menu_display) {
				menuWindow.dismiss();
				menu_display = false;
			} else {
				finish();
			}
			

		}


		
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only works before any content is added, so subclasses must call
		// setContentView after this method returns.
		super.onCreate(savedInstanceState);
		
		//隐藏掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}


	
	
}
