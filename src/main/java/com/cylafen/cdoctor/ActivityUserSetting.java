package com.cylafen.cdoctor;

import android.content.Intent;

/**
 * Profile settings: hosts FragmentUserSetting below the title bar. The fragment starts its
 * pickers from this activity, so their results are handed on to it.
 */
public class ActivityUserSetting extends BaseFragmentActivity {
	FragmentUserSetting mFragmentUserSetting;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user_setting);
		mFragmentUserSetting = new FragmentUserSetting();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, mFragmentUserSetting).commit();
	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initTitleBar() {
		setLeftButtonDefaultClick();
		setTitle(R.string.user_setting);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mFragmentUserSetting.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}

}
