package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;

/**
 * Provides no view: initView returns null and every hook is empty.
 */
public class FragmentReplyMe extends BaseFragment{
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void initTitleBar() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initEvent() {
		
	}

}
