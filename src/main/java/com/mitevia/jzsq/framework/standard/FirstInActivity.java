/*
 * Guide screen that pages through intro images in a ViewPager. It shows three images, jz_1 to
 * jz_3, for two package names and only jz_2 otherwise. Each image fills the width and wraps its
 * height. Tapping the final page starts TabMainActivity and finishes this screen.
 */
package com.mitevia.jzsq.framework.standard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.MyPagerAdapter;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class FirstInActivity extends BaseActivity {

	private int[] pictureArray;
	private ViewPager mViewPager;
	private List<View> viewList;
	private MyPagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.activity_view_pager_main);
		// The package name sets the page count: with three pages only index 2 reacts to taps, and
		// with one page the single image does.
		if(CommonUtils.pageNameBl(this, "com.mitevia.polypass") || CommonUtils.pageNameBl(this, "com.mitevia.shangkun")){
			//这两个包名显示三张引导图
			pictureArray = new int[] { R.drawable.jz_1,R.drawable.jz_2,R.drawable.jz_3 }; 
		}
		else{
			pictureArray = new int[] { R.drawable.jz_2 }; 
		}
		mViewPager = (ViewPager) findViewById(R.id.page);
		viewList = new ArrayList<View>();
		for (int i = 0; i < pictureArray.length; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.MarginLayoutParams.FILL_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			imageView.setImageResource(pictureArray[i]);
			// The listener is attached only when i is the last index, so the user has to swipe to
			// the end before they can leave.
			if (i == pictureArray.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FirstInActivity.this,TabMainActivity.class);
						FirstInActivity.this.startActivity(intent);
						// finish() keeps back navigation from returning to the guide.
						finish();
					}
				});
			}
			viewList.add(imageView);
		}
		mPagerAdapter = new MyPagerAdapter(viewList);
		mViewPager.setAdapter(mPagerAdapter);
	}

}
