/*
 * Hosts three search tabs (groups, help topics and shares) in a ViewPager and forwards the typed
 * keyword to the fragment of whichever tab is shown. Pressing Enter searches the current tab.
 * Switching tabs while the keyword is non-empty searches the newly selected tab after a short
 * delay. Each page fragment is cast to OnSearchListener, so every tab class must implement that
 * interface.
 */
package com.cylafen.cdoctor;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cylafen.cdoctor.imp.OnSearchListener;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

public class ActivitySearchNew extends BaseFragmentActivity {
	
	private EditText mKeywordEdit;
	private ArrayList<Fragment> mFragments;
	
	private ViewPager mViewPager;
	private FragmentPagerItemAdapter mAdapter;
	
	SmartTabLayout mSmartTabLayout;

	@Override
	public void finish() {
		super.finish();
		defaultFinishTransition();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_new);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mSmartTabLayout = (SmartTabLayout)findViewById(R.id.viewpagertab);
		
		mKeywordEdit = (EditText) findViewById(R.id.keyword);
	  
	}

	@Override
	protected void initEvent() {
		mKeywordEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 if(keyCode == KeyEvent.KEYCODE_ENTER) { //修改回车键功能
			            // The key-up half of an Enter press is consumed here without acting, so
			            // the keyboard is hidden and the search runs only once per press.
			            if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
			            //先隐藏键盘
			            InputMethodManager inputMethodManager =  
			               (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			            if(inputMethodManager.isActive()){
			            	inputMethodManager.hideSoftInputFromWindow(
			            			v.getApplicationWindowToken(), 0);  
			            }
			            
			            //搜索
			            doSearch();
			            
			            return true;
			        }
			        return false;
			}
		});
	}
	
	@Override
	protected void initTitleBar() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private void doSearch() {
		String keyword = mKeywordEdit.getText().toString();
		
		// 搜索		
		OnSearchListener onSearchListener = (OnSearchListener) mAdapter.getPage(mViewPager.getCurrentItem());
		onSearchListener.onSearch(keyword);
	}
	

	@Override
	protected void initData() {
		mAdapter = new FragmentPagerItemAdapter(
				getSupportFragmentManager(), FragmentPagerItems.with(this)
				.add(R.string.group, FragmentSearchGroup.class)
				.add(R.string.channel_sos, FragmentSearchHelp.class)
				.add(R.string.channel_share, FragmentSearchShare.class)
				.create());
		
		mViewPager.setAdapter(mAdapter);
		// A limit of 3 covers both neighbours of any of the three pages. Once created, no tab's
		// fragment is torn down by swiping away from it.
		mViewPager.setOffscreenPageLimit(3);
		
		mSmartTabLayout.setViewPager(mViewPager);
		mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(final int position) {
				// The keyword is read when the tab is selected. The delayed search uses that text
				// even if the field changes during the 500 ms wait. An empty keyword triggers
				// nothing.
				final String keyword = mKeywordEdit.getText().toString();
				if (!TextUtils.isEmpty(keyword)) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							OnSearchListener onSearchListener = (OnSearchListener) mAdapter.getPage(position);
							onSearchListener.onSearch(keyword);
						}
					}, 500);
					
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	
	
}
