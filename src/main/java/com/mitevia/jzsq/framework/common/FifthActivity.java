/*
 * Tab page that loads its content for type id 423 through getUrlData, once in initData and again
 * on every resume.
 */
package com.mitevia.jzsq.framework.common;

public class FifthActivity extends BaseTabActivity {

	private int typeId = 423;

	@Override
	protected String getActivityName() {
		return FifthActivity.class.getSimpleName();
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
