/*
 * Tab page that requests type id 422 through getUrlData in initData and on every resume, the same
 * id FourthActivity uses.
 */
package com.mitevia.jzsq.framework.common;

public class ThirdActivity extends BaseTabActivity{

	private int typeId = 422;

	@Override
	protected String getActivityName() {
		return ThirdActivity.class.getSimpleName();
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
