/*
 * My points, from the user centre. Nothing in the app or on its server keeps points, so the screen
 * shows its title and the layout's "no points yet" text.
 */
package com.cylafen.cdoctor;

public class ActivityPoint extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_point);
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void initTitleBar() {
		setLeftButtonDefaultClick();
		setTitle(R.string.uc_my_point);
	}
}
