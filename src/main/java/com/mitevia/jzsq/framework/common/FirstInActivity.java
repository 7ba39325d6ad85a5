/*
 * Guide screen that shows a single full-screen image, jz_1, in a ViewPager through MyPagerAdapter.
 * Tapping the last page, which here is also the only one, opens TabMainActivity and finishes this
 * activity.
 */
package com.mitevia.jzsq.framework.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.MyPagerAdapter;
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
		// The layout must be set before findViewById can return the pager.
		setContentView(R.layout.activity_view_pager_main);
		pictureArray = new int[] { R.drawable.jz_1 }; 
		mViewPager = (ViewPager) findViewById(R.id.page);
		viewList = new ArrayList<View>();
		for (int i = 0; i < pictureArray.length; i++) {
			ImageView imageView = new ImageView(getApplicationContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.MarginLayoutParams.FILL_PARENT, ViewGroup.MarginLayoutParams.FILL_PARENT);
			imageView.setLayoutParams(params);
			imageView.setImageResource(pictureArray[i]);
			// Only the last image gets a click listener, so with more images the earlier pages
			// could only be swiped past. Finishing keeps the back button from returning to this
			// screen.
			if (i == pictureArray.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FirstInActivity.this,TabMainActivity.class);
						FirstInActivity.this.startActivity(intent);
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
