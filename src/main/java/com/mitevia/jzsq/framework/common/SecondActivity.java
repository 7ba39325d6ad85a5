/*
 * Tab page that loads its content for type id 421 through getUrlData, once in initData and again
 * each time it resumes.
 */
package com.mitevia.jzsq.framework.common;

public class SecondActivity extends BaseTabActivity{
	
	private int typeId = 421;
	
	@Override
	protected String getActivityName() {
		return SecondActivity.class.getSimpleName();
	}
	
	@Override
	protected void initData() {
		getUrlData(this, typeId);
	};
	
	@Override
	protected void onResume() {
		getUrlData(this, typeId);
		super.onResume();
	}

}
