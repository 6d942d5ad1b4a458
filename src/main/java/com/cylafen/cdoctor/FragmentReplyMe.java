/*
 * Its whole content is a bare View built on the host activity, with nothing to load, bind or
 * click.
 */
package com.cylafen.cdoctor;

import android.os.Bundle;
import android.view.View;

/**
 * Shows an empty view; every hook is empty.
 */
public class FragmentReplyMe extends BaseFragment{
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected View initView(Bundle savedInstanceState) {
		return new View(getActivity());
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
