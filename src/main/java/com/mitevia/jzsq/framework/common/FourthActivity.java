/*
 * Tab page that loads its content for type id 422 through getUrlData, once in initData and again
 * each time it resumes.
 */
package com.mitevia.jzsq.framework.common;

public class FourthActivity extends BaseTabActivity{

	private int typeId = 422;

	@Override
	protected String getActivityName() {
		return FourthActivity.class.getSimpleName();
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
