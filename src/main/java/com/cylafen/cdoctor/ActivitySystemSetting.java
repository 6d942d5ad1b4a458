/*
 * Shows the system settings layout and adds no event handling of its own.
 */
package com.cylafen.cdoctor;

public class ActivitySystemSetting extends BaseFragmentActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_sys_setting);
	}
	
	@Override
	protected void initEvent() {
		
	}
	
	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}

}
